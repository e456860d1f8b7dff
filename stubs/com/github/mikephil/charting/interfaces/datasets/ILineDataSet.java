// Stand-in for MPAndroidChart's ILineDataSet (not served by any registry here): what LineChart
// reads from a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    void setHighlightEnabled(boolean enabled);

    boolean isHighlightEnabled();
}
