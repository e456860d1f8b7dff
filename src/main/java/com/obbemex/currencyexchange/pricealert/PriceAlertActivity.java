/*
 * Lists saved price alerts, lets the user add, edit and delete them, and keeps the database, the
 * alert count and the list on screen in step. Each change made through the edit dialog's listener
 * or by a swipe writes to the database first and adjusts PriceAlertLimitationHelper's count. Only
 * then is the list re-read or trimmed and handed to PriceAlertRecyclerAdapter. The floating button
 * opens the dialog for a new alert prefilled from the intent extras unless the count limit is
 * reached, and tapping a row reloads that alert by its uuid for editing. Currency picks in the
 * dialog go out through SearchCurrencyActivity and come back in onActivityResult.
 */
package com.obbemex.currencyexchange.pricealert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.SearchCurrencyActivity;
import com.obbemex.currencyexchange.adapters_recycler.OnRecyclerItemClickedListener;
import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.asynctask.ChangeLanguage;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.helpers.PriceAlertLimitationHelper;
import com.obbemex.currencyexchange.utils.RemoveAdsDialog;
import com.obbemex.currencyexchange.utils.ThemeManager;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PriceAlertActivity extends MyTrackerActivity implements View.OnClickListener {

    /**
     * Shared by reference with the adapter; updateList replaces it with a fresh read from the
     * database, while a swipe removes from it in place before handing it back.
     */
    private List<PriceAlert> list;

    private RecyclerView recyclerView;

    private PriceAlertRecyclerAdapter recyclerAdapter;

    private DialogPriceAlertEdit dialogPriceAlertEdit;

    private FloatingActionButton mFabButton;

    private boolean isLightTheme;

    /**
     * Decimal places read from the stored system settings in onCreate and passed to the adapter
     * for formatting the target prices.
     */
    private int iNumberOfDecimal;

    /**
     * Defaults for new alerts taken from the starting intent's extras; they stay null when the
     * activity is started without extras.
     */
    private String defCurrencyFrom;
    private String defCurrencyTo;
    private String defRate;

    private FirebaseAnalytics mFirebaseAnalytics;

    private Toolbar mToolbar;

    /**
     * Extra keys a caller uses to prefill a new alert; KEY_TARGET_PRICE is read as a string and
     * parsed later by the dialog.
     */
    public static final String KEY_CURRENCY_CODE_FROM = "code_from";
    public static final String KEY_CURRENCY_CODE_TO = "code_to";
    public static final String KEY_TARGET_PRICE = "target_price";

    /**
     * Request codes for SearchCurrencyActivity; the code sent out decides which dialog field
     * onActivityResult updates.
     */
    public static final int REQ_CURRENCY_CODE_FROM= 1001;
    public static final int REQ_CURRENCY_CODE_TO= 1002;

    /**
     * Each callback writes to the database before calling updateList, because updateList re-reads
     * the whole list from the database. Add and remove also move the alert count up or down, so
     * the limit check in preShowDialogAddPriceAlert sees the current total.
     */
    private DialogPriceAlertEdit.PriceAlertEditListener priceAlertEditListener = new DialogPriceAlertEdit.PriceAlertEditListener() {
        @Override
        public void add(PriceAlert obj) {
            obj.insert();
            PriceAlertLimitationHelper.newInstance(PriceAlertActivity.this).increase();
            updateList();

        }

        @Override
        public void edit(PriceAlert obj) {
            obj.update();
            updateList();
        }

        @Override
        public void remove(PriceAlert obj) {
            obj.delete();
            PriceAlertLimitationHelper.newInstance(PriceAlertActivity.this).decrease();
            updateList();

        }

        @Override
        public void onClickedSearchCurrency(int requestCode) {
            searchCurrencyCodePriceAlert(requestCode);
        }
    };

    private OnRecyclerItemClickedListener itemClickedListener = new OnRecyclerItemClickedListener() {
        @Override
        public void OnItemClicked(View v, int pos) {
            // Only the uuid is taken from the row; the alert is fetched fresh from the database so
            // the dialog works on the stored values. The dialog gets false here, where the add
            // path passes true.
            String uuid = list.get(pos).getUuid();
            PriceAlert priceAlert = DbAdapter.getSingleInstance().fetchPriceAlert(uuid);
            dialogPriceAlertEdit.updateDialog(priceAlert, false);
            dialogPriceAlertEdit.showDialog();
        }

        // Left empty: rows in this list report clicks by position only.
        @Override
        public void OnItemClicked(View v, String key) {

        }
    };

    // swipe to remove item from list
    private ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        // Drag flags are 0, so rows cannot be reordered; returning false reports that no move
        // happened.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // for empty list
            if (viewHolder.getItemViewType() == PriceAlertRecyclerAdapter.EMPTY_VIEW) {
                // The placeholder row shown for an empty list has no alert behind it, and list.get
                // would fail on the empty list, so the swipe is ignored.
                return;
            }

            // Read the position before removing. Delete from the database first (lowering the
            // alert count, as the dialog's remove does), then from the list, then rebind so the
            // adapter and the list agree.
            int pos = ((PriceItemViewHolder) viewHolder).getAdapterPosition();
            PriceAlert priceAlert = list.get(pos);
            priceAlert.delete();
            PriceAlertLimitationHelper.newInstance(PriceAlertActivity.this).decrease();
            list.remove(pos);
            recyclerAdapter.updateList(list);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the theme before the activity is created
        ThemeManager.onActivityCreateSettingsActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_alert_activity);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // assign the tool bar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.title_price_alerts);
        ViewCompat.setElevation(mToolbar, 2.0F);
        setSupportActionBar(mToolbar);
        // Shows the up arrow; its android.R.id.home press is handled in onOptionsItemSelected by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // check theme light or dark
        isLightTheme = ThemeManager.isLightTheme(this);
        // get number of decimal
        iNumberOfDecimal = DbAdapter.getSingleInstance().fetchSystemObjectInfo().getNumberOfDecimals();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            defCurrencyFrom = bundle.getString(KEY_CURRENCY_CODE_FROM);
            defCurrencyTo = bundle.getString(KEY_CURRENCY_CODE_TO);
            defRate = bundle.getString(KEY_TARGET_PRICE);
        }

        // to bind to the recycler view
        initRecyclerView();

        // to setup the fab button
        mFabButton = findViewById(R.id.fab);
        // The ripple color is the same in both themes and is set only from Lollipop on; only the
        // pressed color depends on the theme.
        if (isLightTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFabButton.setColorRipple(ContextCompat.getColor(this, R.color.colorControlHighlightDK));
            }
            mFabButton.setColorPressed(ContextCompat.getColor(this, R.color.colorControlHighlightDK));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFabButton.setColorRipple(ContextCompat.getColor(this, R.color.colorControlHighlightDK));
            }
            mFabButton.setColorPressed(ContextCompat.getColor(this, R.color.colorAccentSecond));
        }
        // Needs recyclerView, so initRecyclerView must run first; this links the button to the
        // list's scrolling.
        mFabButton.attachToRecyclerView(recyclerView);
        mFabButton.setOnClickListener(this);

        // The dialog is built once with a blank alert and reused for every add and edit through
        // updateDialog. It must exist before getDefaultPriceAlert, which parses the rate through
        // it.
        PriceAlert priceAlert = new PriceAlert();
        dialogPriceAlertEdit = new DialogPriceAlertEdit(this, priceAlert, false,
                priceAlertEditListener, isLightTheme);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Replaces the base context with the one ChangeLanguage returns before anything in the
        // activity loads resources from it.
        super.attachBaseContext(ChangeLanguage.getContextForLanguage(base));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
        super.onActivityResult(requestCode, resultCode, in);

        // Only a successful pick is applied, and a cancelled search leaves the dialog unchanged.
        // The request code decides whether the code goes to the from or the to field, and both
        // read the same key_currency_code extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CURRENCY_CODE_FROM) {
                Bundle bundle = in.getExtras();
                if (bundle != null) {
                    String code = bundle.getString("key_currency_code");
                    dialogPriceAlertEdit.onChangeCurrencyCodeFrom(code);
                }
            }
            if (requestCode == REQ_CURRENCY_CODE_TO) {
                Bundle bundle = in.getExtras();
                if (bundle != null) {
                    String code = bundle.getString("key_currency_code");
                    dialogPriceAlertEdit.onChangeCurrencyCodeTo(code);
                }
            }
        }

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // The same list object goes to the adapter, so the swipe handler's in-place remove is seen
        // by both.
        list = getList();

        recyclerAdapter = new PriceAlertRecyclerAdapter(list, isLightTheme, iNumberOfDecimal, itemClickedListener);

        recyclerView.setAdapter(recyclerAdapter);
        // Attaches simpleCallback so a left or right swipe deletes the alert.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);
    }

    private List<PriceAlert> getList() {
        List<PriceAlert> list = DbAdapter.getSingleInstance().fetchListPriceAlert();
        // An empty result is swapped for a new ArrayList; either way size 0 makes the adapter show
        // its single placeholder row.
        if (list.isEmpty()) {
            list = new ArrayList<>();
        }
        return list;
    }

    private String generateUUID() {
        // Random UUID string that identifies a new alert; row clicks later look the alert up in
        // the database by it.
        return UUID.randomUUID().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the floating button is registered with this listener.
            case R.id.fab:
                preShowDialogAddPriceAlert();
                break;
        }
    }

    /**
     * Pre show dialog add Price Alert, check limitation
     */
    private void preShowDialogAddPriceAlert(){

        // to check limitation free add feature
        if (PriceAlertLimitationHelper.newInstance(this).isLimit()) {
            // At the limit, RemoveAdsDialog is shown instead and the add dialog stays closed. The
            // count checked here is raised by each add and lowered by each delete in this class.
            RemoveAdsDialog.newInstance(this).show();
            return;
        }

        showDialogAddPriceAlert();
    }

    /**
     * To show dialog add Price Alert
     */
    private void showDialogAddPriceAlert() {

        PriceAlert priceAlert = getDefaultPriceAlert();

        // A fresh default alert with a new uuid is loaded into the shared dialog before it is
        // shown.
        dialogPriceAlertEdit.updateDialog(priceAlert, true);
        dialogPriceAlertEdit.showDialog();
    }

    /**
     * To create default Price Alert
     *
     * @return Price Alert
     */
    private PriceAlert getDefaultPriceAlert() {
        PriceAlert priceAlert = new PriceAlert();
        priceAlert.setCurrencyCodeFrom(defCurrencyFrom);
        priceAlert.setCurrencyCodeTo(defCurrencyTo);

        // One parsed rate fills both limits, so a new alert starts with equal upper and lower
        // targets, and both limits and the service are switched on.
        double dRate = dialogPriceAlertEdit.toDoubleValue(defRate);
        priceAlert.setUpperTargetPrice(dRate);
        priceAlert.setLowerTargetPrice(dRate);

        priceAlert.setIsActivateUpperPrice(true);
        priceAlert.setIsActivateLowerPrice(true);
        priceAlert.setIsServiceOn(true);

        priceAlert.setUuid(generateUUID());

        return priceAlert;
    }

    private void showDialogSortOptions() {

    }

    private void updateList() {
            // runOnUiThread runs the reload at once when already on the UI thread and posts it
            // otherwise, so the adapter is only touched there.
            runOnUiThread(uiRunnable);
    }

    public Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-reads every alert from the database and hands the new list to the adapter, which
            // rebinds all rows.
            list = getList();
            recyclerAdapter.updateList(list);
        }
    };

    private void searchCurrencyCodePriceAlert(int requestCode) {
        Intent in = new Intent(this, SearchCurrencyActivity.class);
        startActivityForResult(in, requestCode);
    }

}
