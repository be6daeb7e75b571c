package com.pelladex.client.util;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class MemCache<T>
{

  private final LruCache<T, BitmapDrawable> mMemoryCache;

  /**
   * The capacity and sizeOf are both in KiB, so they share a unit. A 256 MiB heap limit gives a
   * 32768 KiB cache.
   */
  public MemCache() {

    // Get max. available VM memory, exceeding this amount will throw an 
    // out of memory (OOM) exception!
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

    // LRU cache size is set 8th of available memory
    final int cacheSize = maxMemory / 8;

    mMemoryCache =
        new LruCache<T, BitmapDrawable>(cacheSize) {
          @Override
          protected int sizeOf(T key, BitmapDrawable bitmapDrawable) {

            // Cache size will be counted by Bitmap size
            return bitmapDrawable.getBitmap().getByteCount() / 1024;
          }
        };
  }


  /**
   * An existing entry is kept, so a second add for the same key is ignored rather than replacing
   * it.
   */
  public void addBitmapToMemoryCache(T key, BitmapDrawable bitmapDrawable) {

    if (getBitmapFromMemCache(key) == null) {
      mMemoryCache.put(key, bitmapDrawable);
    }
  }

  public BitmapDrawable getBitmapFromMemCache(T key) {

    return mMemoryCache.get(key);
  }

}
