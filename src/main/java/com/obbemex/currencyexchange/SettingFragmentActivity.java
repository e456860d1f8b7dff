package com.obbemex.currencyexchange;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.utils.ThemeManager;

/**
 * The settings screen: a toolbar over MyPreferenceFragment. MainActivity starts it for a result;
 * a language change ends it with RESULT_OK (LanguageUpdateTask), which restarts the main screen.
 */
public class SettingFragmentActivity extends MyTrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are inflated.
        ThemeManager.onActivityCreateSettingsActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fragment_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A recreation restores the fragment from the saved state, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new MyPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
