package com.obbemex.currencyexchange;

import androidx.fragment.app.Fragment;

/**
 * Fragment for a right-hand navigation drawer. MainActivity keeps a field of this type but the
 * current layouts have no such drawer, so nothing shows it.
 */
public class MenuItemsFragment extends Fragment {
}
