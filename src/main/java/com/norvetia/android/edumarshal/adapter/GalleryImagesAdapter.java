/*
 * Binds gallery thumbnails loaded with Glide from imageUrl, and marks each one as a photo
 * (download icon) or a video (play icon) based on isVideoArray. Tapping a thumbnail opens
 * PhotoViewActivity with the image URL and blob id, or VideoPlayerActivity with the entry from
 * videoLinkArray. Tapping download on a photo passes its blob id to the host activity, but only
 * when the host is a GalleryItemActivity. All the lists are read by the same adapter position. The
 * nested RecyclerTouchListener turns raw touches on a RecyclerView into ClickListener tap and
 * long-press callbacks.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvetia.android.edumarshal.ImageLoader;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.GalleryItemActivity;
import com.norvetia.android.edumarshal.activities.PhotoViewActivity;
import com.norvetia.android.edumarshal.activities.VideoPlayerActivity;

import java.util.ArrayList;

public class GalleryImagesAdapter extends RecyclerView.Adapter<GalleryImagesAdapter.MyViewHolder> {

    /**
     * imageUrl, blobIds, isVideoArray and videoLinkArray are indexed by the same position. The
     * item count comes from imageUrl alone.
     */
    private ArrayList<String> imageUrl, blobIds;
    ArrayList <String> videoLinkArray;
    String partUrl;
    FragmentManager fragmentManager;
    ArrayList<Boolean> isVideoArray;
    private Context context;
    Url apiUrl;
    ImageLoader imageLoaderStudent;
    private IAssignmentListener listener;


    public GalleryImagesAdapter(Context context, FragmentManager fragmentManager, ArrayList<String> imageUrl,
                                ArrayList<String> blobIds, ArrayList<Boolean> isVideoArray, ArrayList<String> videoLinkArray) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.fragmentManager = fragmentManager;
        this.blobIds = blobIds;
        this.isVideoArray = isVideoArray;
        this.videoLinkArray = videoLinkArray;
        // The listener is set only when the context is a GalleryItemActivity, which serves as the
        // IAssignmentListener. With any other context it stays null and download taps do nothing.
        listener = context instanceof GalleryItemActivity ? (GalleryItemActivity) context : null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, download,imgOrVideo;


        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            download = view.findViewById(R.id.download);
            imgOrVideo = view.findViewById(R.id.img_or_video);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        imageLoaderStudent = new ImageLoader(context);
        // Captured as final so both click listeners below branch on the value this row was bound
        // with.
        final boolean isVideo = isVideoArray.get(position);
        if(isVideo == false) {
            // Photos and videos load the same thumbnail URL; only the overlay icons differ. Each
            // branch also clears the other icon, because recycled holders would otherwise keep a
            // stale play or download badge.
            Glide.with(context).load(imageUrl.get(position))
                    .placeholder(R.drawable.emptyalbum)
                    .error(R.drawable.emptyalbum)
                    .into(holder.thumbnail);
            holder.download.setImageResource(R.drawable.ic_file_download_red_24dp);
            holder.imgOrVideo.setImageDrawable(null);
        }else {
            Glide.with(context).load(imageUrl.get(position))
                    .placeholder(R.drawable.emptyalbum)
                    .error(R.drawable.emptyalbum)
                    .into(holder.thumbnail);
            holder.imgOrVideo.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
            holder.download.setImageDrawable(null);
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isVideo == false) {
                    // When no blob ids were supplied, tapping a photo opens nothing.
                    if (blobIds.size() != 0) {
                        Intent i = new Intent(context, PhotoViewActivity.class);
                        i.putExtra("imageUrl", imageUrl.get(position));
                        i.putExtra("blobId", blobIds.get(position));
                        Log.d("url", String.valueOf(imageUrl));
                        context.startActivity(i);

                    }
                }else{
                    String pathUrl = imageUrl.get(position);
                    // The player is handed the videoLinkArray entry for this position under the
                    // extra "url", not the thumbnail URL.
                    String thumbnailPath = videoLinkArray.get(position);
                    Log.d("url",thumbnailPath);
                    Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                    videoIntent.putExtra("url",thumbnailPath);
                    context.startActivity(videoIntent);
                }
            }
        });


        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isVideo == false) {
                    // The position is read at click time from the holder rather than taken from
                    // the bind-time value. The blob id is wrapped in a one-element list because
                    // downloadFile takes a list of keys.
                    final int pos = holder.getAdapterPosition();
                    ArrayList<String> keyToDownload = new ArrayList<>();
                    keyToDownload.add(blobIds.get(pos));

                    if (listener != null) {
                        listener.downloadFile(keyToDownload);
                    }
                }
            }

        });
    }


    @Override
    public int getItemCount() {
        return imageUrl.size();
    }

    /**
     * Attach this to a RecyclerView to get per-child tap and long-press callbacks. A
     * GestureDetector decides which touches count as a tap.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;


        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true on the
                    // finger-up of a single tap. That true result is the signal
                    // onInterceptTouchEvent uses to fire onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is mapped to the child view under the touch point. When no
                    // child is there, no callback is made.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false means the listener never claims the gesture, so child views still
            // get their own touch and click handling.
            return false;
        }

        /**
         * Left empty because RecyclerView only routes events here after onInterceptTouchEvent
         * returns true, which never happens.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    /**
     * Callbacks from RecyclerTouchListener; position is the RecyclerView's position for the
     * touched child.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
