/*
 * Draws a rounded frame, 1dp wide with 4dp corners, before the normal text drawing. onDraw picks
 * the colour on every draw, so a text colour change also recolours the border until setStrokeColor
 * fixes a colour.
 */
package com.jaldevo.lib.base.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView framed by a rounded border of 1dp; the border takes the text colour until
 * {@link #setStrokeColor(int)} sets its own.
 */
public class BorderTextView extends AppCompatTextView {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private final float cornerRadius;
    /**
     * Null means no colour was set, so the current text colour is used.
     */
    private Integer strokeColor;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokePaint.setColor(strokeColor != null ? strokeColor : getCurrentTextColor());
        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps it
        // inside the view. At density 2 the stroke is 2px, and a 200x80 view gets the rectangle
        // from 1,1 to 199,79. The scroll offsets keep the frame on the view's bounds when the text
        // scrolls.
        float half = strokeWidth / 2f;
        rect.set(getScrollX() + half, getScrollY() + half,
                getScrollX() + getWidth() - half, getScrollY() + getHeight() - half);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        // Drawn before super, so the text lies on top of the border.
        super.onDraw(canvas);
    }
}
