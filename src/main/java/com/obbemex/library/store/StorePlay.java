/*
 * Store backend for the PLAY constant. Product pages and the seller home page both open through
 * PlayAppStore.startProductPage, and UpgradeHelper provides the upgrade dialog.
 */
package com.obbemex.library.store;

import android.content.Context;

import com.obbemex.library.utils.PlayAppStore;
import com.obbemex.library.utils.UpgradeHelper;

public class StorePlay extends IStore {
	
	public StorePlay(Context c, StoreBuild storeBuild) {
		super(c, storeBuild);
	}

	@Override
	public void goToProduct(boolean isPro) {
		// The flag picks the pro or regular package name; a missing name throws from the getter.
		PlayAppStore.startProductPage(mContext, isPro ? mStoreBuild.getPackageNamePro():mStoreBuild.getPackageName());
	}

	@Override
	public void goToProductHomePage() {
		// The play seller id goes through the same helper that product pages use.
		PlayAppStore.startProductPage(mContext, mStoreBuild.getPlaySellerId());
	}

	@Override
	public void buyProduct() {
		UpgradeHelper.showBuyDialog(mContext, this,
				mStoreBuild.getUpgradeTitle(),
				mStoreBuild.getUpgradeMessage(),
				mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes()).show();
	}
}
