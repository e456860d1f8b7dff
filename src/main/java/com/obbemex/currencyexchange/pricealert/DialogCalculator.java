/*
 * Shows a calculator inside an AlertDialog, pre-filled with an amount, and passes the display
 * value back through CalculatorListener when OK is pressed. onCreateDialog inflates the layout and
 * wires every key. Digit keys build mLastInput, and operator keys either store the display in
 * mTempResult or first evaluate the pending operation. Equals and percent call calculate, which
 * parses both strings as doubles and formats the result. All keys share the four state fields, so
 * an operator key must come before the second operand for a binary result. Commas and dots are
 * both accepted as decimal separators and turned into dots before parsing.
 */
package com.obbemex.currencyexchange.pricealert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.utils.DeviceUtil;
import com.obbemex.currencyexchange.utils.MyUtils;
import com.obbemex.currencyexchange.utils.ThemeManager;

public class DialogCalculator{
    private EditText mCalcDisplay;
    /**
     * Left operand and running result as display text; it may hold a comma, since calculate turns
     * commas into dots.
     */
    private String mTempResult;
    /**
     * Digits typed since the last operator; an empty string means no second operand yet, and "0"
     * is replaced by the next digit.
     */
    private String mLastInput;
    /**
     * Pending operator, one of "+", "-", "x", "/", or empty when none is pending; calculate
     * matches these exact strings.
     */
    private String mLastOp;
    /**
     * Value recalled by MR; M+ overwrites it with the display text, and show and onCreateDialog
     * reset it to "0".
     */
    private String mMemory;
    private String strAmount;
	private Dialog dialog;
	private Context context;
	private CalculatorListener calculatorListener;
    public interface CalculatorListener{
        void result(String val);
    }

	/**
	 * The dialog is built right away, so mCalcDisplay exists before the first show call.
	 */
	public DialogCalculator(Context _context, String mAmount, CalculatorListener _calculatorListener){
		context = _context;
		strAmount = mAmount;
		calculatorListener = _calculatorListener;
		dialog = onCreateDialog(_context, mAmount, _calculatorListener);
	}
	
	/**
	 * Each show resets input, operator and memory, and the running result to the shown amount.
	 */
	public void show(String mAmount) {
		mLastInput = "";
        mLastOp = "";
        mMemory = "0";
		// The rebuild branch gets the display and mTempResult set inside onCreateDialog; the else
		// branch reuses the existing views and so must set them again by hand.
		if (dialog == null) {
			dialog = onCreateDialog(context, mAmount, calculatorListener);
            dialog.show();
		}else {
			mCalcDisplay.setText(mAmount);
			mTempResult = mCalcDisplay.getText().toString();
			dialog.show();
		}
	}
	
