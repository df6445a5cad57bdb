/*
 * Keeps decoded bitmaps in a process-wide two-level cache: an in-memory LRU sized in kilobytes and
 * a disk LRU whose keys are the MD5 hex digest of the caller's key. getInstance builds the single
 * instance, and its constructor creates both levels. Callers check memory first with
 * getFromMemory, then use loadFromDisk, which decodes the entry's file at a requested size. Raw
 * bytes are stored with putToDisk and decoded bitmaps with putToMemory. If the disk cache fails to
 * open, the error is printed and diskCache stays null, so the disk methods then return null or do
 * nothing.
 */
package com.evveno.listed.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.LruCache;

import com.evveno.listed.core.StringResources;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapCache
{
	/**
	 * Volatile lets the unlocked first check in getInstance see only a fully constructed instance.
	 */
	private static volatile BitmapCache instance;

	private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

	private static int compressQuality = 100;

	private final Object lock = new Object();

	private boolean enabled = true;

	private DiskLruCache diskCache;

	private LruCache<String, Bitmap> memoryCache;

	private Context context;

	private BitmapCache( Context context )
	{
		// The long-lived singleton holds the application context, so it does not keep the caller's
		// activity alive.
		this.context = context.getApplicationContext();

		memoryCache = createMemoryCache();
		diskCache = createDiskCache();
	}

	public static BitmapCache getInstance( Context context )
	{
		// Only the first call's context builds the instance, and later contexts are ignored.
		if ( instance == null )
		{
			synchronized ( BitmapCache.class )
			{
				if ( instance == null )
				{
					instance = new BitmapCache( context );
				}
			}
		}
		return instance;
	}

	/**
	 * Masking with 0xFF stops negative bytes from sign-extending, and single digits get a leading
	 * zero. For example, 0x0A becomes "0a" and -1 becomes "ff", so a 16-byte MD5 digest gives 32
	 * characters.
	 */
	private String bytesToHex( byte[] bytes )
	{
		StringBuilder sb = new StringBuilder();
		for ( byte b : bytes )
		{
			String hex = Integer.toHexString( 0xFF & b );
			if ( hex.length() == 1 )
			{
				sb.append( '0' );
			}
			sb.append( hex );
		}
		return sb.toString();
	}

	private LruCache<String, Bitmap> createMemoryCache()
	{
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = (int)( Runtime.getRuntime().maxMemory() / 1024 ) / 8;
		// The size is in kilobytes to match BitmapLruCache.sizeOf. For example, a 256 MB heap
		// gives 262144 KB, and one eighth of that is 32768 KB.
		return new BitmapLruCache( this, cacheSize );
	}

	public Bitmap getFromMemory( String key )
	{
		return memoryCache.get( key );
	}

	public Bitmap loadFromDisk( String key, int requested )
	{
		Bitmap bitmap = null;
		if ( diskCache != null )
		{
			final String diskKey = hashKeyForDisk( key );
			try
			{
				// A null snapshot means there is no committed entry for this key.
				DiskLruCache.Snapshot snapshot = diskCache.get( diskKey );
				if ( snapshot != null )
				{
					// DiskLruCache keeps value 0 of an entry in the file "<key>.0"
					final String path = getDiskCacheDir( "bitmap" ) + File.separator + diskKey + ".0";

					// The bitmap is decoded from the file path rather than from the snapshot's
					// stream, and the snapshot is closed only afterwards.
					bitmap = BitmapDecoder.decodeSampled( path, requested );
					snapshot.close();
				}
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public DiskLruCache createDiskCache()
	{
		DiskLruCache diskCache = null;
		try
		{
			final File diskCacheDir = getDiskCacheDir( "bitmap" );

			if ( !diskCacheDir.exists() )
			{
				diskCacheDir.mkdirs();
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );

			// The preference holds the limit in megabytes as a string, with "200" as the default.
			final long cacheSize = Long.parseLong( prefs.getString( context.getString( StringResources.prefs_image_cache_size_limit ), "200" ) );

			// Passing the app version code makes DiskLruCache discard entries written by another
			// version. Each entry holds one value, and 200 MB becomes 209715200 bytes.
			diskCache = DiskLruCache.open( diskCacheDir, getAppVersionCode(), 1, cacheSize * 1024 * 1024 );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return diskCache;
	}

	public void putToMemory( String key, Bitmap bitmap )
	{
		// The first bitmap stored under a key wins, and later puts with the same key are ignored.
		if ( getFromMemory( key ) == null )
		{
			memoryCache.put( key, bitmap );
		}
	}

	public void putToDisk( String key, byte[] data )
	{
		final String diskKey = hashKeyForDisk( key );
		OutputStream out = null;

		DiskLruCache.Editor editor = null;
		try
		{
			if ( diskCache != null )
			{
				DiskLruCache.Snapshot snapshot = diskCache.get( diskKey );
				// An entry that already exists is left unchanged, and its snapshot is just closed.
				if ( snapshot == null )
				{
					editor = diskCache.edit( diskKey );
					if ( editor != null )
					{
						// Value index 0 is the "<key>.0" file that loadFromDisk decodes.
						out = editor.newOutputStream( 0 );
						out.write( data );
						editor.commit();
					}
				}
				else
				{
					snapshot.close();
				}
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			try
			{
				if ( editor != null )
				{
					// Aborting discards the partly written entry so it never becomes readable.
					editor.abort();
				}
			}
			catch ( IOException ignored )
			{}
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	public int getAppVersionCode()
	{
		String packageName = context.getPackageName();
		PackageInfo pInfo;
		// This stays 1 if the package lookup fails.
		int versionCode = 1;
		try
		{
			pInfo = context.getPackageManager().getPackageInfo( packageName, 0 );
			versionCode = pInfo.versionCode;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	public File getDiskCacheDir( String name )
	{
		final String cachePath;
		// External cache is used when mounted or built in and available; otherwise internal storage.
		final File externalCacheDir = context.getExternalCacheDir();
		// Internal storage is used when there is no external cache directory, or when removable
		// external storage is not mounted.
		if ( externalCacheDir != null && ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) || !Environment.isExternalStorageRemovable() ) )
		{
			cachePath = externalCacheDir.getPath();
		}
		else
		{
			cachePath = context.getCacheDir().getPath();
		}
		return new File( cachePath + File.separator + name );
	}

	public String hashKeyForDisk( String imageUrl )
	{
		String cacheKey;
		try
		{
			final MessageDigest digest = MessageDigest.getInstance( "MD5" );
			// getBytes uses the platform default charset, so the digest depends on it for
			// non-ASCII keys.
			digest.update( imageUrl.getBytes() );
			cacheKey = bytesToHex( digest.digest() );
		}
		catch ( NoSuchAlgorithmException e )
		{
			// The fallback key is the decimal hashCode, which can be negative, for example "-123".
			cacheKey = String.valueOf( imageUrl.hashCode() );
		}
		return cacheKey;
	}

	public void flush()
	{
		if ( diskCache != null )
		{
			try
			{
				diskCache.flush();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
}
