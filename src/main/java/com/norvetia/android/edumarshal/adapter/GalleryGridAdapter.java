/*
 * Shows a list of picked bitmaps, each sized to nearly the full screen, with a cross button that
 * deletes an entry. The bitmaps come from imgBitmap and the matching paths from photo. A delete
 * removes the same index from both lists and then rebinds every row.
 */
package com.norvetia.android.edumarshal.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AddAlbumImages;
import com.norvetia.android.edumarshal.model.BitmapModelClass;

import java.util.ArrayList;

public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridAdapter.SimpleViewHolder> {

    /**
     * The hosting activity, used both to inflate rows and to read the screen size through its
     * window manager.
     */
    AddAlbumImages context;
    /**
     * imgBitmap and photo are parallel lists: the entry at index i in one belongs with index i in
     * the other, and the cross button removes from both together.
     */
    ArrayList<BitmapModelClass> imgBitmap;
    ArrayList<String> photo;

    public GalleryGridAdapter(AddAlbumImages context, ArrayList<BitmapModelClass> imgBitmap,ArrayList<String> photo) {
        this.context = context;
        this.imgBitmap = imgBitmap;
        this.photo = photo;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,cross;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.grid_image);
            cross = itemView.findViewById(R.id.cross);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.teachers_gallery_grid_adapter, parent, false);
        SimpleViewHolder viewHolder = new SimpleViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder,  final  int position) {
        // The model's getName() supplies the Bitmap that is drawn here.
        holder.imageView.setImageBitmap(imgBitmap.get(position).getName());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Each image is as wide as the screen and 50 px shorter than it; on a 1080x1920 display
        // that gives 1080 wide and 1870 high.
        holder.imageView.getLayoutParams().height = height - 50;
        holder.imageView.getLayoutParams().width = width - 00;
        // requestLayout is what makes the changed layout params take effect on an already attached
        // view.
        holder.imageView.requestLayout();

        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound. Calling
                // notifyDataSetChanged rebinds every row, so each cross listener gets the index
                // that is current after the removal.
                imgBitmap.remove(position);
                photo.remove(position);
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
        // Item ids are simply positions, so an id changes whenever earlier rows are removed.
        return position;
    }

   


}
