/*
 * Loads a local file into an ImageView at its laid-out size just before it draws, decoding
 * synchronously through ImageWorker.loadImageFromPath and then reporting to the worker's listener.
 */
package com.jalmerel.healthpedometer.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PreDrawPathLoadListener implements ViewTreeObserver.OnPreDrawListener
{


    final ImageWorker worker;
    private final ImageView imageView;
    private final String imagePath;

    PreDrawPathLoadListener(ImageWorker imageWorker, ImageView imageView, String imagePath)
    {

        worker = imageWorker;
        this.imageView = imageView;
        this.imagePath = imagePath;
    }

    @Override
    public boolean onPreDraw()
    {

        // Removed before the work starts so later frames do not decode again.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);

        BitmapDrawable drawable = worker.loadImageFromPath(imagePath, imageView.getWidth(), imageView.getHeight());
        if (drawable != null)
        {
            imageView.setImageDrawable(drawable);
        }
        // The listener is called even when decoding failed, with a null drawable and the view as
        // the extra object.
        if (worker.listener != null)
        {
            try
            {
                worker.listener.onImageWorker(drawable, imageView);
            }
            catch (Exception e)
            {

            }
        }

        return true;
    }

}
