// Stand-in for com.melnykov.fab.FloatingActionButton (the served artifact takes the old
// support-library RecyclerView): a round ImageButton in the theme's accent colour, with the
// pressed and ripple colours set, that slides out of view while an AndroidX RecyclerView scrolls
// down and back while it scrolls up.
package com.melnykov.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

public class FloatingActionButton extends ImageButton {

    private int colorNormal;
    private int colorPressed;
    private int colorRipple;
    private boolean visible = true;

    public FloatingActionButton(Context context) {
        super(context);
        init(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            colorNormal = value.data;
        } else {
            colorNormal = 0xff2196f3;
        }
        colorPressed = colorNormal;
        colorRipple = colorNormal;
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setColorRipple(int color) {
        colorRipple = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, circle(colorPressed));
        drawable.addState(new int[]{}, circle(colorNormal));
        setBackground(new RippleDrawable(ColorStateList.valueOf(colorRipple), drawable, null));
    }

    private static Drawable circle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    /** Hides the button while the list scrolls down and shows it while it scrolls up. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    setShown(false);
                } else if (dy < 0) {
                    setShown(true);
                }
            }
        });
    }

    private void setShown(boolean shown) {
        if (visible == shown) {
            return;
        }
        visible = shown;
        int bottomMargin = 0;
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            bottomMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
        }
        animate().translationY(shown ? 0 : getHeight() + bottomMargin).setDuration(200);
    }
}
