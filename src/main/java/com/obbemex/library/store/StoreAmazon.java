/*
 * Store backend for the AMAZON constant, which opens product and all-products pages through
 * AmazonAppStore. Its upgrade dialog comes from UpgradeHelper.
 */
package com.obbemex.library.store;

import android.content.Context;

import com.obbemex.library.utils.AmazonAppStore;
import com.obbemex.library.utils.UpgradeHelper;

public class StoreAmazon extends IStore {

	public StoreAmazon(Context c, StoreBuild storeBuild) {
		super(c, storeBuild);
	}

	@Override
	public void goToProduct(boolean isPro) {
		// The caller's flag picks the pro or regular package name. If the chosen name was never
		// set, the getter throws.
		AmazonAppStore.startProductPageByPackageName(mContext,
				isPro ? mStoreBuild.getPackageNamePro() : mStoreBuild
						.getPackageName());
	}

	@Override
	public void goToProductHomePage() {
		// Unlike goToProduct, this uses the isPro flag fixed in StoreBuild, not a caller argument.
		AmazonAppStore.startAllProductPageByPackageName(mContext, mStoreBuild
				.isPro() ? mStoreBuild.getPackageNamePro() : mStoreBuild
				.getPackageName());
	}

	@Override
	public void buyProduct() {
		UpgradeHelper.showBuyDialog(mContext, this,
				mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(),
				mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes()).show();	
	}
}
