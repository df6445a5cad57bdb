/*
 * Memory LRU that weighs each bitmap by its byte count in whole kilobytes, matching BitmapCache's
 * kilobyte limit. For example, 40000 bytes counts as 39, and a bitmap under 1024 bytes counts as
 * 0.
 */
package com.evveno.listed.core.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap>
{
	final BitmapCache owner;

	BitmapLruCache( BitmapCache owner, int maxSize )
	{
		super( maxSize );
		this.owner = owner;
	}

	protected int sizeOfBitmap (String key, Bitmap value){
		return value.getByteCount() / 1024;
	}

	@Override
	protected int sizeOf( String key, Bitmap value )
	{
		return sizeOfBitmap( key, value );
	}
}
