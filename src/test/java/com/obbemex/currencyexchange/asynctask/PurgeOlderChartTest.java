/*
 * Checks that PurgeOlderChart, run as an AsyncTask and awaited for up to 10 s, deletes a chart
 * image three days old but keeps one six hours old and one just created. It also checks that a
 * .nomedia file exists in the image root afterwards.
 */
package com.obbemex.currencyexchange.asynctask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.utils.StoreImagesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PurgeOlderChartTest extends AppTestCase {

	@Test
	public void deletesOnlyChartImagesPastTheAge() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		StoreImagesHelper.newInstance().createInternalDirectory(ctx);
		File old = StoreImagesHelper.newInstance().toFile(ctx, "old");
		File recent = StoreImagesHelper.newInstance().toFile(ctx, "recent");
		File today = StoreImagesHelper.newInstance().toFile(ctx, "today");
		assertTrue(old.createNewFile() && recent.createNewFile() && today.createNewFile());
		// Three days must go while six hours must stay, so the age limit lies between them; recent
		// keeps its creation time.
		old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
		today.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(6));

		// get() blocks until the background work ends, so the file checks see its result.
		new PurgeOlderChart(ctx).execute().get(10, TimeUnit.SECONDS);

		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertTrue(today.exists());
		assertTrue(new File(StoreImagesHelper.newInstance().getRootImageDirectory(ctx), ".nomedia").exists());
	}
}
