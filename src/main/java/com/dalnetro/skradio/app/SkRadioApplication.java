/*
 * At process start, configures the shared Universal Image Loader singleton with a disc cache on
 * external storage and loads two typefaces from assets. Views across the app then reach these
 * through static getters, which return null until onCreate has run.
 */
package com.dalnetro.skradio.app;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalnetro.sk.lib.LibraryApp;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Interface;

import java.io.File;

public class SkRadioApplication extends LibraryApp {
	ImageLoaderConfiguration imageConfig = null;
	private File cacheDir = null;
	private static ImageLoader imageLoader;
	private static Typeface fangzhengchaoxi;
	private static Typeface fangzhengxi;
	@Override
	public void onCreate() {
		super.onCreate();
		// init must come before any displayImage call; the singleton is then kept in a static for
		// getImageLoader.
		ImageLoader.getInstance().init(initImage());
		imageLoader = ImageLoader.getInstance();
		fangzhengchaoxi = Typeface.createFromAsset(getAssets(), "fonts/fangzhengchaoxi.ttf");
		fangzhengxi = Typeface.createFromAsset(getAssets(), "fonts/fangzhengxi.ttf");
	}
	public ImageLoaderConfiguration initImage() {
		// mkdir creates only the final "img" directory, so the path from Interface.getSDPath must
		// already exist for the cache directory to be made.
		cacheDir = new File(Interface.getSDPath() + "/img");
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		// Bitmaps are capped at 480x800 for the memory cache, three worker threads run at
		// NORM_PRIORITY - 2 (5 - 2 = 3), and LIFO order starts the most recently requested images
		// first, ahead of older queued requests.
		imageConfig = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiskCache(cacheDir))
				// 自定义缓存路径
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
				.build();
		return imageConfig;
	}
	/**
	 * 初始化ImageLoader配置显示
	 * 
	 * @return
	 */
	public static DisplayImageOptions initDisplayImageOptions() {
		// Builds a fresh options object on each call. image_bg2 covers loading, an empty URI and
		// failure, RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and a 0 ms fade
		// shows the bitmap at once.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_bg2) // resource or drawable
				.showImageForEmptyUri(R.drawable.image_bg2) // resource or drawable
				.showImageOnFail(R.drawable.image_bg2) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}
	public static Typeface getXiTextTypeface(){
		return fangzhengxi;
	}
	public static Typeface getChaoXiTextTypeface() {
		return fangzhengchaoxi;
	}
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
