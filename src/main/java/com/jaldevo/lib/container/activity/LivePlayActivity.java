/*
 * Plays the address from the "url" extra in a VideoView, with a status line that shows loading,
 * failure and end, and stops playback when the screen is destroyed.
 */
package com.jaldevo.lib.container.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.container.R;

/**
 * Full-screen player of a live stream (the JS live API with a type other than 0); the stream address comes in the
 * "url" extra.
 */
public class LivePlayActivity extends BaseActivity {

    private VideoView videoView;
    private TextView statusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The full-screen window flag is set ahead of super.onCreate, before any other setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        videoView = findViewById(R.id.vv_live);
        statusView = findViewById(R.id.tv_live_status);
        ImageView back = findViewById(R.id.iv_live_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // With a missing or empty address only the message and the back button are set up: no
        // listeners, no URI, and onDestroy stops an idle view.
        if (TextUtils.isEmpty(url)) {
            statusView.setText("缺少直播地址");
            return;
        }
        statusView.setText("正在加载直播…");
        // Playback starts only once the stream is prepared, and the status line is hidden then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                statusView.setVisibility(View.GONE);
                videoView.start();
            }
        });
        // Returning true marks the error handled, so VideoView shows no default error dialog and
        // only the status line reports it.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("直播加载失败");
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("直播已结束");
            }
        });
        // Listeners are registered before the URI is set, so no prepare, error or end callback can
        // be missed.
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public int layoutID() {
        return R.layout.activity_live_play;
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base class tears the screen down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
