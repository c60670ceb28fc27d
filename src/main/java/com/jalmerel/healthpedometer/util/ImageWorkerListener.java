/*
 * Callback that receives a loaded drawable plus the caller's extra object or ImageView.
 */
package com.jalmerel.healthpedometer.util;

import android.graphics.drawable.BitmapDrawable;

public interface ImageWorkerListener
{


    void onImageWorker(BitmapDrawable bmp, Object obj);
}
