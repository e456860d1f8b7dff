/*
 * Builds and drives the dialog for adding or editing a price alert: a currency pair with an upper
 * and a lower target price, each with its own on/off switch. The constructor inflates the views
 * once, and updateDialog loads a PriceAlert into them; showDialog then opens the dialog and runs a
 * pre-check that colours the fields, sets the switches and enables or disables the Set button.
 * Tapping a target field opens a DialogCalculator, whose result is routed back through
 * isChangingUpperPrice to onChangeUpperPrice or onChangeLowerPrice. Every switch change writes
 * straight into the shared PriceAlert, and the dialog buttons hand that same object to a
 * PriceAlertEditListener.
 */
package com.obbemex.currencyexchange.pricealert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obbemex.currencyexchange.Converter;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.SearchCurrencyActivity;
import com.obbemex.currencyexchange.utils.MyUtils;
import com.obbemex.currencyexchange.widget.WidgetUtils;

/**
 * Acts as its own click listener for the currency boxes, swap button and target fields, and as the
 * checked-change listener for both switches, dispatching on view id.
 */
public class DialogPriceAlertEdit implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View btnCurrencyFrom, btnCurrencyTo, btnSwap;
    private TextView tvFrom, tvTo;

    private Button btnRemoveAlert, btnSettAlert;
    private EditText etUpperTargetPrice, etLowerTargetPrice;
    /**
     * Cached from the item in updateDialog and not refreshed when the targets change afterwards;
     * the pre-checks compare the cached lower value against the alert's current upper value.
     */
    private double upperTargetPrice, lowerTargetPrice;
    private String currencyFrom, currencyTo;

    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;
    private Context context;
    /**
     * True when the dialog adds a new alert; it picks the negative button label, which pre-check
     * runs and which listener method the Set button calls.
     */
    private boolean isAddPriceAlert;
    private boolean isActivateUpperPrice, isActivateLowerPrice;
    private  SharedPreferences sp;
    private SwitchCompat swUpperPrice, swLowerPrice;
    private  PriceAlert priceAlert;
    private boolean isLightTheme;

    private ImageView ivSwap;
    private ImageView ivFrom, ivTo;
    private int flagResIdFrom, flagResIdTo;



    private DialogCalculator dialogCalculator;
    private Converter converter;
    /**
     * Set just before the calculator opens so the shared calculatorListener knows which target its
     * result belongs to.
     */
    private boolean isChangingUpperPrice;



    /**
     * May be null, in which case the dialog buttons close the dialog without reporting anything.
     */
    private PriceAlertEditListener listener;

    /**
     * One listener serves both target fields; the routing depends on isChangingUpperPrice having
     * been set by the click that opened the calculator.
     */
    private DialogCalculator.CalculatorListener calculatorListener
            = new DialogCalculator.CalculatorListener() {
        @Override
        public void result(String strResult) {
            if(isChangingUpperPrice) {
                onChangeUpperPrice(strResult);
            }else{
                onChangeLowerPrice(strResult);
            }
        }
    };


    /**
     * initDialog must run first because every later method reads the view fields it assigns; the
     * views stay empty until updateDialog is called with an item.
     */
    public DialogPriceAlertEdit(Context context, PriceAlert item, boolean isAddPriceAlert,
                                PriceAlertEditListener listener, boolean isLightTheme){
        this.context  = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.priceAlert = item;
        this.isAddPriceAlert = isAddPriceAlert;
        this.listener = listener;
        this.isLightTheme = isLightTheme;
        mDialog = initDialog();

        dialogCalculator = new DialogCalculator(context, "1", calculatorListener);
        converter = new Converter();
    }

    /**
     * Called before showDialog to load an alert into the views. Setting the switches fires
     * onCheckedChanged, which writes the same activation flags back into the item, so the item and
     * the switches agree afterwards.
     */
    public void updateDialog(PriceAlert item, boolean isAddPriceAlert){
        this.isAddPriceAlert = isAddPriceAlert;
        this.priceAlert = item;

        String cf = item.getCurrencyCodeFrom();
        String ct = item.getCurrencyCodeTo();

        currencyFrom = cf;
        currencyTo = ct;

        flagResIdFrom = WidgetUtils.getFlagResourcesId(context, cf);
        flagResIdTo = WidgetUtils.getFlagResourcesId(context, ct);

        isActivateUpperPrice = item.isActivateUpperPrice();
        isActivateLowerPrice = item.isActivateLowerPrice();
        upperTargetPrice = item.getUpperTargetPrice();
        lowerTargetPrice = item.getLowerTargetPrice();

        ivFrom.setImageResource(flagResIdFrom);
        ivTo.setImageResource(flagResIdTo);
        tvFrom.setText(cf);
        tvTo.setText(ct);

        swUpperPrice.setChecked(isActivateUpperPrice);
        swLowerPrice.setChecked(isActivateLowerPrice);

        // Both targets are shown through MyUtils.numberOfDecimals, the same formatting used for
        // exchange rates elsewhere in the class.
        String upper = toStringValue(upperTargetPrice);
        String lower = toStringValue(lowerTargetPrice);

        etUpperTargetPrice.setText(upper);
        etLowerTargetPrice.setText(lower);

    }

    /**
     * mDialog.show() must come first, because AlertDialog.getButton returns null until the dialog
     * has been shown, and every button helper below calls it.
     */
    public void showDialog(){
        mDialog.show();
        if(isAddPriceAlert){
            setTextNegativeButton(context.getResources().getString(R.string.cancel));
        }else {
            setTextNegativeButton(context.getResources().getString(R.string.remove_alert));
        }

        boolean isValid;
        // Adding and editing use different checks: the add check also switches targets on or off,
        // while the edit check only recolours the fields and keeps the saved switch states.
        if(isAddPriceAlert)isValid = preCheckAlertPrice();
        else {
            isValid = preCheckAlertPrice_EDIT_STATE();
        }
        if(isValid){
            enablePositiveButton(true);
        }else {
            enablePositiveButton(false);
        }
    }

    /**
     * Inflates the layout, wires every listener and applies theme colours before the dialog is
     * built; the returned dialog is reused for every later updateDialog and showDialog call.
     */
    private AlertDialog initDialog(){
        mBuilder = new AlertDialog.Builder(context);
        LayoutInflater factory = LayoutInflater.from(context);
        View editView = factory.inflate(R.layout.edit_price_alert_dialog_view, null);


        tvFrom = (TextView)editView.findViewById(R.id.tv_currency_name_from);
        tvTo = (TextView)editView.findViewById(R.id.tv_currency_name_to);

        ivFrom = (ImageView)editView.findViewById(R.id.iv_flag_from);
        ivTo = (ImageView)editView.findViewById(R.id.iv_flag_to);


        btnCurrencyFrom = editView.findViewById(R.id.layout_currency_from);
        btnCurrencyTo = editView.findViewById(R.id.layout_currency_to);
        btnSwap = editView.findViewById(R.id.layout_swap_exchange);


        btnSwap.setOnClickListener(this);
        btnCurrencyFrom.setOnClickListener(this);
        btnCurrencyTo.setOnClickListener(this);



        //Add swipe switch
        swUpperPrice = (SwitchCompat)editView.findViewById(R.id.sw_upper);
        swLowerPrice = (SwitchCompat)editView.findViewById(R.id.sw_lower);
        swUpperPrice.setOnCheckedChangeListener(this);
        swLowerPrice.setOnCheckedChangeListener(this);

        etUpperTargetPrice = (EditText) editView.findViewById(R.id.et_upper_target);
        etLowerTargetPrice = (EditText) editView.findViewById(R.id.et_lower_target);
        View btnUpperTarget = editView.findViewById(R.id.btn_upper_target);
        View btnLowerTarget = editView.findViewById(R.id.btn_lower_target);

        etUpperTargetPrice.setOnClickListener(this);
        etLowerTargetPrice.setOnClickListener(this);


        ImageView ivSwapCurrency = (ImageView)editView.findViewById(R.id.iv_swap_currency);
        View layoutCurrencyFromBox = (View)editView.findViewById(R.id.layout_currency_from_box);
        View layoutCurrencyToBox = (View)editView.findViewById(R.id.layout_currency_to_box);


        /// For dark theme
        if(isLightTheme){
            ivSwapCurrency.setColorFilter(ContextCompat.getColor(context,
                    R.color.colorAccent));

        }else {

            tvFrom.setTextColor(ContextCompat.getColor(context,
                            android.R.color.black));
            tvTo.setTextColor(ContextCompat.getColor(context,
                    android.R.color.black));

            etUpperTargetPrice.setTextColor(ContextCompat.getColor(context,
                    android.R.color.black));
            etLowerTargetPrice.setTextColor(ContextCompat.getColor(context,
                    android.R.color.black));

            ivSwapCurrency.setColorFilter(ContextCompat.getColor(context,
                            R.color.custom_toolbar_control_color_dark));

            layoutCurrencyFromBox.setBackgroundResource(R.drawable.edit_text_border_dark);
            layoutCurrencyToBox.setBackgroundResource(R.drawable.edit_text_border_dark);
            btnUpperTarget.setBackgroundResource(R.drawable.edit_text_border_dark);
            btnLowerTarget.setBackgroundResource(R.drawable.edit_text_border_dark);


        }


        mBuilder.setTitle(R.string.dialog_title_edit_price_alert);

        // On Set, both triggered flags are cleared so a previously fired alert can fire again, and
        // the service flag is recomputed from the activation switches before the listener gets the
        // object.
        mBuilder.setPositiveButton(
                R.string.set_alert,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(listener != null){
                            if(isAddPriceAlert){
                                priceAlert.setIsTriggeredUpperPrice(false);
                                priceAlert.setIsTriggeredLowerPrice(false);
                                updateServiceOnOff();
                                listener.add(priceAlert);
                            }else{
                                priceAlert.setIsTriggeredUpperPrice(false);
                                priceAlert.setIsTriggeredLowerPrice(false);
                                updateServiceOnOff();
                                listener.edit(priceAlert);
                            }

                        }
                    }
                });

        // The label is replaced in showDialog, so in add mode this button reads Cancel and only
        // closes the dialog.
        mBuilder.setNegativeButton(
                R.string.remove_alert,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(listener != null) {
                            if (!isAddPriceAlert) {
                                listener.remove(priceAlert);
                            }
                        }
                    }
                });

        mBuilder.setView(editView);
        return mBuilder.create();
    }

    private void hide(){
        mDialog.hide();
    }


    /**
     * The service is on when at least one target is active; for example upper off and lower on
     * still gives true, and only both off gives false.
     */
    private void updateServiceOnOff(){
        boolean isOnUpper = priceAlert.isActivateUpperPrice();
        boolean isOnLower = priceAlert.isActivateLowerPrice();
        if(isOnUpper){
            priceAlert.setIsServiceOn(true);
        }else if(isOnLower){
            priceAlert.setIsServiceOn(true);
        }else {
            priceAlert.setIsServiceOn(false);
        }
    }

    private void setErrorTextColor(EditText etView){
        etView.setTextColor(ContextCompat.getColor(context, R.color.color_red));
    }

    private void resetTextColor(EditText etView){
        if(isLightTheme) {
            etView.setTextColor(Color.BLACK);
        }else {
            etView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Used in add mode. Example: upper 1.10 and lower 1.10 turn both fields red, switch both
     * targets off and disable Set. A cached lower of 1.20 against an upper of 1.10 turns only the
     * lower off and returns false while Set stays enabled; otherwise both are switched on. Each
     * setChecked call also updates the alert's activation flags through onCheckedChanged.
     */
    private boolean preCheckAlertPrice(){
        double upper = priceAlert.getUpperTargetPrice();
        double lower = priceAlert.getLowerTargetPrice();
        //pre-check
        if(lower == upper){
            setErrorTextColor(etLowerTargetPrice);
            setErrorTextColor(etUpperTargetPrice);

            swLowerPrice.setChecked(false);
            swUpperPrice.setChecked(false);
            enablePositiveButton(false);
            return false;

        }else if(lowerTargetPrice > upper){
            setErrorTextColor(etLowerTargetPrice);
            swLowerPrice.setChecked(false);

            resetTextColor(etUpperTargetPrice);
            swUpperPrice.setChecked(true);
            enablePositiveButton(true);
            return false;

        }else{
            resetTextColor(etUpperTargetPrice);
            swUpperPrice.setChecked(true);

            resetTextColor(etLowerTargetPrice);
            swLowerPrice.setChecked(true);
            enablePositiveButton(true);
            return true;
        }
    }

    /**
     * Runs after a currency change; since those paths write the same rate into both targets, it
     * normally takes the equal branch and turns both targets off until the user enters a new one.
     */
    private boolean preCheckAlertPrice_ON_CHANGE_CURRENCY_CODE(){
        double upper = priceAlert.getUpperTargetPrice();
        double lower = priceAlert.getLowerTargetPrice();
        //pre-check
        if(lower == upper){
            setErrorTextColor(etLowerTargetPrice);
            setErrorTextColor(etUpperTargetPrice);

            swLowerPrice.setChecked(false);
            swUpperPrice.setChecked(false);
            enablePositiveButton(false);
            return false;

        }else if(lowerTargetPrice > upper){
            setErrorTextColor(etLowerTargetPrice);
            swLowerPrice.setChecked(false);

            resetTextColor(etUpperTargetPrice);
            swUpperPrice.setChecked(true);
            enablePositiveButton(true);
            return false;

        }else{
            resetTextColor(etUpperTargetPrice);
            swUpperPrice.setChecked(true);

            resetTextColor(etLowerTargetPrice);
            swLowerPrice.setChecked(true);
            enablePositiveButton(true);
            return true;
        }
    }



    /**
     * Edit mode never changes the switches here, and a cached lower above the upper still returns
     * true, so only equal targets disable Set.
     */
    private boolean preCheckAlertPrice_EDIT_STATE(){
        double upper = priceAlert.getUpperTargetPrice();
        double lower = priceAlert.getLowerTargetPrice();
        //pre-check
        if(lower == upper){
            setErrorTextColor(etLowerTargetPrice);
            setErrorTextColor(etUpperTargetPrice);
            enablePositiveButton(false);
            return false;

        }else if(lowerTargetPrice > upper){
            setErrorTextColor(etLowerTargetPrice);
            resetTextColor(etUpperTargetPrice);

            enablePositiveButton(true);
            return true;

        }else{
            resetTextColor(etUpperTargetPrice);
            resetTextColor(etLowerTargetPrice);

            enablePositiveButton(true);
            return true;
        }
    }

    /////////////《< Getter - Setter-- />/////////////
    public void setContext(Context context) {
        this.context = context;
    }

    public void setPriceAlert(PriceAlert priceAlert) {
        this.priceAlert = priceAlert;
    }

    public void setIsAddPriceAlert(boolean isAddPriceAlert) {
        this.isAddPriceAlert = isAddPriceAlert;
    }

    public Context getContext() {
        return context;
    }


    public PriceAlert getPriceAlert() {
        return priceAlert;
    }

    public boolean isAddPriceAlert() {
        return isAddPriceAlert;
    }

    /////////////////《 <Controller/> 》///////////////
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.layout_currency_from:
                getCurrencyCode(PriceAlertActivity.REQ_CURRENCY_CODE_FROM);
                break;
            case R.id.layout_currency_to:
                getCurrencyCode(PriceAlertActivity.REQ_CURRENCY_CODE_TO);
                break;

            case R.id.layout_swap_exchange:
                onSwapButtonClicked();
                break;
            case R.id.et_upper_target:
                onClickedUpperTarget();
                break;
            case R.id.et_lower_target:
                onClickedLowerTarget();
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id){
            case R.id.sw_upper:
                onActivateUpperTarget(isChecked);
                break;
            case R.id.sw_lower:
                onActivateLowerTarget(isChecked);
                break;
        }
    }

    /**
     * The field's current text is passed to the calculator as its starting value.
     */
    private void onClickedUpperTarget(){
        isChangingUpperPrice =true;
        String editNumber = etUpperTargetPrice.getText().toString();
        dialogCalculator.show(editNumber);
    }

    private void onClickedLowerTarget(){
        isChangingUpperPrice = false;
        String editNumber = etLowerTargetPrice.getText().toString();
        dialogCalculator.show(editNumber);
    }

    /**
     * Swaps the pair by passing the current to code as the new from code and the reverse; the
     * targets are then reset to the new rate.
     */
    private void onSwapButtonClicked(){
        String cf = priceAlert.getCurrencyCodeTo();
        String ct = priceAlert.getCurrencyCodeFrom();

        onResetCurrencyCode(cf, ct);
    }

    /**
     * Public so a chosen code can be fed back after a search. The rate is formatted first and then
     * parsed back, so the stored target equals the displayed text; both targets get the same rate,
     * which makes the following pre-check switch both off.
     */
    public void onChangeCurrencyCodeFrom(String newCurrencyCodeFrom){
        priceAlert.setCurrencyCodeFrom(newCurrencyCodeFrom);
        tvFrom.setText(newCurrencyCodeFrom);
        flagResIdFrom = WidgetUtils.getFlagResourcesId(context, newCurrencyCodeFrom);
        ivFrom.setImageResource(flagResIdFrom);
        String currencyTo = priceAlert.getCurrencyCodeTo();
        String currencyFrom = newCurrencyCodeFrom;

        // getExchangeRateAutoCheck takes the to code first and the from code second.
        String rate = MyUtils.numberOfDecimals(converter.getExchangeRateAutoCheck(currencyTo, currencyFrom, context));

        etUpperTargetPrice.setText(rate);
        etLowerTargetPrice.setText(rate);

        double rateAsDouble = toDoubleValue(rate);
        priceAlert.setUpperTargetPrice(rateAsDouble);
        priceAlert.setLowerTargetPrice(rateAsDouble);
        preCheckAlertPrice_ON_CHANGE_CURRENCY_CODE();

    }

    /**
     * Mirror of onChangeCurrencyCodeFrom for the target currency, with the same rate reset and
     * pre-check.
     */
    public void onChangeCurrencyCodeTo(String newCurrencyCodeTo){
        priceAlert.setCurrencyCodeTo(newCurrencyCodeTo);
        tvTo.setText(newCurrencyCodeTo);
        flagResIdTo = WidgetUtils.getFlagResourcesId(context, newCurrencyCodeTo);
        ivTo.setImageResource(flagResIdTo);

        String currencyTo = newCurrencyCodeTo;
        String currencyFrom = priceAlert.getCurrencyCodeFrom();

        String rate = MyUtils.numberOfDecimals(converter.getExchangeRateAutoCheck(currencyTo, currencyFrom, context));
        etUpperTargetPrice.setText(rate);
        etLowerTargetPrice.setText(rate);

        double rateAsDouble = toDoubleValue(rate);
        priceAlert.setUpperTargetPrice(rateAsDouble);
        priceAlert.setLowerTargetPrice(rateAsDouble);
        preCheckAlertPrice_ON_CHANGE_CURRENCY_CODE();

    }


    /**
     * Unlike the single-side changes, the stored targets come from a separate unformatted rate
     * lookup, so they may carry more decimals than the displayed text.
     */
    public void onResetCurrencyCode(String newCurrencyCodeFrom, String newCurrencyCodeTo){
        /// for from
        priceAlert.setCurrencyCodeFrom(newCurrencyCodeFrom);
        tvFrom.setText(newCurrencyCodeFrom);
        flagResIdFrom = WidgetUtils.getFlagResourcesId(context, newCurrencyCodeFrom);
        ivFrom.setImageResource(flagResIdFrom);

        /// for to
        priceAlert.setCurrencyCodeTo(newCurrencyCodeTo);
        tvTo.setText(newCurrencyCodeTo);
        flagResIdTo = WidgetUtils.getFlagResourcesId(context, newCurrencyCodeTo);
        ivTo.setImageResource(flagResIdTo);
        String rate = getExchangeRateString(newCurrencyCodeFrom, newCurrencyCodeTo);
        etUpperTargetPrice.setText(rate);
        etLowerTargetPrice.setText(rate);

        double doubleRate = getExchangeRateDouble(newCurrencyCodeFrom, newCurrencyCodeTo);

        priceAlert.setUpperTargetPrice(doubleRate);
        priceAlert.setLowerTargetPrice(doubleRate);
        preCheckAlertPrice_ON_CHANGE_CURRENCY_CODE();

    }

    // Get currency code

    private void getCurrencyCode2(int my_requestCode){
        Intent intent = new Intent(context, SearchCurrencyActivity.class);
        PriceAlertActivity priceAlertActivity
                = (PriceAlertActivity)context;
        priceAlertActivity.startActivityForResult(intent, my_requestCode);
    }

    /**
     * Nothing happens when no listener is set.
     */
    private void getCurrencyCode(int my_requestCode){
        if(listener != null)
        listener.onClickedSearchCurrency(my_requestCode);
    }



    ///////Update exchange rate

    private double getExchangeRateDouble(String fromCurrency, String toCurrency){
        return converter.getExchangeRateAutoCheck(toCurrency, fromCurrency, context);
    }

    private String getExchangeRateString(String fromCurrency, String toCurrency) {
        double exchangeRate = converter.getExchangeRateAutoCheck(toCurrency, fromCurrency, context);
        return MyUtils.numberOfDecimals(exchangeRate);
    }



    ///Action when change

    private void onActivateUpperTarget(boolean isOn){
        priceAlert.setIsActivateUpperPrice(isOn);
    }

    private void onActivateLowerTarget(boolean isOn){
        priceAlert.setIsActivateLowerPrice(isOn);
    }

    /**
     * Stores the calculator result, then checks it against the lower target. Example with the
     * lower switch on and lower 1.10: an upper of 1.10 switches both off and disables Set; 1.00
     * turns the upper red and off while the lower stays on; 1.20 switches both on. When the lower
     * switch is off, the upper is simply switched on, and the second block decides the final text
     * colour.
     */
    private void onChangeUpperPrice(String sUpperPrice){
        etUpperTargetPrice.setText(sUpperPrice);
        //set
        double newUpper = toDoubleValue(sUpperPrice);
        priceAlert.setUpperTargetPrice(newUpper);
        /// check
        double upper = priceAlert.getUpperTargetPrice();
        double lower = priceAlert.getLowerTargetPrice();
        if(swLowerPrice.isChecked()){
            if(upper == lower){
                setErrorTextColor(etLowerTargetPrice);
                swLowerPrice.setChecked(false);

                setErrorTextColor(etUpperTargetPrice);
                swUpperPrice.setChecked(false);
                //disable save button
                enablePositiveButton(false);
                return;
            }
        }else {
            setErrorTextColor(etUpperTargetPrice);
            swUpperPrice.setChecked(true);
            enablePositiveButton(true);
        }

        if(swLowerPrice.isChecked()){
            if(upper < lower){
                setErrorTextColor(etUpperTargetPrice);
                swUpperPrice.setChecked(false);

                resetTextColor(etLowerTargetPrice);
                swLowerPrice.setChecked(true);
                enablePositiveButton(true);
            }else{
                resetTextColor(etUpperTargetPrice);
                swUpperPrice.setChecked(true);
                resetTextColor(etLowerTargetPrice);
                swLowerPrice.setChecked(true);
                enablePositiveButton(true);
            }
        }else{
            resetTextColor(etUpperTargetPrice);
            swUpperPrice.setChecked(true);
            enablePositiveButton(true);
        }



    }

    /**
     * Mirror of onChangeUpperPrice for the lower target. Example with the upper switch on and
     * upper 1.10: a lower of 1.10 switches both off; 1.20 turns the lower red and off; 1.00
     * switches both on. With the upper switch off, the lower is switched on and Set is enabled.
     */
    private void onChangeLowerPrice(String sLowerPrice){
        etLowerTargetPrice.setText(sLowerPrice);
        //set
        double newLower = toDoubleValue(sLowerPrice);
        priceAlert.setLowerTargetPrice(newLower);
        ///check
        double upper = priceAlert.getUpperTargetPrice();
        double lower = priceAlert.getLowerTargetPrice();
        if(swUpperPrice.isChecked()){
            if(lower == upper){
                setErrorTextColor(etLowerTargetPrice);
                swLowerPrice.setChecked(false);

                setErrorTextColor(etUpperTargetPrice);
                swUpperPrice.setChecked(false);
                enablePositiveButton(false);
                return;
            }
        }else {
            resetTextColor(etUpperTargetPrice);

            enablePositiveButton(true);
        }

        if(swUpperPrice.isChecked()){
            if(lower > upper){
                setErrorTextColor(etLowerTargetPrice);
                swLowerPrice.setChecked(false);

                resetTextColor(etUpperTargetPrice);
                swUpperPrice.setChecked(true);
                enablePositiveButton(true);
            }else{
                resetTextColor(etUpperTargetPrice);
                swUpperPrice.setChecked(true);
                resetTextColor(etLowerTargetPrice);
                swLowerPrice.setChecked(true);
                enablePositiveButton(true);
            }
        }else{
            resetTextColor(etLowerTargetPrice);
            swLowerPrice.setChecked(true);
            enablePositiveButton(true);
        }



    }

    /**
     * Like the other button helpers, it only works once the dialog has been shown.
     */
    private void enablePositiveButton(boolean isEnable){
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isEnable);
    }
    private void enableNegativeButton(boolean isEnable){
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(isEnable);
    }

    private void setTextNegativeButton(String text){
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(text);
    }

    /**
     * Accepts a decimal comma: "1,5" becomes "1.5" and parses to 1.5. Text that still fails to
     * parse, such as "1,234.5" which turns into "1.234.5", yields 0.
     */
    public double toDoubleValue(String str){
        String ret = str;
        if(str.contains(",")){
            ret = str.replace(",", ".");
        }
        double dblPrice = 0d;
        try{
            dblPrice = Double.valueOf(ret);
        }catch(NumberFormatException e){

        }
        return dblPrice;
    }
    public String toStringValue(double price){

        return MyUtils.numberOfDecimals(price);
    }


    /**
     * add and edit are called from the Set button depending on isAddPriceAlert, remove only from
     * the negative button in edit mode, and onClickedSearchCurrency from the two currency boxes
     * with the matching request code.
     */
    public interface PriceAlertEditListener {
        void add(PriceAlert item);
        void edit(PriceAlert item);
        void remove(PriceAlert item);
        void onClickedSearchCurrency(int requestCode);
    }



}