	/**
	 * Besides returning the dialog, this rebinds mCalcDisplay and resets the calculator fields, so
	 * calling it again replaces the view that every other method writes to.
	 */
	public Dialog onCreateDialog(final Context c, String amount, final CalculatorListener calculatorListener){	
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater inflater = LayoutInflater.from(c);
        View view = inflater.inflate(R.layout.calculator, null);

        mCalcDisplay = (EditText) view.findViewById(R.id.et_cal_display);
        // Typing is blocked by making the display unfocusable; only the key handlers below set its
        // text.
        mCalcDisplay.setFocusable(false);
        if (!ThemeManager.isLightTheme(c)) {
        	mCalcDisplay.setTextColor(ContextCompat.getColor(c, R.color.textColorSecondary));
        	mCalcDisplay.setBackgroundResource(R.drawable.edit_text_border_dark);
        }else {
        	mCalcDisplay.setTextColor(ContextCompat.getColor(c, R.color.textColorSecondary));
        }
        mCalcDisplay.setText(amount);
        mCalcDisplay.setCursorVisible(false);
        builder.setView(view);
		
		
		
		
		// The pre-filled amount becomes the left operand, so an operator and a number work on it
		// straight away: amount 100, then +, 5, = gives 105.
		mTempResult = mCalcDisplay.getText().toString();
        mLastInput = "";
        mLastOp = "";
        mMemory = "0";
        
        TextView btn_mr = (TextView) view.findViewById(R.id.btn_mr);
        btn_mr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recalled memory becomes the current operand, so a following operator or equals
                // uses it.
                mLastInput = mMemory;
                mCalcDisplay.setText(mMemory);
            }

        });
        
        TextView btn_mplus = (TextView) view.findViewById(R.id.btn_mplus);
        btn_mplus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the display as it is, replacing the earlier memory rather than adding to
                // it.
                mMemory = mCalcDisplay.getText().toString().trim();
            }

        });

        TextView btn_equal = (TextView) view.findViewById(R.id.btn_equal);
        btn_equal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Equals does nothing without a pending operator. With no new operand the left
                // operand is used again, so 5, +, = gives 10.
                if (!mLastOp.equals("")) {
                    if (mLastInput.equals("")) {
                        mLastInput = mTempResult;
                    }                   
                    handleEqual();
                }
            }

        });

        TextView btn_plus = (TextView) view.findViewById(R.id.btn_plus);
        btn_plus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With both an operand and an operator pending, the earlier operation is evaluated
                // first, which chains left to right: 2, +, 3, x, 4, = computes (2+3)*4 = 20.
                // Otherwise the display becomes the left operand, which also carries a shown
                // result into a new operation.
                if (!mLastInput.equals("") && !mLastOp.equals("")) {
                    handleEqual();
                }else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "+";
            }

        });

        TextView btn_minus = (TextView) view.findViewById(R.id.btn_minus);
        btn_minus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same chaining rule as the plus key, leaving "-" pending.
                if (!mLastInput.equals("") && !mLastOp.equals("")) {
                    handleEqual();
                }else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "-";
            }

        });

        TextView btn_multiply = (TextView) view.findViewById(R.id.btn_multiply);
        btn_multiply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same chaining rule as the plus key, leaving "x" pending.
                if (!mLastInput.equals("") && !mLastOp.equals("")) {
                    handleEqual();
                }else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "x";
            }

        });

        TextView btn_divide = (TextView) view.findViewById(R.id.btn_divide);
        btn_divide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same chaining rule as the plus key, leaving "/" pending.
                if (!mLastInput.equals("") && !mLastOp.equals("")) {
                    handleEqual();
                }else {
                    mTempResult = mCalcDisplay.getText().toString().trim();
                    mLastInput = "";
                }
                mLastOp = "/";
            }

        });
        
        TextView btn_dot = (TextView) view.findViewById(R.id.btn_dot);
        // The key label follows how MyUtils formats 0.001 with three decimals; a comma in that
        // text means the locale writes decimals with a comma.
        if (MyUtils.convertNumberOfString(0.001, 3).contains(",")) {
        	btn_dot.setText(",");
        }else {
        	btn_dot.setText(".");
        }
       
        btn_dot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               // Only one separator is allowed per operand. If no digits were typed yet, the
               // operand starts with the separator alone, and calculate counts it as 0 if
               // Double.valueOf rejects it.
               if (!mLastInput.contains(",") && !mLastInput.contains(".")) {
                   if (MyUtils.numberOfDecimals(0.001).contains(",")) {
                	   mLastInput += ",";
                   }else {
                	   mLastInput += ".";
                   }
                    mCalcDisplay.setText(mLastInput);
                }
            }

        });

        TextView btn_1 = (TextView) view.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("1");
            }

        });

        TextView btn_2 = (TextView) view.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("2");
            }

        });

        TextView btn_3 = (TextView) view.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("3");
            }

        });

        TextView btn_4 = (TextView) view.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("4");
            }

        });

        TextView btn_5 = (TextView) view.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("5");
            }

        });

        TextView btn_6 = (TextView) view.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("6");
            }

        });

        TextView btn_7 = (TextView) view.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("7");
            }

        });

        TextView btn_8 = (TextView) view.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("8");
            }

        });

        TextView btn_9 = (TextView) view.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("9");
            }

        });

        TextView btn_0 = (TextView) view.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNumber("0");
            }

        });

        TextView btn_percent = (TextView) view.findViewById(R.id.btn_percent);
        btn_percent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               handlePercent();
            }

        });


        TextView btn_clearAll = (TextView) view.findViewById(R.id.btn_clearall);        
        btn_clearAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clear resets operand, result and operator but leaves mMemory; setting mLastInput
                // to "0" lets the next digit replace the zero instead of following it.
                mLastInput = "0";
                mTempResult = "0";
                mLastOp = "";
                mCalcDisplay.setText(mLastInput);

            }

        });
		
		
		builder.setPositiveButton(c.getString(R.string.ok),new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog,int whichButton){
	        	// The display, not mTempResult, is returned, so an unfinished operation is
	        	// dropped. Text that fails to parse becomes 0.0, and the value is formatted with
	        	// the decimals count from the system settings read through DbAdapter.
	        	String mResult = mCalcDisplay.getText().toString();
	            if (mResult.contains(",")) {
	                mResult = mResult.replace(",", ".");
	            }
	            Double mVal = 0.0;
	            try {
	                mVal = Double.valueOf(mResult);
	            } catch (NumberFormatException e) {
	            }
	            String mFormatedResult = MyUtils.convertNumberOfString(mVal, DbAdapter.getSingleInstance().fetchSystemObjectInfo().getNumberOfDecimals());
	            calculatorListener.result(mFormatedResult);
			}
	    });

		builder.setNegativeButton(c.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
		Dialog dialog = builder.create();	
		boolean landscape = DeviceUtil.isLandScape(c);
		Double dWidth = 0.0;
		 // Tablet sizing sets the width to a share of the screen width: 78% or 40% on 7-inch
		 // screens and 79% or 45% on 10-inch screens, for portrait or landscape, keeping the
		 // current height. A 1200 px wide portrait 7-inch screen gives 936 px. The context is cast
		 // to Activity, so on these devices it must be one or a ClassCastException follows.
		 if(DeviceUtil.is7Inch(c) && !landscape){
            dWidth = DeviceUtil.getScreenSizeInPixels((Activity)c).getWidth() * 0.78;
            int height = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(dWidth.intValue(), height);
        }
        if (DeviceUtil.is7Inch(c) && landscape) {
            dWidth = DeviceUtil.getScreenSizeInPixels((Activity)c).getWidth() * 0.40;
            int height = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(dWidth.intValue(), height);
        }
        if (DeviceUtil.is10Inch(c) && !landscape) {
            dWidth = DeviceUtil.getScreenSizeInPixels((Activity)c).getWidth() * 0.79;
            int height = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(dWidth.intValue(), height);
        }
        if(DeviceUtil.is10Inch(c) && landscape){
            dWidth = DeviceUtil.getScreenSizeInPixels((Activity) c).getWidth() * 0.45;
            int height = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(dWidth.intValue(), height);
        }
		
		 dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		 
		return dialog;
	}

	 /**
	  * Takes mLastInput percent of mTempResult and ignores any pending operator: 200, +, 15, %
	  * shows 30. With no new input the second operand is 0, so the result is 0.
	  */
	 public void handlePercent() {
	        mTempResult = calculate("%", mLastInput, mTempResult);
	        mLastOp = "";
	        mLastInput = "";
	        mCalcDisplay.setText(mTempResult);
	    }
	 
	 public void handleNumber(String num) {
	        // A lone "0", set by clear-all or typed, is replaced rather than extended, so 0 then 7
	        // shows 7, not 07.
	        if (mLastInput.equals("0")) {
	            mLastInput = num;
	        }else {
	            mLastInput += num;
	        }
	        mCalcDisplay.setText(mLastInput);
	        mCalcDisplay.setSelection(mCalcDisplay.getText().length());
	    }
	 
	 /**
	     * Handler for when the equals sign is pressed. Applies the pending operation to the stored result
	     * and the last input, then shows the new result.
	     */
	 public void handleEqual() {
	        // Clearing the operand afterwards lets the next operator key take the result from the
	        // display as its left operand.
	        mTempResult = calculate(mLastOp, mLastInput, mTempResult);
	        mLastOp = "";
	        mLastInput = "";
	        mCalcDisplay.setText(mTempResult);
	    }
	 
	 
	 /**
	  * Parses both strings after turning commas into dots, with empty or unparsable text counting
	  * as 0. It then applies lastOp and formats the result through MyUtils.convertNumberOfString
	  * with 5 as the second argument. An empty or unknown operator returns the parsed tempResult;
	  * division by zero follows double rules and gives Infinity or NaN before formatting.
	  */
	 public String calculate(String lastOp, String lastInput, String tempResult) {
	        if (lastInput.contains(",")) {
	            lastInput = lastInput.replace(",", ".");
	        }
	        if (tempResult.contains(",")) {
	            tempResult = tempResult.replace(",", ".");
	        }
	        Double temp = 0.0;
	        Double last = 0.0;
	        if (!tempResult.equals("")) {
	            try {
	                temp = Double.valueOf(tempResult);
	            } catch (NumberFormatException e) {
	            }
	        }
	        if (!lastInput.equals("")) {
	            try {
	                last = Double.valueOf(lastInput);
	            } catch (NumberFormatException e) {
	            }
	        }
	        Double result1 = temp;
	        // Two separate if-chains: "+" and "-" are matched first, then "x", "/" and "%" in a
	        // second chain, where any other non-empty operator keeps result1 as the first chain
	        // set it.
	        if (lastOp.equals("+")) {
	            result1 = temp + last;
	        }else if (lastOp.equals("-")) {
	           	result1 = temp - last;
	        }
	        if (lastOp.equals("x")) {
	            result1 = temp * last;
	        }else if (lastOp.equals("/")) {
	            result1 = temp / last;
	        }else if (lastOp.equals("%")) {
	           // Percent of the running value: temp 200 and last 15 give 200*15*0.01 = 30.
	           result1 = temp * last * 0.01;
	           
	        }else if (!lastOp.equals("")) {
	        	result1 = result1;
	        }
	        return MyUtils.convertNumberOfString(result1, 5);
	    }

}
