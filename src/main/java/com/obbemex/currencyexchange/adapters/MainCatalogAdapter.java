/*
 * Supplies the main screen's pager with its tab fragments: chart, favorites and news in portrait,
 * or favorites and news in landscape. The fragments are created once in the constructor and served
 * by position. The page count and the titles come from the caller's titleList.
 */
package com.obbemex.currencyexchange.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obbemex.currencyexchange.FavoriteRecyclerViewFragment;
import com.obbemex.currencyexchange.MainChartTabContentRecyclerViewFragment;
import com.obbemex.currencyexchange.NewsRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

public class MainCatalogAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;
    List<Fragment> list;
    private List<String> titleList = null;
    private int categoryType = 0;
    public static final int CATALOG_PORTRAIT = 0;
    public static final int CATALOG_LAND = 1;

    /**
     * titleList must have exactly as many entries as the mode creates fragments, three for
     * CATALOG_PORTRAIT and two for CATALOG_LAND, because getCount reads the titles while getItem
     * indexes the fragment list.
     */
    public MainCatalogAdapter(FragmentManager fm, int categoryType, List<String> titleList) {
        super(fm);
        this.fm = fm;
        this.categoryType = categoryType;
        this.titleList = titleList;
        initFragment();
    }

    private void initFragment() {
        list = new ArrayList<>();

        // Any other categoryType leaves the list empty, so getItem fails for every position.
        switch (categoryType) {
            case CATALOG_PORTRAIT:
                Fragment chartFragment = new MainChartTabContentRecyclerViewFragment();
                Fragment favoriteFragment = new FavoriteRecyclerViewFragment();
                Fragment newsFragment = new NewsRecyclerViewFragment();
                this.list.add(chartFragment);
                this.list.add(favoriteFragment);
                this.list.add(newsFragment);
                break;
            case CATALOG_LAND:
                Fragment favoriteFragmentLand = new FavoriteRecyclerViewFragment();
                Fragment newsFragmentLand = new NewsRecyclerViewFragment();
                this.list.add(favoriteFragmentLand);
                this.list.add(newsFragmentLand);
                break;
        }

    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
