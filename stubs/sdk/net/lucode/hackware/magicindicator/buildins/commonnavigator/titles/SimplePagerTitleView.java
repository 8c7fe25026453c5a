/*
 * Stand-in for the MagicIndicator library (not served by the registry): a text title that shows
 * its selected colour while selected and its normal colour otherwise.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * The library's class implements IMeasurablePagerTitleView with getContentLeft, Top, Right and
 * Bottom in the parent's coordinates, but this stub gives one Rect relative to itself.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    /** The bounds of the drawn text, relative to this view (the navigator offsets them). */
    public Rect getContentBounds() {
        String text = getText() == null ? "" : getText().toString();
        Rect textBounds = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        int contentWidth = Math.min(textBounds.width(), getWidth());
        int contentHeight = Math.min(textBounds.height(), getHeight());
        int left = (getWidth() - contentWidth) / 2;
        int top = (getHeight() - contentHeight) / 2;
        return new Rect(left, top, left + contentWidth, top + contentHeight);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
