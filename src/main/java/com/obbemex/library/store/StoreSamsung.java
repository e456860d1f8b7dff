/*
 * Store backend for the SAMSUNG constant. It builds a product URI or seller-details URI with
 * SamsungAppStore and launches it, and UpgradeHelper provides the upgrade dialog.
 */
package com.obbemex.library.store;

import android.content.Context;

import com.obbemex.library.utils.SamsungAppStore;
import com.obbemex.library.utils.UpgradeHelper;

public class StoreSamsung extends IStore {

	public StoreSamsung(Context c, StoreBuild storeBuild) {
		super(c, storeBuild);
	}	
	
	@Override
	public void goToProduct(boolean isPro) {
		// The caller's flag picks which package name goes into the product URI.
		SamsungAppStore.startSamsungAppStore(mContext, SamsungAppStore
				.getProductUri(isPro ? mStoreBuild.getPackageNamePro()
						: mStoreBuild.getPackageName()));
	}

	@Override
	public void goToProductHomePage() {
		// Needs the samsung seller id; if it was never set, the getter throws before anything is
		// launched.
		SamsungAppStore.startSamsungAppStore(mContext, SamsungAppStore
				.getSellerDetailsUri(mStoreBuild.getSamsungSellerId()));
	}

	@Override
	public void buyProduct() {
		UpgradeHelper.showBuyDialog(mContext, this,
				mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(),
				mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes()).show();
	}
	
}
