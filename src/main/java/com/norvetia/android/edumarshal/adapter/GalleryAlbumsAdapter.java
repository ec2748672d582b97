/*
 * Shows photo albums as cards with a title and a thumbnail, and opens an album's items when its
 * card is tapped. Three parallel lists share adapter positions: names for the title, gallery ids
 * for the screen that opens, and image URLs for Glide, which also set the row count.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvetia.android.edumarshal.ImageLoader;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.GalleryItemActivity;

import java.util.ArrayList;

public class GalleryAlbumsAdapter extends RecyclerView.Adapter<GalleryAlbumsAdapter.MyViewHolder> {

    private Context mContext;
    ArrayList<String>albumName,galId,imageUrl;
    public ImageLoader imageLoaderStudent;

    public GalleryAlbumsAdapter(Context mContext, ArrayList<String> albumName,
                                ArrayList<String> galId, ArrayList<String> imageUrl) {


        this.mContext = mContext;
        this.albumName=albumName;
        this.galId=galId;
        this.imageUrl=imageUrl;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_album_card, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.title.setText(albumName.get(position));
        holder.title.setTag(position);

        // Glide is given the application context, so requests follow the application's lifetime
        // instead of an activity's; the emptyalbum drawable shows while loading and after a failed
        // load.
        Glide.with(mContext.getApplicationContext())
                .load(imageUrl.get(position))
                .placeholder(R.drawable.emptyalbum)
                .error(R.drawable.emptyalbum)
                .into(holder.thumbnail);


        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // GalleryItemActivity receives the row's galleryID and albumName extras;
                // FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an
                // Activity.
                mContext.startActivity(new Intent(mContext, GalleryItemActivity.class)
                        .putExtra("galleryID", galId.get(position)).putExtra("albumName",albumName.get(position))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });


    }

    @Override
    public int getItemCount() {
        // imageUrl fixes the row count, so albumName and galId need at least as many entries.
        return imageUrl.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        RelativeLayout relativeLayout;



        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            relativeLayout=(RelativeLayout) view.findViewById(R.id.rl);

        }
    }

}
