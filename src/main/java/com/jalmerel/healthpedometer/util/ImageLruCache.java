/*
 * Memory cache of decoded drawables, shared through ImageWorker.memoryCache and bounded by total
 * bitmap bytes rather than by entry count.
 */
package com.jalmerel.healthpedometer.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class ImageLruCache extends LruCache<String, BitmapDrawable>
{
    final ImageWorker worker;

    ImageLruCache(ImageWorker imageWorker, int size)
    {

        super(size);
        worker = imageWorker;
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value)
    {

        // Counts rowBytes times height, e.g. 400 row bytes by 100 rows is 40000; a null or
        // recycled bitmap counts as 0.
        if (value != null)
        {

            Bitmap bitmap = value.getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
            {

                int rowbyte = bitmap.getRowBytes();
                int size = rowbyte * bitmap.getHeight();

                return size;
            }
        }
        return 0;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, BitmapDrawable old, BitmapDrawable newValue)
    {

        super.entryRemoved(evicted, key, old, newValue);

    }



}
