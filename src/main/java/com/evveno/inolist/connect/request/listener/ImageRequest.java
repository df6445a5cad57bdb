/*
 * Downloads an image as a low-priority bitmap, writes the raw bytes to the disk bitmap cache, then
 * decodes them, scaling down to fit maxWidth and maxHeight under the scale type. Decoding reads
 * the bounds first, picks a power-of-two sample size, decodes, and resizes exactly if the result
 * is still too large. One static lock makes decodes run one at a time across all instances.
 */
package com.evveno.inolist.connect.request.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.VolleyLog;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Request.Priority;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evveno.listed.core.ListedApplication;
import com.evveno.listed.core.cache.BitmapCache;

public class ImageRequest extends Request<Bitmap> {
	
	private final Listener<Bitmap> listener;
	private final String url;
	private final Bitmap.Config config;
	private final int maxWidth;
	private final int maxHeight;
	private ImageView.ScaleType scaleType;
	
	/**
	 * Static, so it is shared by every ImageRequest and only one bitmap decode runs at a time.
	 */
	private static final Object lock = new Object();
	
	public ImageRequest(String url, Listener<Bitmap> listener, int maxWidth,
			int maxHeight, ImageView.ScaleType scaleType, 
			Bitmap.Config config, ErrorListener errorListener) {
		
		super(Method.GET, url, errorListener);
		// The timeout starts at 1000 ms, there are up to 2 retries, and the timeout grows by the
		// 2.0 backoff factor on each retry.
		setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2.0f)); 
		
		this.listener = listener;
		this.config = config;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.scaleType = scaleType;
		this.url = url;
	}

	/**
	 * Returns the largest power of two not above the smaller ratio. For example, 1000x800 decoded
	 * for 300x300 gives ratios 3.33 and 2.67, so the result is 2.
	 */
	static int calculateSampleSize(int actualWidth, int actualHeight,
			int desiredWidth, int desiredHeight) {
		
		double widthRatio = (double) actualWidth / desiredWidth;
		double heightRatio = (double) actualHeight / desiredHeight;
		double ratio = Math.min(widthRatio, heightRatio);

		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	/**
	 * Computes one side of the target. With width arguments first it gives the target width; with
	 * height and width swapped it gives the target height. A requested side of 0 means that side
	 * is unbounded.
	 */
	private static int calculateTargetSize(int reqWidth, int reqHeight,
			int actualWidth, int actualHeight, ImageView.ScaleType scaleType) {
		
		int finalSize = 0;

		if ((reqWidth == 0) && (reqHeight == 0)) {
			finalSize = actualWidth;
		} else if (scaleType == ImageView.ScaleType.FIT_XY) {
			if (reqWidth == 0) {
				finalSize = actualWidth;
			} else {
				finalSize = reqWidth;
			}
		} else {
			// With no requested width, the side follows the aspect ratio. A 400x200 image asked
			// for height 100 gives 100/200 = 0.5, and 0.5 × 400 = 200.
			if (reqWidth == 0) {
				double ratio = reqHeight / (double) actualHeight;
				finalSize = (int) (ratio * actualWidth);
			} else if (reqHeight == 0) {
				finalSize = reqWidth;
			} else {
				// ratioH is height over width. CENTER_CROP keeps the side large enough to cover
				// both bounds, and other types keep it small enough to fit them. For a 400x200
				// image into 100x100, ratioH is 0.5 and 100 × 0.5 = 50 < 100, so CENTER_CROP gives
				// 200 while the others give 100.
				double ratioH = actualHeight / (double) actualWidth;
				if (scaleType == ImageView.ScaleType.CENTER_CROP) {
					if ((reqWidth * ratioH) < reqHeight)
						finalSize = (int) (reqHeight / ratioH);
					else
						finalSize = reqWidth;
				} else {
					if ((reqWidth * ratioH) > reqHeight)
						finalSize = (int) (reqHeight / ratioH);
					else
						finalSize = reqWidth;
				}
			}
		}

		return finalSize;
	}
	
	private void cacheResponse(byte[] data) {
		BitmapCache.getInstance(ListedApplication.getInstance()).putToDisk(url, data);
	}

	private Response<Bitmap> decodeBitmap(NetworkResponse response) {
		byte[] data = response.data;
		
		// The bytes are cached before decoding, so they are stored even if decoding then fails.
		cacheResponse(data);
		
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		Bitmap bitmap = null;
		if (maxWidth == 0 && maxHeight == 0) {
			decodeOptions.inPreferredConfig = config;
			bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length, decodeOptions);
		} else {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length,
					decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;

			int desiredWidth = calculateTargetSize(maxWidth, maxHeight,
					actualWidth, actualHeight, scaleType);
			int desiredHeight = calculateTargetSize(maxHeight, maxWidth,
					actualHeight, actualWidth, scaleType);

			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inSampleSize = calculateSampleSize(actualWidth,
					actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length, decodeOptions);

			// Sampling only shrinks by powers of two, so an exact resize follows when either side
			// still exceeds the target, and the larger bitmap is recycled.
			if (tempBitmap != null
					&& (tempBitmap.getWidth() > desiredWidth || tempBitmap
							.getHeight() > desiredHeight)) {
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
						desiredHeight, true);
				tempBitmap.recycle();
			} else {
				bitmap = tempBitmap;
			}
		}

		// A null bitmap, as when the bytes cannot be decoded, becomes a ParseError response.
		if (bitmap == null) {
			return Response.error(new ParseError(response));
		} else {
			return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		
		synchronized (lock) {
			Response<Bitmap> result;
			try {
				result = decodeBitmap(response);
			} catch (OutOfMemoryError e) {
				VolleyLog.e("Caught OOM for %d byte image, url=%s",
						response.data.length, getUrl());
				result = Response.error(new ParseError(e));
			}
			return result;
		}
	}

	protected void deliverBitmap(Bitmap response) {
		listener.onResponse(response);
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		deliverBitmap(response);
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}
}
