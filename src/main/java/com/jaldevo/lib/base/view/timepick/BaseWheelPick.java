/*
 * An abstract frame for pickers built on WheelView. A subclass supplies the layout, the row height
 * and the per-wheel text conversion. Each wheel it binds through setWheelListener then reports to
 * this same picker object, which is both its change and its scroll listener.
 */
package com.jaldevo.lib.base.view.timepick;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jaldevo.lib.base.view.timepick.genview.WheelGeneralAdapter;
import com.jaldevo.lib.base.view.timepick.view.WheelView;

/**
 * Base of the wheel pickers: inflates {@link #getLayout()} into itself and listens to the wheels
 * handed to {@link #setWheelListener(WheelView, Integer[], boolean)}. Subclasses turn the raw
 * values of a wheel into its row texts in {@link #convertData(WheelView, Integer[])} and get the
 * wheel callbacks ({@link #onChanged}, {@link #onScrollingStarted}, {@link #onScrollingFinished}).
 * The constructor only inflates; a subclass binds and fills its wheels afterwards.
 */
public abstract class BaseWheelPick extends FrameLayout
        implements WheelView.OnWheelChangedListener, WheelView.OnWheelScrollListener {

    public BaseWheelPick(Context context) {
        super(context);
        // getLayout() runs here, inside the superclass constructor and before a subclass's field
        // initialisers, so it must not depend on subclass fields.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
    }

    /**
     * Height of one wheel row in pixels.
     */
    protected abstract int getItemHeight();

    protected abstract void setData(Object[] data);

    /**
     * Row texts of a wheel for its raw values.
     */
    protected abstract String[] convertData(WheelView wheel, Integer[] orginData);

    /**
     * Layout holding the wheels, inflated by the constructor.
     */
    protected abstract int getLayout();

    /**
     * Fills the wheel with the texts of its values, sets whether it wraps around and makes this
     * picker its change and scroll listener.
     */
    protected void setWheelListener(WheelView wheel, Integer[] data, boolean cyclic) {
        // convertData receives the wheel itself, so one implementation can format each wheel
        // differently; the texts are computed once, at binding.
        wheel.setViewAdapter(new WheelGeneralAdapter(convertData(wheel, data)));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener(this);
        wheel.addScrollingListener(this);
    }
}
