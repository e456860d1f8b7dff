/*
 * Shows AppDialog for the AppManager's current app inside a plain host activity. It checks that
 * the dialog shows the app's name, description and image, and that it reports a download click and
 * then the dismissal through the callback. Both events go into one list, so their order is checked
 * as well.
 */
package com.obbemex.houseads2.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.houseads2.R;
import com.obbemex.houseads2.library.houseads.AppManager;
import com.obbemex.houseads2.model.ads.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AppDialogTest extends AppTestCase {

	@Test
	public void showsOneAppAndReportsDownloadAndDismiss() throws Exception {
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		App app = AppManager.getInstance(host).getCurrentApp();
		List<Object> events = new ArrayList<>();
		AppDialog dialog = AppDialog.newInstance(app);
		// The callback is set before show, so it is in place by the time the dialog's controls are
		// clicked.
		dialog.setAppCallbacks(new AppDialog.AppCallback() {
			@Override
			public void onDownloadClick(View v, App clicked) {
				events.add(clicked);
			}

			@Override
			public void onDismiss() {
				events.add("dismissed");
			}
		});
		dialog.show(host.getSupportFragmentManager(), "app");
		// Idling the main looper lets the fragment transaction commit, so getDialog returns the
		// dialog on screen.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog shown = dialog.getDialog();
		assertEquals(app.getName(), ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals(app.getDescription(), ((TextView) shown.findViewById(R.id.feature_text)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.image).getVisibility());

		shown.findViewById(R.id.download).performClick();
		// The callback receives the very App instance that was passed to newInstance.
		assertSame(app, events.get(0));
		shown.findViewById(R.id.close).performClick();
		// The dismissal is only reported after the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("dismissed", events.get(1));
	}
}
