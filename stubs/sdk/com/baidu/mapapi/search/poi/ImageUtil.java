// Stand-in for the Baidu map SDK's POI image helper (not the real SDK), with what the first-commit
// ImageFetchThread (same package) uses: the url -> image cache b, the connection opener a, and the
// listener.
package com.baidu.mapapi.search.poi;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageUtil {
    public interface ImageListener {
        void onOk(int index, int sourceId, String url, i data);

        void onError(int index, int sourceId, String url, String msg);
    }

    static final HashMap<String, SoftReference<i>> b = new HashMap<String, SoftReference<i>>();

    /** An HTTP(S) connection to url, or null if it cannot be opened. */
    static HttpURLConnection a(String url) {
        try {
            Object c = new URL(url).openConnection();
            return c instanceof HttpURLConnection ? (HttpURLConnection) c : null;
        } catch (Exception e) {
            return null;
        }
    }
}
