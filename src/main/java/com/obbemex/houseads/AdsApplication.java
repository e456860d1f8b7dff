/*
 * Sets up process-wide state when the application starts. It configures the ImageLoader singleton
 * that AppItem uses to load images. It then builds the PLAY, non-pro store, which makes
 * StoreBuild.getSingleInstance usable for later click handling.
 */
package com.obbemex.houseads;

import android.app.Application;

import com.obbemex.library.store.IStore;
import com.obbemex.library.store.StoreBuild;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AdsApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		initImageLoader();

		StoreBuild storeBuild = new StoreBuild.Builder()
				.setStore(IStore.STORE.PLAY)
				.setIsPro(false).build();
		// buildStore stores the new store in StoreBuild's static field; until this runs,
		// getSingleInstance throws.
		storeBuild.buildStore(this);
	}

	private void initImageLoader() {
		// Uses a 2 MB memory cache and keeps one size per image in memory. Threads run below
		// normal priority, disc cache files get MD5-hashed names, and LIFO order loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

}
