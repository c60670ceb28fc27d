/*
 * Downloads a URL into a file. Host, path and scheme come from the given URL instead of the shared
 * backend settings. getCacheFile names a ".tmp" file next to the target; a finished response
 * renames that file to the target path, and a cancel deletes both files.
 */
package com.jalmerel.healthpedometer.network;

import android.net.Uri;

import com.bratemex.android.network.base.GJHttpBaseConnection;

import java.io.File;
import java.nio.ByteBuffer;

public class HttpDownloadPacket extends HttpClientCommonGetPacket {
    private File tempFile;
    public Uri uri;
    public String filePath;

    public HttpDownloadPacket(String url, String filePath) {
        uri = Uri.parse(url);
        this.filePath = filePath;
        // For example, "/sdcard/a.apk" gives "/sdcard/a.apk.tmp".
        tempFile = new File(String.format("%s.tmp", this.filePath));
        // HTTPS is chosen only when the scheme is exactly "https"; any other scheme uses plain
        // HTTP.
        setURLUseHttps(uri.getScheme().equals("https"));
    }

    @Override
    public String getHost() {
        return uri.getHost();
    }

    @Override
    public String getBranches() {
        // Only the URL path is used; the inherited getUrlParams still adds the common token fields
        // as the query.
        return uri.getPath();
    }

    @Override
    public File getCacheFile() {
        return tempFile;
    }

    @Override
    public void httpResponse(ByteBuffer responseBuffer, String encoding, GJHttpBaseConnection connection, Object tag) {
        // The response buffer is not read; the content is taken from tempFile, which is moved to
        // filePath.
        File file = new File(filePath);
        tempFile.renameTo(file);
    }

    @Override
    public void httpCancel() {
        if (tempFile != null) {
            tempFile.delete();
            File file = new File(filePath);
            file.delete();
        }
    }

    @Override
    public boolean isOAuth() {
        return false;
    }
}
