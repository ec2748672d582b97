/*
 * Lists gallery albums as cards with a cover image, opens an album's item screen on a tap, and
 * deletes an album through a popup menu. albumName, galId and imageUrl are parallel lists that
 * share one index per album, and imageUrl's size is the row count. The delete path goes from the
 * overflow icon to showPopupMenu, then MyMenuItemClickListener, then deleteAlbum, which sends an
 * HTTP DELETE on the shared Volley queue. A 204 reply removes the album's entries from all three
 * lists on the handler's thread, and a 403 reply shows a message.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.norvetia.android.edumarshal.ImageLoader;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeachersGalleryItemActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachersGalleryAlbumAdapter extends RecyclerView.Adapter<TeachersGalleryAlbumAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Index-aligned with galId and imageUrl; removing an album must remove the same index from all
     * three.
     */
    ArrayList<String> albumName;
    ArrayList<String> galId;
    ArrayList<String> imageUrl;
    ProgressDialog pDialog;
    public ImageLoader imageLoaderTeacher;
    /**
     * Assigned when a view holder is built, which happens on the UI thread, so posts through it
     * run there.
     */
    private Handler handler;
    Url apiUrl;
    String partUrl;
    String albumId;
    int userId;
    String accessToken,contextId,stringUserId,roleId;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView thumbnail, overflow;
        RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            relativeLayout=(RelativeLayout)view.findViewById(R.id.rl);
            // Replaces the adapter's shared handler each time; the delete callbacks post through
            // whichever holder set it last.
            handler = new Handler();
        }
    }


    public TeachersGalleryAlbumAdapter(Context mContext, ArrayList<String> albumName,ArrayList<String> galId, ArrayList<String> imageUrl, String accessToken, String contextId, String stringUserId, String roleId) {
        this.mContext = mContext;
        this.albumName = albumName;
        this.galId = galId;
        this.imageUrl = imageUrl;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.stringUserId = stringUserId;
        this.roleId = roleId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_teachers_album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // loading album cover using Glide library
        Glide.with(mContext.getApplicationContext()).load(imageUrl.get(position)).placeholder(R.drawable.emptyalbum).error(R.drawable.emptyalbum).into(holder.thumbnail);

        holder.title.setText(albumName.get(position));
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album name is saved to preferences as well as sent as an extra, so the item
                // screen can read it either way.
                AppPreferenceHandler.setAlbumName(mContext, albumName.get(position));

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                mContext.startActivity(new Intent(mContext, TeachersGalleryItemActivity.class)
                        .putExtra("galleryID", galId.get(position)).putExtra("albumName",albumName.get(position)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
        // Tapping anywhere on the card's layout does the same thing as tapping the thumbnail.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPreferenceHandler.setAlbumName(mContext, albumName.get(position));

                mContext.startActivity(new Intent(mContext, TeachersGalleryItemActivity.class)
                        .putExtra("galleryID", galId.get(position)).putExtra("albumName",albumName.get(position)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the gallery id, which deleteAlbum uses to build its URL and to find the
                // row again after the reply.
                showPopupMenu(holder.overflow,galId.get(position), position);
                holder.getAdapterPosition();

            }
        });
    }



    /**
     * Inflates menu_teachers_album anchored to the overflow icon and routes clicks for that album
     * to the listener.
     */
    private void showPopupMenu(View view, String s, int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_teachers_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(s,position));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Gallery id of the album whose menu was opened.
         */
        String album;
       int pos;

        public MyMenuItemClickListener(String album, int position) {
            this.album=album;
            this.pos = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Only action_delete does any work; any other item still returns true, so every click
            // counts as handled.
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    try {
                        deleteAlbum(album,pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println(e);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        System.out.println(e);
                    } catch (AuthFailureError authFailureError) {
                        authFailureError.printStackTrace();
                    }
                    return true;
                default:
            }
            return true;
        }
    }

    /**
     * Sends DELETE to partUrl + "Gallery/" + id, so an id of "42" targets ".../Gallery/42". The
     * rows are updated from parseNetworkResponse, not from onResponse.
     */
    private RequestQueue deleteAlbum(final String s, final int position) throws JSONException, ParseException, AuthFailureError {
        apiUrl = new Url();

        partUrl = apiUrl.volleyApi();
        String Url = partUrl+"Gallery/"+s;
        RequestQueue queue = SingletonRequestQueue.getInstance(mContext).getRequestQueue();
        JsonObjectRequest jor = new
                JsonObjectRequest(Request.Method.DELETE, Url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("error", error.toString());
                                System.out.println(error);
                                // Only a 403 with a network response shows first_delete_album;
                                // other failures are just logged.
                                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                                    // The Toast is posted through the handler so it appears on the
                                    // handler's thread rather than the Volley callback thread.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mContext, R.string.first_delete_album, Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }
                                    };

                                    new Thread(runnable).start();
                                }
                            }
                        }) {

                    @Override
                    protected Response<JSONObject>
                    parseNetworkResponse(NetworkResponse response) {
                        // can get more details such as response.headers
                        if (response.statusCode == 204) {
                            Runnable runnable = () -> handler.post(() -> {
                                // The row is found again by id because the bound position may have
                                // shifted since the menu was opened.
                                int index = galId.indexOf(s);
                                // A negative index means the id is no longer in the list, so
                                // nothing is removed twice.
                                if (index < 0) {
                                    return;
                                }
                                // Removing the same index from all three lists keeps them aligned
                                // and matches the row count.
                                albumName.remove(index);
                                galId.remove(index);
                                imageUrl.remove(index);
                                notifyItemRemoved(index);
                                // With albums [A,B,C] and B deleted, index is 1:
                                // notifyItemRemoved(1), then notifyItemRangeChanged(1, 2) rebinds
                                // the rows after it.
                                notifyItemRangeChanged(index, imageUrl.size());
                                Toast.makeText(mContext, R.string.album_deleted, Toast.LENGTH_SHORT).show();
                            });

                            new Thread(runnable).start();
                        }
                        // Volley still parses the body itself; the 204 check only decides whether
                        // the row is removed.
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                    // Headers come from Utils, not from the accessToken field held here.
                    return Utils.getHeaders(mContext);
                }

            };
            // Timeout of 100000 ms, up to 3 retries, and a backoff factor of 2.0 between attempts.
            jor.setRetryPolicy(new
                    DefaultRetryPolicy(100000, 3,
                    2.0F));

            queue.add(jor);
            return queue;
        }

    @Override
    public int getItemCount() {
        // The row count follows imageUrl, so the other two lists must be at least as long.
        return imageUrl.size();
    }
}
