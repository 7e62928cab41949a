/*
 * Loads images from URLs into ImageViews and keeps each decoded Bitmap in an in-memory map keyed
 * by URL. DisplayImage shows a cached bitmap at once; otherwise a three-thread pool downloads and
 * caches it, and the main-thread Handler sets the image only if the view's tag still holds that
 * URL.
 */
package com.vellalin.mgutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程加载网络图片并显示到ImageView，加载过的图片缓存在内存中
 */
public class ImageLoader {
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param size 将要显示的图片数量
	 */
	public synchronized void initImageLoader(int size) {
		// Replaces the map and drops every cached bitmap; size only sets the initial capacity.
		cache = new HashMap<String, Bitmap>(size);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set first so the completion check can tell whether the view has been given
		// another URL since.
		imageView.setTag(url);
		Bitmap bitmap = getBitmap(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A failed download or undecodable data gives null, so nothing is cached, the view
				// keeps its image, and a later call tries again.
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				putBitmap(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表项可能已复用给其它图片
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private synchronized Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	private synchronized void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each wait up to 15 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
