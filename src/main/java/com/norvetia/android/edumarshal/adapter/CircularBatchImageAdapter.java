/*
 * Shows a grid of images attached to a teacher's circular, keeping three parallel lists in step:
 * bitmaps, their base64 forms, and blob ids. Tapping an image's cross removes the same index from
 * all three lists, which are the caller's own. The whole adapter is then refreshed, and the bitmap
 * list sets the item count.
 */
package com.norvetia.android.edumarshal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TeachersCircularActivity;
import com.norvetia.android.edumarshal.model.BitmapModelClass;

import java.util.ArrayList;

public class CircularBatchImageAdapter extends RecyclerView.Adapter<CircularBatchImageAdapter.SimpleViewHolder> {

    ArrayList<BitmapModelClass> imgBitmap;
    ArrayList<String> base64Array;
    ArrayList<String> blobIds;
    private TeachersCircularActivity context;

    public CircularBatchImageAdapter(TeachersCircularActivity communicateFragment, ArrayList<BitmapModelClass> bitmapArray, ArrayList<String> base64Array, ArrayList<String> blobIdsArray) {
        context = communicateFragment;
        imgBitmap = bitmapArray;
        this.base64Array = base64Array;
        blobIds = blobIdsArray;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.diary_images_grid_single, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // Show the image; the cross removes it together with its base64 data and blob id
        holder.imageView.setImageBitmap(imgBitmap.get(position).getName());

        // position is captured when the row is bound. The full refresh after each removal rebinds
        // every row, so the captured indexes stay current.
        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three removals use the same index. Removing from just one list would shift
                // it out of line with the others.
                imgBitmap.remove(position);
                base64Array.remove(position);
                blobIds.remove(position);
                // A full refresh rebinds every row, so each cross handler picks up its new
                // position after the shift.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgBitmap.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so after a removal every later item's id drops by one.
        return position;
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView cross;

        SimpleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.grid_image);
            cross = view.findViewById(R.id.cross);
        }
    }
}
