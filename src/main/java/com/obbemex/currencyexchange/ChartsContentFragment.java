/*
 * Hosts chart pages for six time ranges in a pager with a matching tab strip, and uses an enlarged
 * layout when the activity was started with extras and the "key_chart_onclick" preference is
 * false. The selected range lives in the host activity behind MainActivityCallback. setup reads it
 * to place the tabs and pager, and each new tab selection stores it back, sends a broadcast whose
 * action BroadcastUtils derives from the position, and moves the pager. The pager position is also
 * saved in the instance state and copied to Constants.DEFAULT_CHART_POSITION when the view is
 * destroyed, and onViewStateRestored reads these into alterPosition.
 */
package com.obbemex.currencyexchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.adsmediation.view.SandwichNativeAdsView;
import com.obbemex.currencyexchange.adapters.ChartsAdapter;
import com.obbemex.currencyexchange.chart.BroadcastUtils;
import com.obbemex.currencyexchange.chart.CustomViewPager;
import com.obbemex.currencyexchange.chart.MainActivityCallback;
import com.obbemex.currencyexchange.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartsContentFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ChartsContentFragment";

    private ChartsAdapter adapter;
    private MainActivityCallback mainActivityCallback;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private SharedPreferences sPref;
    private int alterPosition = 2;
    private View titleView;
    private View vAdsContainer;
    private View vShowChart;
    private View vActionClose;
    private SandwichNativeAdsView nativeAdsView;

    public ChartsContentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MainActivityCallback, or this cast throws
        // ClassCastException.
        mainActivityCallback = (MainActivityCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Intent intent = getActivity().getIntent();
        // The preference defaults to true, so the enlarged layout is used only when it has been
        // explicitly set to false and extras are present.
        if (intent != null && intent.getExtras() != null && !sPref.getBoolean("key_chart_onclick", true)) {
            return inflater.inflate(R.layout.chats_layout_enlarge, container, false);
        } else {
            return inflater.inflate(R.layout.chats_layout, container, false);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Without a saved value this falls back to the position copied into Constants when an
            // earlier view was destroyed.
            alterPosition = savedInstanceState.getInt("chart_tab_position", Constants.DEFAULT_CHART_POSITION);
        } else {
            alterPosition = Constants.DEFAULT_CHART_POSITION;
        }

        // This runs after onViewCreated and onCreateView, so titleView and sPref are already
        // assigned here.
        updateCurrentTabPosEnlargeMode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt("chart_tab_position", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (viewPager != null) {
            // This is a static field, so the last position outlives this fragment and is shared by
            // every instance.
            Constants.DEFAULT_CHART_POSITION = viewPager.getCurrentItem();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setup(view);
    }

    private void setup(View view) {

        titleView = view.findViewById(R.id.title_view);
        viewPager = view.findViewById(R.id.viewpager_chats);

        if (DeviceUtil.isLandscapeMode(getActivity())) {
            // In landscape, swiping is turned off, but tapping a tab still moves the pager.
            viewPager.setPagingEnabled(false);
        }

        // List order fixes the tab index, so 0 is one day and 5 is five years; the same list feeds
        // both the adapter and the tabs, so page and tab indices match.
        List<String> strArratList = new ArrayList<>();
        strArratList.add(getActivity().getResources().getString(R.string.spec_1d));
        strArratList.add(getActivity().getResources().getString(R.string.spec_5d));
        strArratList.add(getActivity().getResources().getString(R.string.spec_1m));
        strArratList.add(getActivity().getResources().getString(R.string.spec_3m));
        strArratList.add(getActivity().getResources().getString(R.string.spec_1y));
        strArratList.add(getActivity().getResources().getString(R.string.spec_5y));

        adapter = new ChartsAdapter(getChildFragmentManager(), strArratList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);

        tabLayout = view.findViewById(R.id.tabs_chats);
        for (int i = 0; i < strArratList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Tabs are added unselected, so the first tab is not selected automatically; the
            // initial selection comes from updateTabLayoutPosition below.
            tabLayout.addTab(tab.setText(strArratList.get(i)), false);
        }

        int position = 0;
        if (mainActivityCallback != null)
            position = mainActivityCallback.getChartPosition();

        // Neither listener is attached yet, so positioning here sends exactly one broadcast, the
        // one from updateViewPagerPosition.
        updateTabLayoutPosition(position);

        updateViewPagerPosition(position);

        // A swipe selects the tab of the page it lands on, which stores the position and
        // broadcasts through the listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (mainActivityCallback != null) {
                    // If the stored position already equals the tab, nothing is sent. For example,
                    // once tab 3 is stored, the pager landing on page 3 after a tap returns here
                    // and does not broadcast a second time.
                    if (mainActivityCallback.getChartPosition() == position)
                        return;
                    mainActivityCallback.setChartPosition(position);
                    updateViewPagerPosition(position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void updateTabLayoutPosition(int position) {
        tabLayout.setScrollPosition(position, 0.0f, true);
    }

    private void updateViewPagerPosition(int position) {
        // The broadcast goes out before the pager moves, and it is sent even when the pager is
        // already on that page.
        Intent intent = new Intent(BroadcastUtils.getAction(position));
        getActivity().sendBroadcast(intent);
        viewPager.setCurrentItem(position);
    }

    private void updateCurrentTabPosEnlargeMode() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !sPref.getBoolean("key_chart_onclick", true)) {
                //case: enlarge chart mode -> update position
                alterPosition = bundle.getInt("key_tab_index");
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Either the show-chart view or the close action hides the ad container, when one is set.
        if (id == R.id.tv_show_chart || id == R.id.view_action_close) {
            if (vAdsContainer != null) {
                vAdsContainer.setVisibility(View.GONE);
            }
        }

    }
}
