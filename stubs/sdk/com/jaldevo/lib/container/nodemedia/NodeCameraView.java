package com.jaldevo.lib.container.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the NodeMedia live-streaming SDK (device + service, not rebuilt): the camera preview area. There is
 * no camera pipeline here, so while the preview runs it shows that the camera is not available.
 */
public class NodeCameraView extends FrameLayout {

    private final TextView notice;

    public NodeCameraView(Context context) {
        this(context, null);
    }

    public NodeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        notice = new TextView(context);
        notice.setTextColor(Color.WHITE);
        notice.setGravity(Gravity.CENTER);
        notice.setVisibility(GONE);
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void showPreview(boolean running) {
        notice.setText("摄像头预览不可用");
        notice.setVisibility(running ? VISIBLE : GONE);
    }
}
