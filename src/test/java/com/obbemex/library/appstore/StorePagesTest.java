/*
 * Checks the store URIs that two static helpers, Store and StoreManager, and the StoreBuild stores
 * open for Play, Samsung and Amazon. Each helper call starts one activity, and nextPage reads it
 * back from the application shadow. Because the tests switch stores with reinit, the After method
 * puts back the Play lite setup. The last tests cover the upgrade dialog and what happens when no
 * app can open a link: an exception, a toast, or no activity at all.
 */
package com.obbemex.library.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;


import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.houseads2.library.store.ActivityNotAvailableException;
import com.obbemex.houseads2.library.store.StoreManager;
import com.obbemex.library.store.IStore;
import com.obbemex.library.store.StoreBuild;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store helpers open product, pro-product and company pages of the configured store; the app
 * itself stays lite.
 */
public class StorePagesTest extends AppTestCase {

	/**
	 * All pages are started from the application context, not from an activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** init only sets the shared stores once per process: put back what MyApplication sets. */
	@After
	public void restoreStores() {
		// reinit changes process-wide state, so without this reset a later test would keep the
		// Samsung or Amazon store from an earlier one.
		Store.reinit(Store.VERSION.LITE, Store.STORE.PLAY);
		StoreManager.reinit(StoreManager.VERSION.LITE, StoreManager.STORE.PLAY);
	}

	/**
	 * Pops the oldest started activity and returns its data URI; it fails with a null pointer if
	 * nothing was started. Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so
	 * the flag is checked on every page.
	 */
	private String nextPage() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return intent.getDataString();
	}

	@Test
	public void playPages_fromTheNamedResources_appStaysLite() throws Exception {
		assertFalse(Store.isPro());
		assertFalse(StoreManager.isPro());
		// get builds a store for a given version and store without changing the shared one, so the
		// helpers below still use Play.
		assertTrue(StoreManager.get(StoreManager.VERSION.LITE, StoreManager.STORE.AMAZON).isStoreName(StoreManager.STORE.AMAZON));
		assertTrue(Store.get(Store.VERSION.LITE, Store.STORE.AMAZON).isStoreName(Store.STORE.AMAZON));

		StoreManager.startProProductPage(app);
		// The pro product page uses the lite package name with 10 appended,
		// com.obbemex.currencyexchange10.
		assertEquals("market://details?id=com.obbemex.currencyexchange10", nextPage());
		StoreManager.startProductPage(app);
		assertEquals("market://details?id=com.obbemex.currencyexchange", nextPage());
		StoreManager.startCompanyPage(app);
		assertEquals("market://search?q=pub:\"Example Soft Ltd\"", nextPage());

		Store.startProProductPage(app);
		assertEquals("market://details?id=com.obbemex.currencyexchange10", nextPage());
		Store.startCompanyPage(app);
		assertEquals("market://search?q=pub:\"Example Soft Ltd\"", nextPage());
	}

	@Test
	public void samsungAndAmazonPages() throws Exception {
		// Both helpers are switched, since StoreManager and Store keep separate settings.
		StoreManager.reinit(StoreManager.VERSION.LITE, StoreManager.STORE.SAMSUNG);
		Store.reinit(Store.VERSION.LITE, Store.STORE.SAMSUNG);
		StoreManager.startProProductPage(app);
		assertEquals("samsungapps://ProductDetail/com.obbemex.currencyexchange10", nextPage());
		Store.startCompanyPage(app);
		assertEquals("samsungapps://SellerDetail/examplesoft", nextPage());

		StoreManager.reinit(StoreManager.VERSION.LITE, StoreManager.STORE.AMAZON);
		Store.reinit(Store.VERSION.LITE, Store.STORE.AMAZON);
		StoreManager.startProProductPage(app);
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.obbemex.currencyexchange10", nextPage());
		StoreManager.startCompanyPage(app);
		// On Amazon the company page is the lite package's listing with showAll=1, not a search by
		// publisher as on Play.
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.obbemex.currencyexchange&showAll=1", nextPage());
		Store.startProProductPage(app);
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.obbemex.currencyexchange10", nextPage());
	}

	/** library.store: the house-ads app rows (AppItem) and the buy dialog of UpgradeHelper. */
	@Test
	public void storeBuildPages_andBuyDialogOpensThePro() {
		// As AppItem does on a row click, with the PLAY store AdsApplication built.
		StoreBuild.getSingleInstance().getStoreBuild().setPackageName("com.obbemex.other");
		// With false the page is that of the package name just set, com.obbemex.other, not a pro
		// package.
		StoreBuild.getSingleInstance().goToProduct(false);
		assertEquals("market://details?id=com.obbemex.other", nextPage());

		IStore samsung = new StoreBuild.Builder().setStore(IStore.STORE.SAMSUNG)
				.setPackageNamePro("com.obbemex.currencyexchange10").setSamsungSellerId("examplesoft")
				.build().buildStore(app);
		samsung.goToProduct(true);
		assertEquals("samsungapps://ProductDetail/com.obbemex.currencyexchange10", nextPage());
		samsung.goToProductHomePage();
		assertEquals("samsungapps://SellerDetail/examplesoft", nextPage());

		IStore amazon = new StoreBuild.Builder().setStore(IStore.STORE.AMAZON)
				.setPackageNamePro("com.obbemex.currencyexchange10").setUpgradeTitle("Pro")
				.setUpgradeMessage("No ads").setUpgradePositiveButton("Buy")
				.setIconRes(R.drawable.ic_premium_close).build().buildStore(app);
		// Buying first shows a dialog and starts nothing; the page opens only after the positive
		// button is pressed.
		amazon.buyProduct();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets any work posted by the button click run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.obbemex.currencyexchange10", nextPage());
	}

	@Test
	public void noStoreApp_playAndSamsungThrow_storeSamsungToasts_amazonLogs() throws Exception {
		// With activity checking on, Robolectric throws when no activity resolves an intent, as on
		// a device with no store app.
		shadowOf(app).checkActivities(true);
		for (StoreManager.STORE store : new StoreManager.STORE[] {StoreManager.STORE.PLAY, StoreManager.STORE.SAMSUNG}) {
			StoreManager.reinit(StoreManager.VERSION.LITE, store);
			try {
				StoreManager.startProProductPage(app);
				fail(store + " should report that no app takes the link");
			} catch (ActivityNotAvailableException e) {
				// On Play and Samsung, StoreManager wraps that failure in its own exception with
				// this message.
				assertEquals("No activity can open the store page", e.getMessage());
			}
		}
		StoreManager.reinit(StoreManager.VERSION.LITE, StoreManager.STORE.AMAZON);
		// On Amazon the same call returns without throwing.
		StoreManager.startProProductPage(app);

		Store.reinit(Store.VERSION.LITE, Store.STORE.SAMSUNG);
		Store.startProProductPage(app);
		assertEquals(app.getString(R.string.err_no_samsung_activity_found), ShadowToast.getTextOfLatestToast());
		// On Samsung, Store shows a toast instead of throwing, and no activity is recorded.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
