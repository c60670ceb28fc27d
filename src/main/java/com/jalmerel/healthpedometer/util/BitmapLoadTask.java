/*
 * Loads one image for ImageWorker. doInBackground waits while the worker is paused, then gets the
 * bitmap through worker.decodeBitmap, wraps it and puts it in the shared memory cache.
 * onPostExecute shows it only if the ImageView's task tag still points at this task and the view's
 * url tag still equals the requested path. The view is held through a weak reference, and its task
 * tag is cleared after delivery. onCancelled wakes the tasks waiting on the pause lock so that a
 * cancelled one can leave the wait loop.
 */
package com.jalmerel.healthpedometer.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalmerel.healthpedometer.R;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends ImageAsyncTask<String, Void, BitmapDrawable>
{
    final ImageWorker worker;
    /**
     * Null when the task only serves a listener; cleared after delivery or cancellation so the
     * task does not keep the view reachable.
     */
    final WeakReference<ImageView> imageViewRef;
    private final Object extraData;
    private int reqWidth;
    private int reqHeight;
    /**
     * Set only once doInBackground starts, so ImageWorker.cancelPotentialWork sees null for a
     * queued task and replaces it even when the url is the same.
     */
    String requestedPath;

    public BitmapLoadTask(ImageWorker imageWorker, ImageView imageView, int width, int height, Object extra)
    {
        super();
        worker = imageWorker;

        if (imageView != null)
        {

            imageViewRef = new WeakReference<ImageView>(imageView);
        }
        else
        {
            imageViewRef = null;
        }
        extraData = extra;
        reqWidth = width;
        reqHeight = height;
    }


    /**
     * Returns the view only while its imageworker_tag still holds this task; a reused view that
     * has started another load yields null.
     */
    private ImageView getAttachedImageView()
    {

        // 获取imageViewTask的wefef的引用，无效则直接返回
        if (imageViewRef == null)
            return null;
        ImageView imageView = imageViewRef.get();
        // task与imageview的引用不一致（好像是原生listview重用机制导致）则直接返回
        final BitmapLoadTask bitmapLoadTask = ImageWorker.getLoadTask(imageView);
        if (this == bitmapLoadTask)
        {

            return imageView;
        }

        return null;
    }

    private Object getExtraData()
    {
        return extraData;
    }

    @Override
    protected BitmapDrawable doInBackground(String... params)
    {

        BitmapDrawable drawable = null;
        // Waits while setPauseWork(true) is in force; setPauseWork(false), setExitTasksEarly or a
        // cancellation's notifyAll wakes it, and the loop re-checks so only unpaused or cancelled
        // tasks go on.
        synchronized (worker.pauseLock)
        {
            // 如果在图片加载期间，停止异步更新，则判断是否wait一段时间后再加载图片
            while (worker.pauseWork && !isCancelled())
            {

                try
                {

                    worker.pauseLock.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        requestedPath = params[0];
        Bitmap bitmap = null;
        if (drawable == null && !isCancelled() && !worker.exitTasksEarly)
        {
            // 如果不是提前de 计算bitmap
            bitmap = worker.decodeBitmap(params[0], reqWidth, reqHeight);
        }
        // 没有使用缓存的处理
        if (!worker.useMemoryCache && isCancelled())
        {
            // With no memory cache nobody can reuse a cancelled result, so the bitmap is recycled
            // and null returned; with the cache on, a cancelled task still caches its drawable for
            // later loads.
            if (bitmap != null)
            {

                bitmap.recycle();
            }
            return drawable;
        }
        if (bitmap != null)
        {
            drawable = new BitmapDrawable(worker.resources, bitmap);
            // 存到缓存中
            if (worker.useMemoryCache && ImageWorker.memoryCache != null)
            {

                // The key is the url's hashCode string, the same key that loadImage and
                // getLocalImageCache look up.
                ImageWorker.memoryCache.put(worker.hashKey(requestedPath), drawable);
            }
        }
        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable value)
    {

        // A cancelled or early-exit task still reaches the tag and reference cleanup below, but it
        // shows nothing and skips the listener.
        if (isCancelled() || worker.exitTasksEarly)
        {

            value = null;
        }
        final ImageView imageView = getAttachedImageView();
        // imageView不为空，设置其上面的图片就可以了
        if (imageView != null)
        {
            // 取出relative的url
            String url = String.valueOf(imageView.getTag(R.string.app_name));
            // String.valueOf turns a missing url tag into the text null, which fails the equals; a
            // url replaced by a newer loadImage call also fails, so a stale image is not shown.
            if (!TextUtils.isEmpty(url) && url.equals(requestedPath) && value != null)
            {
                // Avoid setting the thumbnail several times when fling
                // an adapter
                worker.setImageWithFade(imageView, value);
            }
            // Dropping the task tag lets a later loadImage for the same url start a new task
            // instead of treating this finished one as in progress.
            imageView.setTag(R.string.imageworker_tag, null);
        }
        // 设置异步更新的数据回调
        if (worker.listener != null && value != null)
        {
            try
            {
                // extraData is the object passed to ImageWorker.loadImage(String, Object, ...) and
                // is null for view-bound loads; any exception from the listener is swallowed.
                worker.listener.onImageWorker(value, getExtraData());
            }
            catch (Exception e)
            {

            }
        }
        // 销毁掉异步请求的弱引用
        if (imageViewRef != null)
            imageViewRef.clear();
    }

    @Override
    protected void onCancelled(BitmapDrawable value)
    {

        // 取消则做调用此方法，返回值为null
        super.onCancelled(value);
        // 唤醒所有等待中的任务
        synchronized (worker.pauseLock)
        {

            // Wakes tasks blocked in the pause wait, so this cancelled one sees isCancelled and
            // leaves the loop.
            worker.pauseLock.notifyAll();
        }
        // 销毁掉异步请求的弱引用
        if (imageViewRef != null)
            imageViewRef.clear();

    }
}
