/*
 * Plays the video whose path or address comes in the "url" intent extra, using a VideoView with a
 * MediaController. A spinner dialog is shown at once and closed either when the media is prepared
 * or when playback reports an error. The prepared callback passes the player to sizeListener,
 * which attaches a size-change listener that re-attaches and re-anchors the controller. The dialog
 * is also dismissed in onDestroy.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvetia.android.edumarshal.R;

public class VideoPlayerPoc extends BaseClassActivity {

    private ProgressDialog progressDialog;
    private VideoView videoView;
    TextView toolbarName;
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_poc);
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Video Player");
        videoView = (VideoView) findViewById(R.id.videoView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Buffering, please wait...");


        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        String source_id = getIntent().getStringExtra("url");

        //Creating MediaController
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        final MediaController mediaController= new MediaController(this);

        //Setting MediaController and path, then starting the videoView
        videoView.setVideoPath(source_id);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // Only called by hand from the prepared listener below; it is never registered with the
        // VideoView directly.
        final MediaPlayer.OnPreparedListener sizeListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Each time the video size changes, the controller is attached again and anchored
                // to the view so it lines up with the new layout.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                        videoView.setMediaController(mediaController);
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        };

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // The first int is logged as "what" and the second as "extra".
                Log.d("API123", "What " + i + " extra " + i1);
                progressDialog.dismiss();
                // Returning false means the error is not reported as handled, so VideoView goes on
                // with its own error handling.
                return false;
            }
        });

        /** listener for onPrepared() event (runs after the media is prepared) **/
        videoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {


                /** Hiding Progress Dialog **/
                        progressDialog.dismiss();
                        // Passes the prepared player on, so the size-change listener is only added
                        // once preparation has finished.
                        sizeListener.onPrepared(mediaPlayer);
                    }
                });

        // Called before preparation has finished; VideoView holds the start request and begins
        // playback once the media is prepared.
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbarName.setText("Video Player");
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here stops it from staying attached to a window that is being
        // destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
