/*
 * Loads images by url into ImageViews or listener callbacks through three levels: a static
 * LruCache shared by every worker, a file under cachePath named by the url's hashCode, and finally
 * an HTTP download or direct fetch. loadImage checks the memory cache straight away. On a miss it
 * tags the view with its url, starts a BitmapLoadTask, and waits for a pre-draw listener when the
 * view's size is still unknown. The two view tags tie a view to one live task, and
 * cancelPotentialWork and cancelWork keep them consistent when views are reused. setPauseWork and
 * setExitTasksEarly steer every pending task through pauseLock and shared flags.
 */
package com.jalmerel.healthpedometer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageWorker
{

    protected Resources resources;
    private String cachePath;
    private static ImageWorker defaultWorker = null;
    /**
     * Static, so all workers share one cache; it is created by the first worker built with memory
     * caching on and dropped by destroy.
     */
    static LruCache<String, BitmapDrawable> memoryCache;
    boolean useMemoryCache;
    private boolean fadeIn = false;
    /**
     * If set to true, pending tasks skip loading and their results are not shown.
     */
    boolean exitTasksEarly = false;
    /**
     * Guarded by pauseLock; BitmapLoadTask waits on that lock while this is true.
     */
    protected boolean pauseWork = false;
    final Object pauseLock = new Object();

    /**
     * -1 means unset, in which case decodeBitmap falls back to default_ptr_rotate.
     */
    private int defaultResId = -1;
    /**
     * When true, files are decoded at full size even if a width and height are requested.
     */
    private boolean noScale;
    /**
     * One listener per worker, shared by every task it starts and by cache hits in loadImage.
     */
    ImageWorkerListener listener;

    /**
     * An empty path falls back to FileUtil.bigDir, and the directory is created up front so that
     * downloads can write into it.
     */
    public ImageWorker(Context context, String path, boolean memoryCache)
    {
        cachePath = path;
        useMemoryCache = memoryCache;
        if (TextUtils.isEmpty(cachePath))
        {

            cachePath = FileUtil.bigDir;
        }
        File file = new File(cachePath);
        if (!file.exists())
        {

            file.mkdirs();
        }
        resources = context.getResources();
        if (ImageWorker.memoryCache == null && useMemoryCache)
        {

            //读取当前程序所能使用的最大内存空间
            final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // A quarter of the app's memory class, in bytes: a 64 MB class gives 64*1024*1024/4 =
            // 16777216 bytes, measured against ImageLruCache.sizeOf.
            final int cacheSize = memoryClass * 1024 * 1024 / 4;
            ImageWorker.memoryCache = new ImageLruCache(this, cacheSize);
        }
    }


    /**
     * Gives both the memory cache key and the disk file name as the url's decimal hashCode, e.g.
     * "abc" gives 96354; hashes can be negative, and null maps to an empty key.
     */
    final String hashKey(String url)
    {

        String cacheKey;
        if (url == null)
        {

            cacheKey = "";
        }
        else
        {

            cacheKey = "" + url.hashCode();
        }
        return cacheKey;
    }

    /**
     * With fade-in on, cross-fades from a transparent layer to the image over 200 ms; otherwise
     * the drawable is set directly.
     */
    final void setImageWithFade(ImageView imageView, Drawable drawable)
    {

        if (fadeIn)
        {

            final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.R.color.transparent), drawable });
            imageView.setImageDrawable(td);
            td.startTransition(200);
        }
        else
        {

            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Starts a task only when cancelPotentialWork finds no task for the same path on this view; a
     * null view gets no tag, so the result reaches only the listener.
     */
    final void startLoadTask(String path, Drawable drawable, ImageView imageView, int reqWidth, int reqHeight, Object extra)
    {

        // 取消已经存在的工作任务，不让重复新建任务，这样也节约资源
        if (cancelPotentialWork(path, imageView))
        {

            final BitmapLoadTask task = new BitmapLoadTask(this, imageView, reqWidth, reqHeight, extra);
            if (imageView != null)
            {

                // 给一个imageView设置一个关联的任务
                imageView.setTag(R.string.imageworker_tag, task);
            }
            // The path becomes params[0] in BitmapLoadTask.doInBackground.
            task.executeOnExecutor(ImageAsyncTask.EXECUTOR, path);
        }
    }

    // 获得一个关联的imageView的BitmapLoadTask对象
    static BitmapLoadTask getLoadTask(ImageView imageView)
    {

        // Returns null for a null view or when the tag holds anything else, e.g. after cancelWork
        // has cleared it.
        if (imageView != null)
        {

            final Object tag = imageView.getTag(R.string.imageworker_tag);
            if (tag instanceof BitmapLoadTask)
            {

                return (BitmapLoadTask) tag;
            }
        }

        return null;
    }


    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     * 这里管理下载工作管理，如果当前的path的请求路径已经存在，则如果已经请求过了就不让重复请求了。否则重新请求。
     */
    public static boolean cancelPotentialWork(Object path, ImageView imageView)
    {


        final BitmapLoadTask task = getLoadTask(imageView);

        if (task != null)
        {

            final String requestedPath = task.requestedPath;
            if (requestedPath != null && requestedPath.equals(path))
            {
// 任务已经存在并且执行中
                return false;
            }
            else
            {

                // Cancel previous task
                task.cancel(true);
                // Clearing both tags means the cancelled task's onPostExecute no longer finds
                // itself on the view, so it shows nothing.
                imageView.setTag(R.string.imageworker_tag, null);
                imageView.setTag(R.string.app_name, null);

            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * 停止请求，然后tag为null，防止占用内存
     */
    public static void cancelWork(ImageView imageView)
    {


        // Cancels the view's task whatever its url; both tags are cleared first so the view is
        // free for a new request.
        final BitmapLoadTask task = getLoadTask(imageView);

        imageView.setTag(R.string.imageworker_tag, null);
        imageView.setTag(R.string.app_name, null);
        if (task != null)
        {

            task.cancel(true);
            // imageViewRef is non-null here, because a task is stored in a view's tag only when it
            // was built with that view.
            task.imageViewRef.clear();
        }
    }

    /**
     * 销毁对象
     */
    public static void destroy()
    {
        // Evicts the shared cache through the default worker, then drops the static reference so
        // that the next worker with memory caching builds a new one.
        if (defaultWorker != null)
        {
            defaultWorker.clearCache();
            defaultWorker = null;
        }
        if (memoryCache != null)
        {

            memoryCache = null;
        }
    }

    /**
     * Returns 404 when the server answers not found, 1 when the body was fully written and synced
     * to filepath, and 0 otherwise; on an IOException the partial file is deleted so a later
     * decode cannot read it.
     */
    public static int downloadFile(String url, String filepath)
    {
        int status = 0;

        // check the file is created in the dir . or not.if not ,it will be
        // created before you saveinto it.

        try
        {

            // Creates the parent directory from the text before the last separator; a failure is
            // ignored here and shows up later as an IOException when the file is opened.
            int dirpos = filepath.lastIndexOf(File.separator);
            String mkdir = filepath.substring(0, dirpos);
            new File(mkdir).mkdirs();
        }
        catch (Exception e)
        {

        }

        try
        {

            URL uri = new URL(url);

            //创建连接
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            // Waits at most 10 seconds for the connection.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();

            //获取响应码

            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {

                status = HttpURLConnection.HTTP_NOT_FOUND;
                return status;
            }

            //获取输入流
            InputStream inputStream = conn.getInputStream();

            if (inputStream != null)
            {

                //创建输出流 对应着本地文件,如果源文件不存在，则创建目标文件。
                FileOutputStream fileOutputStream = new FileOutputStream(filepath);
                byte[] buffer = new byte[1024];
                int len = 0;

                //读取文件内容:从inputStream中读取数据
                while ((len = inputStream.read(buffer)) != -1)
                {

                    //写入文件内容:将数据写入fileOutputStream
                    fileOutputStream.write(buffer, 0, len);
                }
                //关闭流
                inputStream.close();
                // Syncs the data to the device before status 1 tells decodeBitmap to read the file
                // back.
                fileOutputStream.getFD().sync();
                fileOutputStream.close();
                status = 1;
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            new File(filepath).delete();
        }
        return status;
    }

    /**
     * Lazily builds one shared worker on the application context, with the default cache directory
     * and memory caching on; synchronized so concurrent first calls get the same instance.
     */
    public synchronized static ImageWorker getDefaultWorker()
    {
        if (defaultWorker == null)
            defaultWorker = new ImageWorker(HealthApplication.instance.getApplicationContext(), null, true);
        return defaultWorker;
    }

    /**
     * The actual process of loading the image.
     */
    protected Bitmap decodeBitmap(String data, int reqWidth, int reqHeight)
    {
        // The disk cache file is cachePath plus the url's hash, the same name
        // createLoacalImagePath builds.
        final String dataString = cachePath + File.separator + hashKey(data);
        Bitmap bitmap = null;

        // A zero width or height means the size is unknown, so the file is decoded without
        // scaling.
        if (noScale || reqWidth == 0 || reqHeight == 0)
        {
            bitmap = ImageLoaderUtil.loadBitmapFromFile(dataString);
        }
        else
        {
            bitmap = ImageLoaderUtil.loadBitmapFromFile(dataString, reqWidth, reqHeight);


        }


        if (bitmap == null)
        {
            try
            {
                // With an SD card the image is downloaded into the disk cache and decoded from
                // there; without one it is fetched straight from the url and not saved.
                if (SdCardUtils.isSDCardExist())
                {
                    int down = downloadFile(data, dataString);

                    // A 404 yields the default image so the view still shows something, while any
                    // other failed download (status 0) yields null.
                    if (down == HttpURLConnection.HTTP_NOT_FOUND)
                    {
                        if (defaultResId != -1)
                        {

                            bitmap = ImageLoaderUtil.drawable2Bitmap(resources.getDrawable(defaultResId));
                        }
                        else
                        {

                            bitmap = ImageLoaderUtil.drawable2Bitmap(resources.getDrawable(R.drawable.default_ptr_rotate));
                        }
                    }
                    else if (down == 0)
                    { return null; }
                    else
                    {
                        if (noScale || reqWidth == 0 || reqHeight == 0)
                        {
                            bitmap = ImageLoaderUtil.loadBitmapFromFile(dataString);
                        }
                        else
                        {
                            bitmap = ImageLoaderUtil.loadBitmapFromFile(dataString, reqWidth, reqHeight);
                        }

                    }
                }
                else
                {
                    if (reqWidth != 0 && reqHeight != 0)
                    {
                        bitmap = ImageLoaderUtil.getBitmapFromUrl(data, reqWidth, reqHeight);
                    }
                    else
                    {
                        bitmap = ImageLoaderUtil.getBitmapFromUrl(data);
                    }
                    // Without an SD card, any failed fetch falls back to the default image; in the
                    // download branch only a 404 does.
                    if (bitmap == null)
                    {
                        if (defaultResId != -1)
                        {

                            bitmap = ImageLoaderUtil.drawable2Bitmap(resources.getDrawable(defaultResId));
                        }
                        else
                        {

                            bitmap = ImageLoaderUtil.drawable2Bitmap(resources.getDrawable(R.drawable.default_ptr_rotate));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Every assignment above happens only after its call returns, so an exception here
                // leaves bitmap null.
                e.printStackTrace();
            }
        }
        return bitmap;

    }

    /**
     * 清理掉第一层缓存
     */
    public void clearCache()
    {

        // Evicting drops the cache's references to every drawable; System.gc then only requests a
        // collection.
        if (memoryCache != null)
        {

            memoryCache.evictAll();
        }
        System.gc();
    }

    /**
     * 清理掉第二层缓存
     */
    public void clearDiskCache()
    {

        // Deletes only the entries directly inside cachePath; File.delete leaves a non-empty
        // subdirectory in place.
        File file = new File(cachePath);
        File[] cachedFiles = file.listFiles();
        for (int i = 0; i < cachedFiles.length; i++)
        {

            cachedFiles[i].delete();
        }
    }

    /**
     * Gives the disk cache file for a url whether or not it exists; getLocalImagePath adds the
     * existence check.
     */
    public String createLoacalImagePath(String data)
    {

        String path = cachePath + File.separator + hashKey(data);
        return path;
    }

    /**
     * 返回第一层memory缓存adapter
     */
    public LruCache<String, BitmapDrawable> getDefaultLruCache()
    {

        return memoryCache;
    }

    /**
     * 从内存中获取和对应url的图片，如果在内存中没有加载过，则返回的drawable为null
     */
    public Drawable getLocalImageCache(String data)
    {

        // Looks only in memory, returning null when the cache is off or the url was never loaded
        // or has been evicted.
        if (null != memoryCache && useMemoryCache)
        {
            String key = hashKey(data);
            return memoryCache.get(key);
        }
        return null;
    }

    /**
     * 从本地路径中读取缓存，如果没有缓存，则返回null
     */
    public String getLocalImagePath(String data)
    {

        String path = createLoacalImagePath(data);
        File file = new File(path);
        if (file != null && file.exists())
        {

            return path;
        }
        return null;
    }

    public void loadImage(String path, int placeHolderResId, ImageView imageView)
    {

        // Resolves the placeholder resource on every call before delegating.
        loadImage(path, resources.getDrawable(placeHolderResId), imageView);
    }

    public void loadImage(String data, Drawable placeHolder, ImageView imageView)
    {

        if (imageView != null)
        {
            // Before layout both sizes are 0, which sends the load through a pre-draw listener.
            loadImage(data, placeHolder, imageView, imageView.getWidth(), imageView.getHeight());
        }

    }

    /**
     * Load an image specified by the url
     * 传递进来图片的数据地址，目标imageview，可以设置一个默认的图片
     * data 图片的url
     * placeHolder 图片加载前的默认图片
     * imageView  目标imageview
     * reqWidth   目标imageView的宽度,如果为0，则没有设置默认的大小处理
     * reqHeight  目标imageView的高度,如果为0，则没有设置默认的大小处理
     */
    public void loadImage(String data, Drawable placeHolder, ImageView imageView, int reqWidth, int reqHeight)
    {
        // An empty url shows the placeholder and starts nothing, leaving any existing task on the
        // view untouched.
        if (TextUtils.isEmpty(data))
        {
            if (imageView != null && placeHolder != null)
            {
                imageView.setImageDrawable(placeHolder);
            }
            return;
        }
        // 获得当前imageview正在请求的url
        String path = String.valueOf(imageView.getTag(R.string.app_name));
        // 如果已经设置了正在请求的url，
        if (!TextUtils.isEmpty(path) && path.equals(data))
        {
            // 获得与该imageview的设置的任务
            final BitmapLoadTask task = getLoadTask(imageView);
            // 如果已经被调用，说明已经在请求图片了则返回
            if (task != null && !task.isCancelled())
            {
                // The same URL is already being downloaded.
                imageView.setImageDrawable(placeHolder);
                // A live task for the same url will deliver the image, so only the placeholder is
                // shown; a cancelled or missing task falls through and starts a new load.
                return;
            }
        }
        else
        {
            // A different url cancels whatever the view was loading before.
            cancelWork(imageView);
        }


        BitmapDrawable drawable = null;
        // Check memory cache
        if (null != memoryCache && useMemoryCache)
        {
            // 查找对应data的尺寸的图片的key
            String key = hashKey(data);
            drawable = memoryCache.get(key);
        }

        // A cache hit is shown at once, and the listener receives the ImageView as its extra
        // object.
        if (drawable != null)
        {
            // Bitmap found in memory cache
            imageView.setImageDrawable(drawable);
            if (listener != null)
            {
                try
                {
                    listener.onImageWorker(drawable, imageView);
                }
                catch (Exception e)
                {

                }
            }
        }
        else
        {
            // Memory cache 没有，则准备进行加载

            // Check and new Task and add to queue
            // 设置imageview的返回的图片地址
            imageView.setImageDrawable(placeHolder);
            // BitmapLoadTask.onPostExecute compares against this url tag, so a later call with a
            // different url makes this load's result be dropped.
            imageView.setTag(R.string.app_name, data);

            // 开始新建一个异步线程请求
            if (reqWidth > 0 && reqHeight > 0)
            {
                startLoadTask(data, placeHolder, imageView, reqWidth, reqHeight, null);
            }
            else
            {
                // 尺寸未知，等到绘制前取得imageView的宽高再请求
                imageView.getViewTreeObserver().addOnPreDrawListener(new PreDrawLoadListener(this, imageView, data, placeHolder));
            }
        }
    }

    public void loadImage(String path, Object data)
    {

        // Passing 0 for both sizes makes decodeBitmap load the file unscaled.
        loadImage(path, data, 0, 0);
    }

    public void loadImage(String data, Object extra, int reqWidth, int reqHeight)
    {

        if (TextUtils.isEmpty(data))
            return;

        BitmapDrawable drawable = null;
        // Check memory cache
        if (null != memoryCache && useMemoryCache)
        {

            drawable = memoryCache.get(hashKey(data));
            // Returns early only when a cached drawable is handed to a listener; a hit with no
            // listener falls through and starts a task anyway.
            if (drawable != null && listener != null)
            {
                try
                {
                    listener.onImageWorker(drawable, extra);
                    return;
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }
        // 新建一个图片加载线程
        startLoadTask(data, null, null, reqWidth, reqHeight, extra);
    }

    /**
     * fase加载资源的图片，有可能均是一样的
     */
    public BitmapDrawable loadImageFromId(int id)
    {

        BitmapDrawable drawable = null;
        // The prefix keeps resource entries apart from url keys before hashing, e.g. id 5 becomes
        // resource_cache_5.
        String key = "resource_cache_" + id;
        // Check memory cache
        if (null != memoryCache && useMemoryCache)
        {

            drawable = memoryCache.get(hashKey(key));

        }
        if (drawable == null)
        {
            // A resource that is not a BitmapDrawable throws ClassCastException here; the cached
            // drawable is the same instance for every later caller.
            drawable = (BitmapDrawable) resources.getDrawable(id);
            if (drawable != null && null != memoryCache && useMemoryCache)
            {
                memoryCache.put(hashKey(key), drawable);
            }
        }
        return drawable;
    }

    public BitmapDrawable loadImageFromLocal(String data)
    {
        return loadImageFromLocal(data, 0, 0);
    }

    /**
     * Synchronous: it reads only the disk cache file for the url, never downloads, and needs an SD
     * card; a decoded bitmap is also put in the memory cache.
     */
    public BitmapDrawable loadImageFromLocal(String data, int reqWidth, int reqHeight)
    {

        BitmapDrawable drawable = null;
        // Check memory cache
        if (null != memoryCache && useMemoryCache)
        {

            drawable = memoryCache.get(hashKey(data));

        }
        if (drawable == null)
        {
            String dataString = cachePath + File.separator + hashKey(data);
            Bitmap bitmap = null;
            try
            {
                if (SdCardUtils.isSDCardExist())
                {
                    if (noScale || reqWidth == 0 || reqHeight == 0)
                    {
                        bitmap = ImageLoaderUtil.loadBitmapFromFile(dataString);
                    }
                    else
                    {
                        bitmap = ImageLoaderUtil.loadBitmapFromFile(dataString, reqWidth, reqHeight);
                    }
                }

                if (bitmap != null)
                {
                    drawable = new BitmapDrawable(resources, bitmap);
                    if (null != memoryCache && useMemoryCache)
                    {
                        memoryCache.put(hashKey(data), drawable);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return drawable;
    }

    /**
     * Synchronous like loadImageFromLocal, but path is the file itself, and the memory key is the
     * hash of that path.
     */
    public BitmapDrawable loadImageFromPath(String path, int reqWidth, int reqHeight)
    {

        BitmapDrawable drawable = null;
        // Check memory cache
        if (null != memoryCache && useMemoryCache)
        {

            drawable = memoryCache.get(hashKey(path));

        }
        if (drawable == null)
        {

            Bitmap bitmap = null;
            try
            {
                if (SdCardUtils.isSDCardExist())
                {
                    if (noScale || reqWidth == 0 || reqHeight == 0)
                    {
                        bitmap = ImageLoaderUtil.loadBitmapFromFile(path);
                    }
                    else
                    {
                        bitmap = ImageLoaderUtil.loadBitmapFromFile(path, reqWidth, reqHeight);
                    }
                }

                if (bitmap != null)
                {
                    drawable = new BitmapDrawable(resources, bitmap);
                    if (null != memoryCache && useMemoryCache)
                    {
                        memoryCache.put(hashKey(path), drawable);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return drawable;
    }

    public void loadImageFromPath(String path, Drawable placeHolder, ImageView imageView)
    {

        if (imageView != null)
        {
            if (placeHolder != null)
                imageView.setImageDrawable(placeHolder);
            // Decoding waits for the pre-draw pass so the view's laid-out size can be used; it
            // then runs inside that callback in PreDrawPathLoadListener.
            imageView.getViewTreeObserver().addOnPreDrawListener(new PreDrawPathLoadListener(this, imageView, path));
        }
    }

    public void saveImageToLocal(String data, Bitmap bitmap)
    {

        if (bitmap != null && !bitmap.isRecycled())
        {

            String path = createLoacalImagePath(data);
            // Writes a PNG to the disk cache file for the url, so later loads of that url find it
            // without downloading.
            ImageLoaderUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
        }
    }

    public void saveImageToLocal(String data, BitmapDrawable drawable)
    {

        if (drawable != null && drawable.getBitmap() != null)
        {
            String path = createLoacalImagePath(data);
            ImageLoaderUtil.saveBitmap(drawable.getBitmap(), path, Bitmap.CompressFormat.PNG);
        }
    }

    /**
     * 设定图片读取错误时的默认图片
     */
    public void setDefaultRes(int id)
    {

        // Used only by decodeBitmap, when a download returns 404 or a direct fetch fails.
        defaultResId = id;
    }

    /**
     * Set whether to cancel the pending tasks in adapter early.
     */
    public void setExitTasksEarly(boolean exitTasksEarly)
    {

        this.exitTasksEarly = exitTasksEarly;
        // Unpausing releases the tasks waiting in doInBackground so they can see exitTasksEarly
        // and finish without decoding.
        setPauseWork(false);
    }

    public void setImageFadeIn(boolean fadeIn)
    {

        this.fadeIn = fadeIn;
    }

    public void setImageWorkerListener(ImageWorkerListener listener)
    {

        this.listener = listener;
    }

    /**
     * 设置是否采用默认的缩放比列处理，如果不是的适合，则要提前把bitmap的宽度，高度和缩放比计算好
     * @param noScale
     */
    public void setNoScale(boolean noScale)
    {

        this.noScale = noScale;
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could
     * be paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep
     * scrolling smooth.
     * <p>
     * If work is paused, be sure setPauseWork(false) is called again
     * before your fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the
     * background thread will never finish.
     */
    public void setPauseWork(boolean pauseWork)
    {

        synchronized (pauseLock)
        {

            this.pauseWork = pauseWork;
            if (!this.pauseWork)
            {

                // Wakes every waiting task; each re-checks pauseWork and its own cancellation
                // before going on.
                pauseLock.notifyAll();
            }
        }
    }
}
