/*
 * Configuration holder for the store backends, filled in by the nested Builder. buildStore creates
 * the backend matching the chosen STORE constant and keeps it in a static field, and
 * getSingleInstance returns that field. Calling getSingleInstance before buildStore throws. The
 * string getters throw NullPointerException naming the field when it was never set.
 */
package com.obbemex.library.store;

import android.content.Context;

public class StoreBuild {

	private String packageNamePro;
	private String packageName;
	private String samsungSellerId;
	private String playSellerId;

	/**
	 * Static, so it is shared by every StoreBuild; each buildStore call replaces the previous
	 * instance.
	 */
	private static IStore iStore;

	private String upgradeTitle;
	private String upgradeMessage;
	private String upgradePositiveButton;
	private int iconRes;
	private boolean isPro;
	private IStore.STORE mStore;

	public static IStore getSingleInstance() {
		if (iStore == null)
			throw new NullPointerException("Required Build to be called");
		return iStore;
	}

	public StoreBuild(Builder b) {
		packageName = b.packageName;
		packageNamePro = b.packageNamePro;
		samsungSellerId = b.samsungSellerId;
		playSellerId = b.playSellerId;
		upgradeTitle = b.upgradeTitle;
		upgradeMessage = b.upgradeMessage;
		upgradePositiveButton = b.upgradePositiveButton;
		iconRes = b.iconRes;
		isPro = b.isPro;
		mStore = b.mStore;
	}

	public IStore buildStore(Context c) {
		// A null mStore, possible through setStore(null), makes this switch throw. The default
		// branch returns null and leaves iStore unchanged.
		switch (mStore) {
		case AMAZON:
			iStore = new StoreAmazon(c, this);
			break;
		case PLAY:
			iStore = new StorePlay(c, this);
			break;
		case SAMSUNG:
			iStore = new StoreSamsung(c, this);
			break;
		default:
			return null;
		}
		return iStore;
	}

	/**
	 * The label str goes into the exception message so the missing field can be identified.
	 */
	private void checkIfNull(String str, String value) {
		if (value == null)
			throw new NullPointerException(str + " cannot be null");
	}

	/**
	 * Setters change this object after build. The backend holds this same object, so it sees the
	 * change, as AppItem's click handler relies on.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageNamePro(String packageNamePro) {
		this.packageNamePro = packageNamePro;
	}

	public void setSamsungSellerId(String samsungSellerId) {
		this.samsungSellerId = samsungSellerId;
	}

	public void setPlaySellerId(String playSellerId) {
		this.playSellerId = playSellerId;
	}

	public String getUpgradeTitle() {
		checkIfNull("Upgrade Title", upgradeTitle);
		return upgradeTitle;
	}

	public String getUpgradeMessage() {
		checkIfNull("Upgrade Message", upgradeMessage);
		return upgradeMessage;
	}

	public String getUpgradePositiveButton() {
		checkIfNull("Upgrade Positive Button", upgradePositiveButton);
		return upgradePositiveButton;
	}

	public int getIconRes() {
		// -1 is the Builder's "unset" value. Any negative number is rejected, while 0 passes.
		if (iconRes < 0)
			throw new NullPointerException("Icon res must be set");
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getPackageName() {
		checkIfNull("package name", packageName);
		return packageName;
	}

	public String getPackageNamePro() {
		checkIfNull("package name pro", packageNamePro);
		return packageNamePro;
	}

	public String getSamsungSellerId() {
		checkIfNull("samsung seller id", samsungSellerId);
		return samsungSellerId;
	}

	public String getPlaySellerId() {
		checkIfNull("Play Seller id", playSellerId);
		return playSellerId;
	}

	public boolean isPro() {
		return isPro;
	}

	public static class Builder {

		private String packageNamePro = null;
		private String packageName = null;
		private String samsungSellerId = null;
		private String playSellerId = null;
		private String upgradeTitle = null;
		private String upgradeMessage = null;
		private String upgradePositiveButton = null;
		/**
		 * Stays -1 unless setIconRes is called, which makes getIconRes throw.
		 */
		private int iconRes = -1;
		private boolean isPro = false;
		/**
		 * PLAY is the store used when setStore is never called.
		 */
		private IStore.STORE mStore = IStore.STORE.PLAY;

		public Builder setIsPro(boolean flag) {
			isPro = flag;
			return this;
		}

		public Builder setUpgradeTitle(String str) {
			upgradeTitle = str;
			return this;
		}

		public Builder setUpgradeMessage(String str) {
			upgradeMessage = str;
			return this;
		}

		public Builder setUpgradePositiveButton(String str) {
			upgradePositiveButton = str;
			return this;
		}

		public Builder setIconRes(int res) {
			iconRes = res;
			return this;
		}

		public Builder setStore(IStore.STORE store) {
			mStore = store;
			return this;
		}

		public Builder setPlaySellerId(String devId) {
			playSellerId = devId;
			return this;
		}

		public Builder setPackageName(String name) {
			packageName = name;
			return this;
		}

		public Builder setPackageNamePro(String name) {
			packageNamePro = name;
			return this;
		}

		public Builder setSamsungSellerId(String sellerId) {
			samsungSellerId = sellerId;
			return this;
		}

		// Return the constructed StoreBuild object
		public StoreBuild build() {
			StoreBuild storeBuild = new StoreBuild(this);
			return storeBuild;
		}
	}

}
