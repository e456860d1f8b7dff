/*
 * Base for the store backends. Each holds a Context and the StoreBuild it was created from, whose
 * getters supply package names, seller ids and upgrade-dialog text.
 */
package com.obbemex.library.store;

import android.content.Context;

public abstract class IStore {

	protected Context mContext;
	protected StoreBuild mStoreBuild;

	public enum STORE {
		PLAY, AMAZON, SAMSUNG
	}

	public IStore(final Context c, final StoreBuild storeBuild) {
		mContext = c;
		mStoreBuild = storeBuild;
	}

	public abstract void goToProduct(boolean isPro);

	public abstract void goToProductHomePage();

	public StoreBuild getStoreBuild() {
		return mStoreBuild;
	}

	public abstract void buyProduct();

	/**
	 * Later launches and dialogs use the replacement context.
	 */
	public void replaceContext(Context c) {
		mContext = c;
	}

}
