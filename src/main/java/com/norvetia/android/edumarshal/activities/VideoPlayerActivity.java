/*
 * Plays the video named by the "url" intent extra in a VideoView with standard media controls,
 * showing a buffering spinner until the player is prepared. A playback error logs its codes, shows
 * a toast and closes the screen. Across pause and resume it keeps the playback position and seeks
 * back to it before restarting.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvetia.android.edumarshal.R;

public class VideoPlayerActivity extends AppCompatActivity {

    TextView toolbarName;
    private VideoView videoView;
    private ProgressDialog progressDialog;
    /**
     * Playback position in milliseconds, saved in onPause; 0 means there is nothing to restore.
     */
    private int stopPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = (VideoView) findViewById(R.id.videoView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Buffering, please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        String videoURL = getIntent().getStringExtra("url");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        MediaController mediaController = new MediaController(this);
        videoView.setVideoPath(videoURL);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // Once prepared, keeps the screen on during playback, anchors the controller to the view
        // and hides the spinner.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnVideoSizeChangedListener(
                        new MediaPlayer.OnVideoSizeChangedListener() {
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            }
                        });
                mediaPlayer.setScreenOnWhilePlaying(true);
                videoView.setMediaController(mediaController);
                mediaController.setAnchorView(videoView);
                progressDialog.dismiss();
            }
        });

        videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.canPause();
            }

        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("API123", "What " + what + " extra " + extra);
                Toast.makeText(VideoPlayerActivity.this, "Something went wrong... ", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                finish();
                // Returning false lets the VideoView also call its completion listener for this
                // error.
                return false;
            }
        });


        videoView.getDuration();
        videoView.canPause();
        videoView.canSeekBackward();
        videoView.canSeekForward();
        videoView.isPlaying();
        videoView.resume();
        // Starts one second into the video. VideoView holds the seek and start until the player is
        // prepared.
        videoView.seekTo(1000);
        videoView.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved in onPause. On the first resume stopPosition is 0, so the
        // seek set in onCreate stands.
        if (stopPosition > 0) {
            videoView.seekTo(stopPosition);
        }
        videoView.start();
    }
}
