/*
 * Inflates the settings menu into the menu view, once as rows and once as a grid, with callbacks
 * that record the tapped item ids and count completions. Each test reads the view's children or
 * its grid adapter and checks the title and id of each item.
 */
package com.obbemex.houseads2.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.IoOnCallingThread;
import com.obbemex.houseads2.R;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HandyMenuViewTest extends AppTestCase {

	@Rule
	public IoOnCallingThread io = new IoOnCallingThread();

	/**
	 * JUnit makes a new instance for each test, so both fields start empty and zero.
	 */
	private final List<Integer> clicked = new ArrayList<>();
	private int completed;

	private HandyMenuView build(boolean grid) {
		Context context = RuntimeEnvironment.getApplication();
		HandyMenuView view = new HandyMenuView(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.hmv_menu, "@menu/menu_settings")
				.addAttribute(R.attr.hmv_useGrid, String.valueOf(grid)).build());
		// The callbacks are set before the looper is idled, so the one onCompleted call the first
		// test expects is counted.
		view.setCallbacks(new HandyMenuView.Callbacks() {
			@Override
			public void onCompleted() {
				completed++;
			}

			@Override
			public void OnClick(View v, int itemId) {
				clicked.add(itemId);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private static String alertTitle() {
		return RuntimeEnvironment.getApplication().getString(R.string.menu_item_alert);
	}

	@Test
	public void buildsOneRowPerMenuItemAndReportsTheTappedItemsId() {
		HandyMenuView view = build(false);
		// In list mode each of the two menu items becomes a direct child, and building fires
		// onCompleted exactly once.
		assertEquals(2, view.getChildCount());
		assertEquals(1, completed);
		assertEquals(alertTitle(), view.findViewByTextView(R.id.item_add_alert).getText().toString());
		// Children follow the menu's order, so the first row is the refresh item.
		view.getChildAt(0).performClick();
		assertEquals(R.id.item_refresh, (int) clicked.get(0));
	}

	@Test
	public void gridShowsTheMenuItemsAndReportsTheTappedItemsId() {
		HandyMenuView view = build(true);
		// In grid mode the items live only in the grid's adapter, so a lookup by item id among the
		// rows finds nothing.
		assertNull(view.findViewByTextView(R.id.item_add_alert));
		GridView grid = (GridView) view.getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals(alertTitle(), ((TextView) cell.findViewById(R.id.item_name)).getText().toString());
		// The item at position 1 of the grid's adapter is the add-alert item, the same second item
		// as in list mode.
		grid.performItemClick(cell, 1, 0);
		assertEquals(R.id.item_add_alert, (int) clicked.get(0));
	}
}
