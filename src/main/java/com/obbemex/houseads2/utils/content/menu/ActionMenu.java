package com.obbemex.houseads2.utils.content.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * A menu with no view: it only collects the items a MenuInflater adds, for a view that shows them
 * itself (HandyMenuView). AppCompat's MenuBuilder does the work.
 */
public class ActionMenu extends MenuBuilder {

    public ActionMenu(Context context) {
        super(context);
    }

}
