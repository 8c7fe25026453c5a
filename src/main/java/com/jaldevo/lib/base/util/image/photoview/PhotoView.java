/*
 * Makes an image view zoomable using two matrices. baseMatrix fits the drawable into the padded
 * view area, suppMatrix holds the user's zoom and pan, and their product is shown through the
 * MATRIX scale type. Touches go to a ScaleGestureDetector for pinches. When no pinch is in
 * progress, they also go to a GestureDetector for drags, double taps and single taps. Every change
 * passes through applyMatrix, which shifts the image so it stays centred or fills the view. A new
 * drawable or view size rebuilds the fit and drops the zoom.
 */
package com.jaldevo.lib.base.util.image.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for viewing one picture: the image is fitted into the view and centred; pinching
 * zooms it (1x to 4x), dragging moves a zoomed image, a double tap zooms in or back out.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** fits the drawable into the view */
    private final Matrix baseMatrix = new Matrix();
    /** the user's zoom and move on top of the fit */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused to combine base and user matrices, so no new matrix is created per
     * gesture frame.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused to hold the drawable's bounds after they are mapped to view coordinates.
     */
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls super directly because this class's own setScaleType ignores every value.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom to 1..MAX_SCALE and recomputes the factor to apply. At
                // 3.5x, a factor of 1.5 would give 5.25, so the target is 4 and the applied factor
                // is 4/3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                // Scaling about the fingers' focus point keeps the spot under them in place before
                // applyMatrix corrects the edges.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging only pans a zoomed image. The distances run from the new touch point to
                // the previous one, so they are negated to move the picture with the finger.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1x resets to the plain fit; otherwise it zooms 2.5x
                // around the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * Ignores every value, so callers and layout attributes cannot switch away from MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // zooming needs the matrix scale type; the picture is always fitted and centred
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The new picture may have a different size, so the fit is recomputed and the zoom
        // dropped.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, which is 0 before the first layout.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // scaleDetector is still null while the superclass constructor runs. Without a drawable
        // there is nothing to zoom, so normal ImageView handling applies.
        if (scaleDetector == null || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps the two-finger movement from also
        // counting as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // keep a pager or list from taking the gesture while the image is zoomed
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Always consumes the event, so the detectors see the whole gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Reads the user zoom only. Both axes are scaled equally, so the X value stands for both; 1
     * means the plain fit.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable into the view (like FIT_CENTER) and drops any zoom.
     */
    private void resetMatrix() {
        if (suppMatrix == null) {
            // called from the ImageView constructor, before the fields exist
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Padding is excluded so the fit uses the content area. A view not yet laid out gives
        // non-positive sizes and leaves baseMatrix as identity.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit inside and then centres. For example, a 2000x1000
            // image in a 1000x1000 area becomes 1000x500, with 250 px left above and below.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed image covering the view where it can and centred where it is smaller, then
     * shows base x user matrix.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable bounds through the current combined matrix to find where the image
            // lands in the view.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // A side no larger than the view is centred. A larger side is pulled back only when it
            // leaves a gap at an edge. Example: width 600 in a 1000 view with left at 100 gives dx
            // = 200 - 100 = 100.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into suppMatrix, so it carries into the next gesture.
            suppMatrix.postTranslate(dx, dy);
        }
        // Recombined after the correction. With no drawable, this just shows the base and user
        // matrices as they are.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
