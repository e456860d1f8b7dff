/*
 * Full-screen chart host. It applies the enlarged-chart theme, takes the chart position from saved
 * state or from the "key_tab_index" extra, and adds one ChartsContentFragment under a fixed tag.
 * Through MainActivityCallback it stores and returns the chart position, returns null for the
 * symbol pair and false for the light-theme flag. Each onResume resets "key_chart_onclick" to
 * false, which the chart fragments read to decide whether the indicator container is shown.
 */
package com.obbemex.currencyexchange;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.currencyexchange.chart.MainActivityCallback;
import com.obbemex.currencyexchange.utils.ThemeManager;

public class LandscapeChartViewActivity extends AttachBaseContextActivityBase implements View.OnClickListener, MainActivityCallback {
    public static final String KEY_CHART_POSITION = "chart_position";
    private static final String TAG_FRAGMENT = "TAG_MY_CHART_VIEW";
    
    private int chartPosition;
    
    private SharedPreferences sPref;
    private TabLayout tabLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView.
        ThemeManager.onActivityCreateEnlargeChartActivity(this);
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.enlarge_view);
        
        if (savedInstanceState != null) {
            chartPosition = savedInstanceState.getInt(KEY_CHART_POSITION);
        } else {
            // On a fresh start the launching intent must carry extras; if "key_tab_index" is
            // missing, DEFAULT_CHART_POSITION is used.
            chartPosition = getIntent().getExtras().getInt("key_tab_index", Constants.DEFAULT_CHART_POSITION);
        }
        
        sPref = PreferenceManager.getDefaultSharedPreferences(this);
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the fragment manager restores the tagged fragment itself, so the lookup
        // stops a second copy from being added.
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            ft.add(R.id.container, new ChartsContentFragment(), TAG_FRAGMENT);
            ft.commit();            
        }        
    }        
        
    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, not only on the first start.
        sPref.edit().putBoolean("key_chart_onclick", false).commit();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that recreation, for example after rotation, restores the chosen position
        // instead of reading the intent extra again.
        outState.putInt(KEY_CHART_POSITION, chartPosition);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chart_h) {
            finish();
        }
    }

    @Override
    public void setChartPosition(int index) {
        // Called through MainActivityCallback; the stored value is what onSaveInstanceState
        // writes.
        this.chartPosition = index;
    }
    
    @Override
    public int getChartPosition() {
        return this.chartPosition;
    }

	@Override
	public String getSymbolPair() {
		return null;
	}

	@Override
	public boolean isLightTheme() {
		return false;
	}
}
