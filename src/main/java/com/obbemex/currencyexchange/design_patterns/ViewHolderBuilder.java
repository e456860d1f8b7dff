/*
 * Base for the row builders: it keeps the inflated row view that each subclass's build() wraps in
 * its holder.
 */
package com.obbemex.currencyexchange.design_patterns;

import android.view.View;

public abstract class ViewHolderBuilder implements ViewHolderPlan {

    protected View view;

    public ViewHolderBuilder(View view) {
        this.view = view;
    }

}
