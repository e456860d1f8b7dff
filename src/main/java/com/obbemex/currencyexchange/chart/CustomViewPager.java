/*
 * A ViewPager whose swiping can be switched off at run time. When paging is disabled, both touch
 * handlers return false, so the pager neither consumes nor intercepts gestures and they go to its
 * children and parent instead. The two scroll flags gate what the pager reports as scrollable.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean isPagingEnabled = true;

    private boolean canScrollHorizontally;

    private boolean canScrollVertically;

    public CustomViewPager(Context context)
    {
        super(context);
        canScrollHorizontally = true;
        canScrollVertically = true;
    }


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so no page drag starts while paging is off.
        return this.isPagingEnabled? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting false lets an enclosing scrollable view take horizontal drags instead of this
        // pager.
        return this.canScrollHorizontally ? super.canScrollHorizontally(direction) : false;
    }

    public boolean isCanScrollVertically(int direction) {
        return this.canScrollVertically ? super.canScrollVertically(direction) : false;
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }

    public void setCanScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }
}
