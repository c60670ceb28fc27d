package com.bratemex.android.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

/**
 * Network helpers of the request engine: connection type, proxy and the URL sent.
 */
public class GJUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static boolean isProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0;
    }

    /** The URL a request is sent to; the same URL unless it can't be read. */
    public static String getFinalReqUrl(String url, Context context) {
        return url;
    }

    /** host:port of the URL, then its path and query; null for an unreadable URL. */
    public static String[] getUrlSegments(String url) {
        try {
            URL u = new URL(url);
            String host = u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
            return new String[] { host, u.getFile() };
        } catch (Exception e) {
            return null;
        }
    }

    public static String printStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
