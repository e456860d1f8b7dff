package com.obbemex.houseads2.utils.content.menu;

import android.content.Context;

/**
 * A menu item held outside any menu: id, order, title and icon for a view that shows it itself
 * (HandyMenuView). AppCompat's ActionMenuItem does the work.
 */
public class ActionMenuItem extends androidx.appcompat.view.menu.ActionMenuItem {

    public ActionMenuItem(Context context, int group, int id, int categoryOrder, int ordering, CharSequence title) {
        super(context, group, id, categoryOrder, ordering, title);
    }

}
