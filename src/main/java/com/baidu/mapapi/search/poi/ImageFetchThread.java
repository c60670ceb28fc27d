/*
 * Fetches the image at one url on its own thread and hands the result to a listener. It first
 * looks up the url in ImageUtil.b and only downloads through ImageUtil.a on a miss or a cleared
 * reference. A download reads the whole body into memory, stores it back under the url, and
 * reports it through onOk, or reports a failure through onError. The index and sourceId values are
 * passed back unchanged with every callback so the caller can match each result to its request.
 * The lookup and the download both run while holding the lock on ImageUtil.b, so two such threads
 * never work at the same time.
 */
package com.baidu.mapapi.search.poi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;

final class ImageFetchThread extends Thread {

    final String url;
    final ImageUtil.ImageListener listener;
    final int index;
    final int sourceId;

    ImageFetchThread(String url, ImageUtil.ImageListener listener, int index, int sourceId) {
        this.url = url;
        this.listener = listener;
        this.index = index;
        this.sourceId = sourceId;
    }

    @Override
    public void run() {
        /**
         * 先从内存中读取，如果没有则发起网络请求
         */
        synchronized (ImageUtil.b) {
            SoftReference<i> reference = ImageUtil.b.get(url);
            if (reference != null) {
                // The collector can clear a SoftReference under memory pressure, and a null here
                // falls through to a fresh download instead of returning.
                i data = reference.get();
                if (data != null) {
                    listener.onOk(index, sourceId, url, data);
                    return;
                }

            }
            /**
             * 发起网络请求获取图片
             */
            InputStream is = null;
            HttpURLConnection connection = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                connection = ImageUtil.a(url);
                if (connection != null) {
                    // Only the connect timeout is set here, at 20 000 ms.
                    connection.setConnectTimeout(20 * 1000);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = connection.getInputStream();
                        // Each read fills at most 2048 bytes and the loop stops when read returns
                        // -1, so the body may be any length.
                        byte[] buffer = new byte[2048];
                        int length = is.read(buffer);
                        while (length != -1) {
                            baos.write(buffer, 0, length);
                            length = is.read(buffer);
                        }
                        // With no listener the downloaded bytes are neither cached nor delivered.
                        if (listener != null) {
                            i imageData = new i(baos.toByteArray());
                            // 缓存到内存
                            SoftReference<i> sr = new SoftReference<i>(imageData);
                            // The entry is stored before the callback so that a later thread
                            // asking for the same url can be served from memory.
                            ImageUtil.b.put(url, sr);
                            listener.onOk(index, sourceId, url, imageData);
                        }
                    } else if (listener != null) {
                        // A non-200 status, a null connection and any exception all report the
                        // same error message.
                        listener.onError(index, sourceId, url, "网络连接失败");
                    }
                } else {
                    if (listener != null) {
                        listener.onError(index, sourceId, url, "网络连接失败");
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(index, sourceId, url, "网络连接失败");
                }
                e.printStackTrace();
            } finally {
                // This cleanup runs on every path after a cache miss and closes the stream before
                // disconnecting.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }

    }

}
