/*
 * Feeds the chart period pages to a view pager, creating a new fragment for a tab position
 * whenever the pager asks, and takes the page count and titles from the list given to the
 * constructor. That list must follow the same tab order as the positions in getItem.
 */
package com.obbemex.currencyexchange.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obbemex.currencyexchange.FiveDaysChartFragment;
import com.obbemex.currencyexchange.FiveYearsChartFragment;
import com.obbemex.currencyexchange.OneDayChartFragment;
import com.obbemex.currencyexchange.OneMonthChartFragment;
import com.obbemex.currencyexchange.OneYearChartFragment;
import com.obbemex.currencyexchange.ThreeMonthsChartFragment;

import java.util.List;

/**
 * The six chart period pages in tab order: 0 is 1d through to 5 for 5y. The page count and titles
 * come from the titles list.
 */
public class ChartsAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    public ChartsAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OneDayChartFragment();
            case 1:
                return new FiveDaysChartFragment();
            case 2:
                return new OneMonthChartFragment();
            case 3:
                return new ThreeMonthsChartFragment();
            case 4:
                return new OneYearChartFragment();
            // Any position above 4 gives the five-year chart, so a titles list with more than six
            // entries would repeat that chart.
            default:
                return new FiveYearsChartFragment();
        }
    }

    @Override
    public int getCount() {
        // The titles list alone sets the number of pages.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
