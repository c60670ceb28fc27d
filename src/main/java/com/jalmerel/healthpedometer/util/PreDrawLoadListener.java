/*
 * Holds back a BitmapLoadTask until just before the ImageView draws, when layout has given it a
 * width and height to decode to.
 */
package com.jalmerel.healthpedometer.util;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawLoadListener implements ViewTreeObserver.OnPreDrawListener
{


    final ImageWorker worker;
    private final ImageView imageView;
    private final String imagePath;
    private final Drawable placeholder;

    PreDrawLoadListener(ImageWorker imageWorker, ImageView imageView, String imagePath, Drawable placeholder)
    {

        worker = imageWorker;
        this.imageView = imageView;
        this.imagePath = imagePath;
        this.placeholder = placeholder;
    }

    @Override
    public boolean onPreDraw()
    {

        // Removed first so the load starts once rather than on every frame; returning true lets
        // the pending draw go ahead.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        worker.startLoadTask(imagePath, placeholder, imageView, imageView.getWidth(), imageView.getHeight(), null);
        return true;
    }

}
