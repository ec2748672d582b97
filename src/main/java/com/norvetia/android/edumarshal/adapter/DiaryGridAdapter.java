/*
 * Shows a grid of chosen images, each cell drawing the bitmap held by a BitmapModelClass and a
 * cross icon. Three caller-owned lists run in parallel: bitmaps, base64 strings and blob ids.
 * Tapping a cross removes the entry at that index from all three and redraws the whole grid. This
 * keeps the lists aligned for whatever later reads the base64 strings and ids.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.BitmapModelClass;

import java.util.ArrayList;

public class DiaryGridAdapter extends RecyclerView.Adapter<DiaryGridAdapter.SimpleViewHolder> {
    private ArrayList<String> base64Array;
    private ArrayList<String> blobId;
    private Context context;
    private ArrayList<BitmapModelClass> imgBitmap;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView cross;
        ImageView imageView;

        public SimpleViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.grid_image);
            this.cross = (ImageView) view.findViewById(R.id.cross);
        }
    }

    /**
     * The three lists are kept by reference and must stay the same length and order, because one
     * index addresses all three. The item count comes from imgBitmap.
     */
    public DiaryGridAdapter(Context context, ArrayList<BitmapModelClass> imgBitmap, ArrayList<String> base64Array, ArrayList<String> blobId) {
        this.context = context;
        this.imgBitmap = imgBitmap;
        this.base64Array = base64Array;
        this.blobId = blobId;
    }

    public int getItemCount() {
        return this.imgBitmap.size();
    }

    /**
     * The id is simply the position, so ids shift down whenever an earlier image is removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public void onBindViewHolder(SimpleViewHolder simpleViewHolder, final int i) {
        simpleViewHolder.imageView.setImageBitmap(this.imgBitmap.get(i).getName());
        // The listener captures the position at bind time. For example, with three images,
        // removing index 1 leaves two, and the full refresh below rebinds them as positions 0 and
        // 1 with new listeners.
        simpleViewHolder.cross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DiaryGridAdapter.this.imgBitmap.remove(i);
                DiaryGridAdapter.this.base64Array.remove(i);
                DiaryGridAdapter.this.blobId.remove(i);
                // A full refresh is needed so every cell is rebound and no listener keeps a
                // position that now points past the end or at the wrong image.
                DiaryGridAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SimpleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.diary_images_grid_single, viewGroup, false));
    }
}
