/*
 * Holds the views of one alert row and forwards row clicks and switch toggles to an
 * OnNewsItemClickedListener, along with the row's layout position. The adapter pushes data in
 * through the setters. isFingerTouch separates toggles made by the user from the programmatic
 * setChecked in setEnabled, so only user toggles reach OnSwitchChanged.
 */
package com.obbemex.currencyexchange.newsalert;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.adapters_recycler.OnNewsItemClickedListener;

public class NewsItemVH extends RecyclerView.ViewHolder
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private View mRootView;
    private ImageView ivFlag;
    private TextView tvCurrencyCode;
    private TextView tvAlertFreq;
    private TextView tvStartTime;
    private SwitchCompat sw;
    /**
     * Stays false while the switch is being set from code, and setEnabled sets it afterwards, so
     * no toggle is reported before the first bind.
     */
    private boolean isFingerTouch = false;

    private OnNewsItemClickedListener mListener;

    public NewsItemVH(View itemView, OnNewsItemClickedListener onNewsItemClickedListener) {
        super(itemView);

        mRootView = itemView;
        // The whole row is the click target; the switch gets its own checked-change listener
        // below.
        itemView.setOnClickListener(this);

        mListener = onNewsItemClickedListener;

        ivFlag = (ImageView) itemView.findViewById(R.id.iv_currency_flag);
        tvCurrencyCode = (TextView) itemView.findViewById(R.id.tv_currency_code);
        tvAlertFreq = (TextView) itemView.findViewById(R.id.tv_alert_freq);
        tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);

        sw = (SwitchCompat) itemView.findViewById(R.id.sw_enabled);
        sw.setOnCheckedChangeListener(this);
        isFingerTouch = false;
    }

    public static NewsItemVH newInstance(View itemView, OnNewsItemClickedListener onNewsItemClickedListener){
        return new NewsItemVH(itemView, onNewsItemClickedListener);
    }


    public void setFlag(int flagId){
        ivFlag.setImageResource(flagId);
    }

    public void setCurrencyCode(String currencyCode){
        tvCurrencyCode.setText(currencyCode);
    }

    public void setAlertFreq(String freqAlter){
        tvAlertFreq.setText(freqAlter);
    }

    public void setStartTime(String startTime){
        tvStartTime.setText(startTime);
    }

    /**
     * setChecked fires onCheckedChanged synchronously, so the flag is cleared around the call to
     * stop the rebinding of a recycled row from reporting a toggle the user never made.
     */
    public void setEnabled(boolean isEnabled){
        isFingerTouch = false;
        sw.setChecked(isEnabled);
        isFingerTouch = true;
    }

    public Context getContext(){
        return mRootView.getContext();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.sw_enabled) {
            if (mListener != null) {
                return;
            }
        }

        if (mListener != null) {
            // getLayoutPosition gives the position as currently laid out, which the listener
            // receives together with the clicked view.
            mListener.OnItemClicked(v, getLayoutPosition());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (id == R.id.sw_enabled) {
            if (mListener != null && isFingerTouch) {
                mListener.OnSwitchChanged(buttonView, getLayoutPosition(), isChecked);
            }
        }
    }

}
