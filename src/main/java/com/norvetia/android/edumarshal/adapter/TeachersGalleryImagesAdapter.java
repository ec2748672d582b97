/*
 * Displays a teacher's gallery as a grid of image and video thumbnails, and lets the teacher open
 * or delete each item. Each row reads the same position from several parallel lists passed in by
 * the caller: picture ids, thumbnail URLs, blob ids, video links and video flags. Tapping a
 * thumbnail starts PhotoViewActivity for an image or VideoPlayerActivity for a video. Tapping the
 * cross shows a progress dialog and sends an HTTP DELETE through Volley; only a 204 reply removes
 * the row, and that removal is posted to a main-thread Handler. A static RecyclerTouchListener and
 * its ClickListener interface turn raw touches on the RecyclerView into click and long-press
 * callbacks.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.norvetia.android.edumarshal.ImageLoader;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.PhotoViewActivity;
import com.norvetia.android.edumarshal.activities.VideoPlayerActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class TeachersGalleryImagesAdapter extends RecyclerView.Adapter<TeachersGalleryImagesAdapter.MyViewHolder> {

    private Context context;
    String contextId,accessToken,stringUserId,roleId;
    /**
     * getItemCount uses imageUrl's size, and binding reads galleryPictureId, blobIds,
     * videoLinkArray and isVideoArray at the same index, so each of these lists needs at least as
     * many entries as imageUrl, in the same order.
     */
    ArrayList<String> galleryPictureId;
    ArrayList<String> imageUrl;
    ArrayList<String> blobIds;
    ArrayList<String> videoLinkArray;
    ArrayList<Boolean> isVideoArray;
    public ImageLoader imageLoaderTeacher;
    /**
     * Set in every view holder constructor with the no-argument Handler, which binds it to the
     * current thread's looper (the UI thread while RecyclerView inflates rows); deleteImages uses
     * it to move list changes off Volley's worker thread.
     */
    private Handler handler;
    /**
     * One dialog field is shared by all rows: each cross tap replaces it, and the delete callbacks
     * dismiss whichever dialog it points to when they run.
     */
    ProgressDialog pDialog;
    String partUrl;
    Url apiUrl;

    public TeachersGalleryImagesAdapter(Context context, String accessToken, String contextId, String userId, ArrayList<String> galleryPictureId, String roleId, ArrayList<String> imageUrl, ArrayList<Boolean> isVideoArray, ArrayList<String> videoLinkArray, ArrayList<String> blobIds) {
        this.context = context;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.stringUserId = userId;
        this.galleryPictureId = galleryPictureId;
        this.roleId = roleId;
        this.imageUrl = imageUrl;
        this.isVideoArray = isVideoArray;
        this.videoLinkArray = videoLinkArray;
        this.blobIds = blobIds;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, cross, imgOrVideo;



        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            cross = view.findViewById(R.id.cross);
            imgOrVideo = view.findViewById(R.id.img_or_video);
            handler=new Handler();


        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_teachers_thumbnail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        imageLoaderTeacher = new ImageLoader(context.getApplicationContext());
        // The flag chooses what a tap opens; both branches load the same thumbnail URL, and only
        // videos get the play-icon overlay.
        boolean isVideo = isVideoArray.get(position);

        if (!isVideo) {
            Glide.with(context).load(imageUrl.get(position)).placeholder(R.drawable.emptyalbum).error(R.drawable.emptyalbum).into(holder.thumbnail);
            holder.imgOrVideo.setImageDrawable(null);
        } else {
            Glide.with(context).load(imageUrl.get(position)).placeholder(R.drawable.emptyalbum).error(R.drawable.emptyalbum).into(holder.thumbnail);
            holder.imgOrVideo.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isVideo) {
                    // open gallery activity

                        if (imageUrl.size() != 0) {
                            Intent intent = new Intent(context, PhotoViewActivity.class);
                            intent.putExtra("imageUrl", imageUrl.get(position));
                            intent.putExtra("blobId", blobIds.get(position));
                            Log.d("url", String.valueOf(imageUrl));
                            context.startActivity(intent);

                        }


                } else {
                    String vUrl = imageUrl.get(position);
                    // Videos play from their own link list; imageUrl holds only the preview image
                    // for that row.
                    String url = videoLinkArray.get(position);
                    Intent i = new Intent(context, VideoPlayerActivity.class);
                    i.putExtra("url", url);
                    context.startActivity(i);
                }
            }
        });

        holder.cross.setOnClickListener(new View.OnClickListener() {
            // Read once, when the listener is created during binding; this index is the one
            // removed from the lists after a 204 reply.
            int pos = holder.getAdapterPosition();
            @Override
            public void onClick(View view) {
                try {
                    pDialog = new ProgressDialog(context);
                    pDialog.setMessage("Deleting Image....");
                    pDialog.show();
                    // The dialog cannot be cancelled, so it stays up until a response, error or
                    // 204 handler dismisses or hides it.
                    pDialog.setCancelable(false);
                    deleteImages(galleryPictureId.get(position),pos);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return imageUrl.size();
    }

    /**
     * Builds the URL as the base API path plus "GalleryPicture/" plus the picture id, queues the
     * request on the app's shared request queue, and returns that queue. The thrown exceptions come only
     * from the signature; the body shown throws neither.
     */
    private RequestQueue deleteImages(String galleryPictureId,int position) throws JSONException, ParseException {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        final String deletePhotoUrl = partUrl + "GalleryPicture/" +galleryPictureId;
        Log.d("aak dele url",deletePhotoUrl);

        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, deletePhotoUrl, (Response.Listener<String>) response -> {
            Log.d("response",response);
            pDialog.dismiss();
        }, (Response.ErrorListener) error -> {
            Log.e("error",error.toString());

            pDialog.dismiss();
        })

                 {
                     @Override
                     protected Response<String> parseNetworkResponse(NetworkResponse response){

                         // Volley calls this on its worker thread before either listener runs, so
                         // the 204 (No Content) check happens here rather than in the success
                         // listener.
                         int statusCode = response.statusCode;
                         System.out.println("1212 : "+statusCode);
                         if(statusCode ==204) {
                             Runnable runnable = new Runnable() {
                                 @Override
                                 public void run() {

                                     // Changing the lists and notifying the adapter has to happen
                                     // on the UI thread, so the work is posted to the handler, not
                                     // run on the new thread.
                                     handler.post(new Runnable() {
                                         @Override
                                         public void run() {

                                             // The class name is needed because the method
                                             // parameter galleryPictureId hides the field of the
                                             // same name.
                                             TeachersGalleryImagesAdapter.this.galleryPictureId.remove(position);
                                             imageUrl.remove(position);
                                             blobIds.remove(position);
                                             videoLinkArray.remove(position);
                                             isVideoArray.remove(position);
                                             notifyItemRemoved(position);
                                             Toast.makeText(context, R.string.image_deleted_successfully, Toast.LENGTH_SHORT).show();

                                             pDialog.hide();
                                             // notifyDataSetChanged rebinds the visible rows, so
                                             // every listener captures its new position after the
                                             // shift; for example, deleting row 2 makes the old
                                             // row 3 bind as row 2.
                                             notifyDataSetChanged();
                                         }
                                     });

                                 }
                             };
                             new Thread(runnable).start();
                         }
                         pDialog.dismiss();
                         // The superclass turns the body into a String and passes it to the
                         // response listener, which dismisses the dialog again.
                         return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.d("aak header",Utils.getHeaders(context).toString());
                // Called for every attempt of the request, so the headers are rebuilt each time
                // from the context.
                return Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        int socketTimeout = 100000;
        // DefaultRetryPolicy grows the timeout by the multiplier on every retry: 100000 ms, then
        // 100000 + 200000 = 300000 ms, then 900000 ms, then 2700000 ms, over at most 3 retries.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 3, 2);
        stringRequest.setRetryPolicy(retryPolicy);
        stringRequest.setShouldCache(false);
        // The request is marked as not cacheable and the queue's cache is cleared, so the DELETE
        // is always sent to the server.
        queue.getCache().clear();
        queue.add(stringRequest);
        return queue;

    }

    /**
     * Reports taps and long presses on RecyclerView rows through ClickListener, passing the view
     * under the finger and its position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true for the
                    // finishing touch of a single tap, which is when onInterceptTouchEvent fires
                    // onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is handled inside the detector callback, because the detector
                    // reports it after a timeout and not as a return value.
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
            // Always false, so the RecyclerView never takes over the touch stream and the row
            // views still receive their own clicks.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
