/*
 * Each loadImage call starts its own thread. If lock() is in force, the thread waits on a shared
 * monitor until unlock() wakes it, then loads only if the position is permitted. load checks a
 * URL-keyed map of soft references, falls back to loadImageFromUrl, and posts either the picture
 * or the error to the main thread.
 */
package com.zenredex.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads list pictures on worker threads, with a memory and a file cache. While locked (a fling)
 * requests wait; once unlocked only the rows inside the load limit are fetched.
 */
public class SyncImageLoader {

	private final Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * Cleared by the first lock() and never set again, so every position loads until the first
	 * lock.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface OnImageLoadListener {
		public void onImageLoad(Integer position, Drawable drawable);

		public void onError(Integer position);
	}

	/** The folder of the picture file cache. */
	public static String getTempFilePath() {
		return Environment.getExternalStorageDirectory() + "/jdbl/cache/";
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the previous limits stay in force.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(Integer position, String imageUrl, OnImageLoadListener listener, String cacheKey) {
		loadImage(position, imageUrl, listener);
	}

	public void loadImage(final Integer position, final String imageUrl, final OnImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// The state is read again after waking, because the limits may have moved during
				// the fling. With limits 5 to 12, position 3 is skipped, and its listener is then
				// never called.
				if (mAllowLoad && (firstLoad || (position >= mStartLoadLimit && position <= mStopLoadLimit))) {
					load(position, imageUrl, listener);
				}
			}
		}).start();
	}

	private void load(final Integer position, String imageUrl, final OnImageLoadListener listener) {
		SoftReference<Drawable> cached = imageCache.get(imageUrl);
		// The garbage collector may clear a soft reference, so a cached entry can still come back
		// null and trigger a fresh fetch.
		Drawable drawable = cached == null ? null : cached.get();
		if (drawable == null) {
			drawable = loadImageFromUrl(imageUrl);
		}
		final Drawable result = drawable;
		// Failures are not cached, so the next request for the same URL tries again.
		if (result != null) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(result));
		}
		// Posting to the main looper makes both callbacks run on the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					listener.onError(position);
				} else {
					listener.onImageLoad(position, result);
				}
			}
		});
	}

	/** Fetches a picture (file cache first); null when it can't be had. Call it off the UI thread. */
	public static Drawable loadImageFromUrl(String url) {
		Bitmap bitmap = url == null ? null : SoapUtil.getBitmap(url);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	/** The power-of-two sample size that keeps a decoded picture within the given bounds. */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Trace: for a 2000 x 1500 picture with maxNumOfPixels 480000 and minSideLength -1, lower
		// = ceil(sqrt(6.25)) = 3 and upper = 128, so initial = 3 and the loop below returns 4.
		int lower = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength < 0 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initial = lower;
		if (upper >= lower && minSideLength >= 0) {
			initial = maxNumOfPixels < 0 ? upper : lower;
		}
		int size = 1;
		if (initial <= 8) {
			while (size < initial) {
				size <<= 1;
			}
		} else {
			// Above 8 the size is rounded up to a multiple of 8 rather than a power of two, so 10
			// becomes 16.
			size = (initial + 7) / 8 * 8;
		}
		return size;
	}
}
