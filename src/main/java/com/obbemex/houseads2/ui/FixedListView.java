package com.obbemex.houseads2.ui;

import android.content.Context;
import android.widget.ListView;

/**
 * A ListView that, once expanded, takes the full height of its rows, so it can sit inside a
 * scrolling parent.
 */
public class FixedListView extends ListView {

    private boolean expanded;

    public FixedListView(Context context) {
        super(context);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest AT_MOST size a measure spec can carry: every row is measured.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
