/*
 * Loads bitmaps from the app's assets off the calling thread and hands them back through
 * callbacks. load() answers at once from a soft-reference cache when it can. Otherwise it queues a
 * request and makes sure a worker thread is running. The worker takes requests in order, decodes
 * each asset with ImageUtils.decode, caches the bitmap and posts the callback to the handler's
 * thread. The queue's lock guards both the queue and the thread field, since load() and the worker
 * both replace that thread.
 */
package com.mivorio.dev205137.app331619;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getName();
	/**
	 * Bound to the looper of the thread that builds the loader, so every callback runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private final LoadRunnable runnable = new LoadRunnable();
	final BitmapCache cache;
	private final ArrayList<LoadRequest> queue;
	/**
	 * Held weakly, so once the context is collected, queued requests are dropped with no callback.
	 */
	private WeakReference<Context> contextRef = null;
	private Thread thread = new Thread(runnable);

	protected static interface BitmapCache {
		public Bitmap get(String path);

		public boolean contains(String path);

		public void put(String path, Bitmap bitmap);
	}

	/**
	 * With soft references the system may clear a bitmap under memory pressure, so a path can be
	 * in the map while get returns null; callers therefore test both contains and null.
	 */
	protected static final class SoftBitmapCache implements BitmapCache {
		private final ConcurrentHashMap<String, SoftReference<Bitmap>> entries = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

		public SoftBitmapCache() {
		}

		@Override
		public final Bitmap get(String path) {
			SoftReference<Bitmap> entryRef = entries.get(path);
			return entryRef.get();
		}

		@Override
		public final boolean contains(String path) {
			return entries.containsKey(path);
		}

		@Override
		public final void put(String path, Bitmap bitmap) {
			entries.put(path, new SoftReference<Bitmap>(bitmap));
		}
	}

	private AsyncImageLoader(BitmapCache storage, Context context) {
		cache = storage;
		queue = new ArrayList<LoadRequest>();
		contextRef = new WeakReference<Context>(context);
	}

	public static AsyncImageLoader create(Context context) {
		return new AsyncImageLoader(new SoftBitmapCache(), context);
	}

	/**
	 * Returns a drawable straight away on a cache hit; otherwise returns null and the callback
	 * gets the drawable later on the handler's thread.
	 */
	public final BitmapDrawable load(final String path,
			final LoadCallback callback) {
		LoadRequest request;
		if (cache.contains(path)) {
			Bitmap bmp = cache.get(path);
			if (bmp != null) {
				return new BitmapDrawable(bmp);
			}
		}

		request = new LoadRequest();
		request.path = path;
		request.callback = callback;
		synchronized (queue) {
			queue.add(request);
			// A thread that is already running picks up the new request from the queue. A NEW
			// thread is started once, and a TERMINATED one is replaced, because a Thread cannot be
			// started twice.
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			} else if (thread.getState() == Thread.State.TERMINATED) {
				thread = new Thread(runnable);
				thread.start();
			}
		}

		return null;
	}

	public static interface LoadCallback {
		public void onLoaded(BitmapDrawable d);
	}

	final class LoadRequest {
		public String path;
		public LoadCallback callback;
	}

	final class LoadRunnable implements Runnable {
		@Override
		public final void run() {
			// Locks the runnable, so one worker runs at a time; the queue is locked only while a
			// request is taken, so adds from load() are not held back by a decode.
			synchronized (this) {
				while (true) {
					final LoadRequest request;
					// A worker that finds the queue empty leaves a new thread for load() to start,
					// under the queue's lock, so no request is left waiting for a thread that ends.
					synchronized (queue) {
						if (queue.isEmpty()) {
							thread = new Thread(runnable);
							return;
						}
						request = queue.remove(0);
					}
					// The same path may be queued more than once, so a bitmap cached by an earlier
					// request is reused. The posted runnable reads the cache again because the
					// soft reference may clear before it runs.
					if (cache.contains(request.path)) {
						if (cache.get(request.path) != null) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									if (request.callback != null) {
										Bitmap bmp = cache.get(request.path);
										if (bmp != null) {
											request.callback
													.onLoaded(new BitmapDrawable(
															bmp));
										}
									}
								}
							});
							continue;
						}
					}

					Context context = null;
					if (contextRef != null) {
						context = contextRef.get();
					}

					if (context != null) {
						// An IOException from opening or closing the asset drops that request
						// silently, and the loop moves on to the next one.
						try {
							InputStream is = context.getResources().getAssets()
									.open(request.path);
							try {
								Bitmap bmp = ImageUtils.decode(is);
								// A stream that does not decode is neither cached nor reported to
								// the callback.
								if (bmp != null) {
									cache.put(request.path, bmp);
									final BitmapDrawable d = new BitmapDrawable(
											context.getResources(), bmp);
									handler.post(new Runnable() {
										@Override
										public final void run() {
											if (request.callback != null) {
												request.callback.onLoaded(d);
											}
										}
									});
								}
							} finally {
								is.close();
							}
						} catch (IOException ignore) {
						}
					}
				}
			}
		}
	}
}
