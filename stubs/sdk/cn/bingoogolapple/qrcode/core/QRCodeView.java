/*
 * Stand-in for the BGA QR code library (its 1.3 line is not served by the registry): the scanner
 * view. There is no camera here, so startCamera() reports onScanQRCodeOpenCameraError to the
 * delegate (the app's screens log it) and the view shows a dark preview area with the scan box
 * while spotting with the box shown. Decoding a picture file (ZXingView.decodeQRCode) is real.
 * Results reach the delegate on the main thread after the call that asked for them returns.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        /** The decoded text, or null when nothing could be decoded. */
        void onScanQRCodeSuccess(String result);

        /** Whether the camera's surroundings are dark (a camera scan reports this). */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mShowScanRect;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStrokeWidth(BGAQRCodeUtil.dp2px(context, 1));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Opens the camera. No camera can be opened here, so the delegate hears the open error. */
    public void startCamera() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
            }
        });
    }

    /**
     * Here stopCamera only hides the scan box, since there is no camera to release; the library's
     * stopCamera also closes the camera it opened.
     */
    public void stopCamera() {
        stopSpotAndHiddenRect();
    }

    /** Starts recognising camera frames. With no camera no frame arrives, so there is nothing to start. */
    public void startSpot() {
    }

    public void startSpotAndShowRect() {
        startSpot();
        mShowScanRect = true;
        invalidate();
    }

    private void stopSpotAndHiddenRect() {
        mShowScanRect = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mMainHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }

    /** Hands a decoding result to the delegate on the main thread. */
    protected void postResult(final String result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowScanRect) {
            return;
        }
        // A centred square scan box, 60% of the shorter side.
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, mBoxPaint);
    }
}
