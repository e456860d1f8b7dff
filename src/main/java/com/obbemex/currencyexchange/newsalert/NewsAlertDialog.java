/*
 * Edits one alert in a dialog that is inflated once and reused. updateDialog loads an alert's
 * values into the views, show displays the dialog and labels its second button for the mode, and
 * each edit writes straight into the held alert. Picking a currency goes out through the callback
 * and comes back through onChangeCurrency, while frequency and start time each open a nested
 * picker. The set button calls add or edit according to the mode.
 */
package com.obbemex.currencyexchange.newsalert;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;

import java.util.Calendar;

/**
 * Dialog for adding or editing one NewsAlert: its currency, frequency, start time and enabled
 * flag. It changes the given NewsAlert directly as the user edits, and hands that same object to
 * the callback on save or remove; the callback saves it and sets the alarms.
 */
public class NewsAlertDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    private NewsAlert newsAlert;
    /**
     * Read when a button is tapped, not when the dialog is built, so updateDialog can switch the
     * mode of the reused dialog.
     */
    private boolean isAddAction;
    private onNewsAlertDialogCallback callback;
    private boolean isLightTheme;

    private AlertDialog mDialog;
    private ImageView ivFlag;
    private TextView tvCurrencyCode, tvCurrencyFullName, tvFrequency, tvStartTime;
    private SwitchCompat swEnabled;

    /**
     * The alert passed here is held but not shown: updateDialog must run before show, or the views
     * stay empty.
     */
    public NewsAlertDialog(Context activity, NewsAlert alert, boolean isAddAction,
                           onNewsAlertDialogCallback callback, boolean isLightTheme) {
        this.context = activity;
        this.newsAlert = alert;
        this.isAddAction = isAddAction;
        this.callback = callback;
        this.isLightTheme = isLightTheme;
        // The views are inflated once; updateDialog fills them for each alert.
        mDialog = initDialog();
    }

    public void updateDialog(NewsAlert alert, boolean isAddAction) {
        this.isAddAction = isAddAction;
        this.newsAlert = alert;

        String currencyCode = alert.getCurrencyCode();
        String fullName = null;
        // Looks up the full name by code; when no record matches, the name view is set to null
        // text and so shows nothing.
        DBObject dbObject = DbAdapter.getSingleInstance().fetchSingleDboData(currencyCode);
        if (dbObject != null) {
            fullName = dbObject.currencyFullName;
        }
        setCurrency(currencyCode, fullName);
        tvFrequency.setText(NewsAlertUtils.intervalToString(context, alert.getAlertFrequency()));
        tvStartTime.setText(NewsAlertUtils.startTimeToString(alert.getStartTime()));
        // newsAlert is replaced above first: the switch listener writes into it.
        swEnabled.setChecked(alert.isEnabled());
    }

    public void show() {
        // The buttons exist only once the dialog has been shown.
        mDialog.show();
        if (isAddAction) {
            // There is nothing to remove yet.
            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.news_alert_cancel);
        } else {
            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.news_alert_remove);
        }
    }

    /**
     * The result of the currency search started through onClickedSearchCurrency.
     */
    public void onChangeCurrency(String currencyCode, String currencyFullName) {
        // The alert takes the new code at once; it is saved only when the set button is tapped.
        newsAlert.setCurrencyCode(currencyCode);
        setCurrency(currencyCode, currencyFullName);
    }

    /**
     * With a null code the code text is cleared but the previous flag stays in place.
     */
    private void setCurrency(String currencyCode, String fullName) {
        tvCurrencyCode.setText(currencyCode);
        tvCurrencyFullName.setText(fullName);
        if (currencyCode != null) {
            ivFlag.setImageResource(NewsAlertUtils.getFlagResourcesId(context, currencyCode));
        }
    }

    private AlertDialog initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated without a parent because the dialog supplies its own frame.
        View view = LayoutInflater.from(context).inflate(R.layout.news_alert_dialog_view, null);

        ivFlag = view.findViewById(R.id.iv_news_alert_flag);
        tvCurrencyCode = view.findViewById(R.id.tv_news_alert_currency_code);
        tvCurrencyFullName = view.findViewById(R.id.tv_news_alert_currency_full_name);
        tvFrequency = view.findViewById(R.id.tv_news_alert_frequency);
        tvStartTime = view.findViewById(R.id.tv_news_alert_start_time);
        swEnabled = view.findViewById(R.id.sw_news_alert_enabled);

        view.findViewById(R.id.layout_news_alert_currency).setOnClickListener(this);
        tvFrequency.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        swEnabled.setOnCheckedChangeListener(this);

        // For dark theme: the dialog stays light, so its text is set dark.
        if (!isLightTheme) {
            int black = ContextCompat.getColor(context, android.R.color.black);
            tvCurrencyCode.setTextColor(black);
            tvFrequency.setTextColor(black);
            tvStartTime.setTextColor(black);
        }

        builder.setTitle(R.string.news_alert_dialog_title);
        builder.setPositiveButton(R.string.news_alert_set, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With no callback, the set button only closes the dialog, and the edits stay in
                // the alert object without being saved.
                if (callback != null) {
                    if (isAddAction) {
                        callback.add(newsAlert);
                    } else {
                        callback.edit(newsAlert);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.news_alert_remove, new DialogInterface.OnClickListener() {
            // In add mode this button reads "cancel" and only dismisses the dialog.
            public void onClick(DialogInterface dialog, int id) {
                if (callback != null && !isAddAction) {
                    // The callers pick the alarm action by the enabled flag: a removed alert's
                    // alarms are cancelled.
                    newsAlert.setIsEnabled(false);
                    callback.remove(newsAlert);
                }
            }
        });
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id tells which of the three clickable views was tapped; the switch is handled in
        // onCheckedChanged instead.
        if (id == R.id.layout_news_alert_currency) {
            if (callback != null) {
                callback.onClickedSearchCurrency();
            }
        } else if (id == R.id.tv_news_alert_frequency) {
            chooseFrequency();
        } else if (id == R.id.tv_news_alert_start_time) {
            chooseStartTime();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on user taps and also on the setChecked call in updateDialog whenever that call
        // changes the state.
        newsAlert.setIsEnabled(isChecked);
    }

    /**
     * The list is in code order, M_HOURLY (0) to M_MIN_15 (6), so the row index is the code.
     */
    private void chooseFrequency() {
        // With M_MIN_15 as the highest code this gives seven rows, 0 through 6; a frequency code
        // above M_MIN_15 would not be listed.
        String[] items = new String[NewsAlert.M_MIN_15 + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = NewsAlertUtils.intervalToString(context, i);
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, newsAlert.getAlertFrequency(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newsAlert.setAlertFrequency(which);
                        tvFrequency.setText(NewsAlertUtils.intervalToString(context, which));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void chooseStartTime() {
        // Starts from the alert's stored time, so the date is kept and only the clock time
        // changes: a start of 09:30:45 picked as 14:05 becomes 14:05:00.000 on the same day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newsAlert.getStartTime());
        // The picker uses the 12-hour display, set by the last argument false; cancelling it
        // leaves the alert unchanged.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are cleared so the start falls on a whole minute.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                newsAlert.setStartTime(calendar.getTimeInMillis());
                tvStartTime.setText(NewsAlertUtils.startTimeToString(newsAlert.getStartTime()));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * Implemented by the screen that owns the dialog; add, edit and remove each receive the same
     * alert object the dialog edited.
     */
    public interface onNewsAlertDialogCallback {
        void add(NewsAlert newsAlert);

        void edit(NewsAlert newsAlert);

        void remove(NewsAlert newsAlert);

        /**
         * Asks the owner to run a currency search; the owner reports the choice back through
         * onChangeCurrency.
         */
        void onClickedSearchCurrency();
    }
}
