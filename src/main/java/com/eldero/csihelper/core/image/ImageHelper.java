/*
 * Extends the image loader as a lazily created singleton. It hands out new builders for the loader
 * configuration and for per-image display options, which callers finish and apply themselves.
 */
package com.eldero.csihelper.core.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldero.csihelper.Path;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 描述：图片加载(Universal-Image-Loader)
 */
public class ImageHelper extends ImageLoader {

	/**
	 * volatile lets the double-checked getInstance see a fully built instance without locking on
	 * every call.
	 */
	private static volatile ImageHelper instance;

	protected ImageHelper() {
	}

	public static ImageHelper getInstance() {
		if (instance == null) {
			synchronized (ImageHelper.class) {
				// A second check inside the lock ensures that two first callers racing each other
				// create only one instance.
				if (instance == null) {
					instance = new ImageHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 描述：图片加载配置，磁盘缓存在图片缓存目录
	 */
	public ImageLoaderConfiguration.Builder getImageLoaderConfiguration(Context context) {
		// The disk cache has no size limit and sits under Path.IMAGE_CACHE_PATH.
		return new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(new File(Path.IMAGE_CACHE_PATH)));
	}

	/**
	 * 描述：每次返回新的图片显示配置
	 */
	public DisplayImageOptions.Builder getDisplayBuilder() {
		// RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are not
		// kept.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
