/*
 * Wraps one java.net HttpURLConnection behind the GJHttpBaseConnection contract that the request
 * engine uses. The constructor only opens the connection object, so headers, method and timeouts
 * must be set through initRequestData and the setters before the connection is used. recInputData
 * streams the response body either into the packet's cache file or into the BrateMex work buffer.
 * While it does so it reports progress and stops on cancellation, then copies the Set-Cookie
 * session into the packet so a later request on that packet sends it back. disconnect releases the
 * connection and clears the field.
 */
package com.bratemex.android.network.base;

import android.content.Context;
import android.text.TextUtils;

import com.bratemex.android.network.BrateMex;
import com.bratemex.android.network.UtilClass.GJHttpURLConnectionHelper;
import com.bratemex.android.network.util.GJFileUtil;
import com.bratemex.android.network.util.GJUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * @Description: 封装的HttpURLConnection基本链接对象
 * 
 */
public class GJHttpURLConnection extends GJHttpBaseConnection {

    /**
     * Set once in the constructor and cleared by disconnect.
     */
    private HttpURLConnection mHttpURLConnection;

    /**
     * openConnection only creates the connection object, and no network traffic happens until
     * connect or a stream is requested. With isHttps true the URL must yield an
     * HttpsURLConnection, such as an https URL, or the cast throws ClassCastException.
     */
    public GJHttpURLConnection(URL requestUrl, boolean isall_host, boolean isHttps) throws IOException {
        mRequestUrl = requestUrl;
		if (isHttps) {
			mHttpURLConnection = (HttpsURLConnection) mRequestUrl.openConnection();
		}else{
			mHttpURLConnection = (HttpURLConnection) mRequestUrl.openConnection();
		}
    }

    @Override
    public void connect() throws IOException {
        if (mHttpURLConnection != null) {
            mHttpURLConnection.connect();
        }
    }

    @Override
    public void disconnect() {
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
            // Clearing the field makes a second disconnect a no-op.
            mHttpURLConnection = null;
        }
    }

    @Override
    public Map<String, String> getAllHeaders() {
        // Reads the outgoing request properties, not the response headers. HttpURLConnection
        // throws IllegalStateException for this once it is connected.
        Map<String, List<String>> requestProperties = mHttpURLConnection.getRequestProperties();
        Map<String, String> headerMap = new HashMap<String, String>(requestProperties.size());
        Iterator<String> iterator = requestProperties.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<String> list = requestProperties.get(key);
            // Keeps only the first value of each key, and drops keys whose value list is empty.
            if (!list.isEmpty()) {
                headerMap.put(key, list.get(0));
            }
        }
        return headerMap;
    }

    @Override
    public InputStream getContent() {
        InputStream inputstream = null;
        try {
            inputstream = mHttpURLConnection.getInputStream();
        } catch (IOException e) {
            // getInputStream throws for error responses, so the error body is returned instead.
            // That stream may be null when the server sent none.
            inputstream = mHttpURLConnection.getErrorStream();
        }
        return inputstream;
    }

    @Override
    public String getContentType() {
        // Returns the Content-Type set on the request by initRequestProperty, not the response's.
        return mHttpURLConnection.getRequestProperty("Content-Type");
    }

    @Override
    public List<String> getCookieValue() {
        return getHeaderField("Set-Cookie");
    }

    @Override
    public String getErrorMsg() {
        String str = "";
        // Reads the error body in 7 KB chunks into a growable buffer that starts at 8 KB.
        byte[] temp = new byte[7 * 1024];
        InputStream in =  mHttpURLConnection.getErrorStream();
        if (in == null) {
            return str;
        }
        int len = 0;

        try {
            ByteBuffer buffer = ByteBuffer.allocate(8 * 1024);
            while ((len = in.read(temp)) != -1) {
                // When a chunk no longer fits, the buffer is replaced by one that is larger by
                // four times the chunk length, and the bytes so far are copied over. For example,
                // capacity 8192, position 7000 and a 7168-byte chunk give a new capacity of 8192 +
                // 28672 = 36864.
                if (buffer.remaining() < len) {
                    ByteBuffer _buffer = ByteBuffer.allocate(buffer
                            .capacity() + (len << 2));
                    _buffer.put(buffer.array(), 0, buffer.position());
                    buffer = _buffer;
                }
                buffer.put(temp, 0, len);
            }
            // Decodes the whole backing array with the platform default charset. The unused tail
            // is zero bytes, which the trim below strips along with surrounding whitespace.
            str = new String(buffer.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.trim();
    }

    @Override
    public String getHeader(String key) {
        return mHttpURLConnection.getRequestProperty(key);
    }

    public List<String> getHeaderField(String key) {
        List<String> list = new ArrayList<String>();
        // HttpURLConnection returns only the last value of a repeated header, so the list holds at
        // most one entry and is empty when the header is absent.
        String temp = mHttpURLConnection.getHeaderField(key);
        if (temp != null) {
            list.add(temp);
        }
        return list;
    }

    @Override
    public InputStream getMessagePayload() {
        return null;
    }

    @Override
    public GJOutPacket.Method getMethod() {
        // Uses the enum's built-in valueOf(String), so a request method other than GET or POST
        // throws IllegalArgumentException.
        return GJOutPacket.Method
                .valueOf(mHttpURLConnection.getRequestMethod());
    }

    @Override
    public String getReasonPhrase() throws IOException {
        return mHttpURLConnection.getResponseMessage();
    }

    /**
     * @Description: 获取客户端响应结果的编码
     */
    @Override
    public String getResponseEncoding(GJHttpBasePacket packet)  {
        // Takes the Content-Encoding response header as is when present. Otherwise it starts from
        // utf-8 and uses whatever follows the first '=' in Content-Type: "text/html; charset=GBK"
        // gives "GBK", while "text/html" or a trailing '=' keeps utf-8.
        String encoding = mHttpURLConnection.getContentEncoding();
        if (encoding == null) {
            encoding = "utf-8";
            String contentType = mHttpURLConnection.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                int index = contentType.indexOf("=");

                if (index >= 0 && contentType.length() > index + 1) {
                    encoding = contentType.substring(index + 1);
                }
            }
        }
        return encoding;
    }

    @Override
    public List<String> getSession() {
        List<String> list = new ArrayList<String>();
        String session = mHttpURLConnection.getHeaderField("Set-Cookie");
        if (session != null) {
            // Keeps only the part before the first ';', so "sid=42; Path=/" becomes "sid=42" and
            // the cookie attributes are not sent back.
            int end = session.indexOf(";");
            list.add(end >= 0 ? session.substring(0, end) : session);
        }
        return list;
    }

    @Override
    public int getStatusCode() throws IOException {
        return mHttpURLConnection.getResponseCode();
    }

    /**
     * The packet must be a GJHttpURLConnectionPacket, or a ClassCastException follows. Headers are
     * derived from mRequestUrl, so a setRequestUrl call has to come first to affect them.
     */
    @Override
    public void initRequestData(GJHttpBasePacket packet) {
        ((GJHttpURLConnectionPacket) packet).initRequestProperty(mRequestUrl, this);
    }

    @Override
    public void initRequestParams(Context context, GJHttpBasePacket packet, BrateMex work) {
    }

    @Override
    public String recInputData(Context context, GJHttpBasePacket packet, BrateMex work) throws IOException {
        // Throws IOException for error status codes; getContent is the variant that falls back to
        // the error stream.
        InputStream input = mHttpURLConnection.getInputStream();
        if (input == null) {
            throw new IOException("NO RESPONSE DATA");
        }
        InputStream is = GJHttpBaseConnection.transformInputStreamByEncoding(input, getResponseEncoding(packet));
        long length = 0;
        // getContentLength is -1 when the server sends no length, and that value is passed on to
        // the progress callback as the total.
        length = mHttpURLConnection.getContentLength();
        byte[] buf = new byte[7 * 1024];
        int len = 0;
        int result = 0;
        File outfile = packet.getCacheFile();
        // 有缓存文件时写入文件，否则写入引擎的缓冲区
        if (outfile != null && GJFileUtil.createFile(outfile.getAbsolutePath())) {
            FileOutputStream fileout = new FileOutputStream(outfile);
            // Cancellation is checked before each read, so a cancel stops the loop before the next
            // chunk. result is the running byte count passed to updateProgress.
            while (!work.isCancelled() && (len = is.read(buf)) != -1) {
                result += len;
                fileout.write(buf, 0, len);
                // 回调函数
                work.updateProgress(result, length, true);
            }
            fileout.flush();
            fileout.close();
        } else {
            while (!work.isCancelled() && (len = is.read(buf)) != -1) {
                result = result + len;
                work.putByteToBufer(buf, 0, len);
                // 回调函数
                work.updateProgress(result, length, true);
            }
        }
        // 设置session保存数据
        List<String> sessionList = getSession();
        // Stores the trimmed cookie in the packet so that initRequestProperty sends it as Cookie
        // on the next request. This cast also requires a GJHttpURLConnectionPacket.
        if (sessionList != null && sessionList.size() > 0) {
            ((GJHttpURLConnectionPacket) packet).setSession(sessionList.get(0));
        }
        // Closes the wrapper, then the raw stream. The return value is empty on every path because
        // the body has gone to the file or the work buffer.
        is.close();
        input.close();
        return "";
    }

    @Override
    public void sendOutputData(Context context, GJHttpBasePacket packet, BrateMex work) throws IOException {
        GJHttpURLConnectionPacket ucpacket = (GJHttpURLConnectionPacket) packet;
        GJHttpURLConnectionHelper.writeDataToOutputStream(context, mHttpURLConnection, ucpacket, work);
    }

    public void setAllowUserInteraction(boolean newValue) {
        mHttpURLConnection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        mHttpURLConnection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setHeader(String key, String value) {
        mHttpURLConnection.setRequestProperty(key, value);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        mHttpURLConnection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(final GJOutPacket.Method method)
            throws ProtocolException {
        // POST turns on output and input and turns off caching before setting the method. Any
        // other value, including null, falls back to GET. This must run before the connection
        // connects, or HttpURLConnection rejects the change.
        if (GJOutPacket.Method.POST == method) {
            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.setDoInput(true);
            mHttpURLConnection.setUseCaches(false);
            mHttpURLConnection.setRequestMethod(GJOutPacket.Method.POST.getVaule());
        } else {
            mHttpURLConnection.setRequestMethod(GJOutPacket.Method.GET.getVaule());
        }
    }

    public void setRequestProperty(String key, String value) {
        mHttpURLConnection.setRequestProperty(key, value);
    }

    @Override
    public void setRequestUrl(String requestUrl) {
        try {
            // Only replaces mRequestUrl; the connection opened in the constructor still targets
            // the old URL. A malformed string leaves mRequestUrl unchanged.
            mRequestUrl = new URL(requestUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object unwrapRequest() {
        // Both unwrap methods return the same connection object, which is null after disconnect.
        return this.mHttpURLConnection;
    }

    @Override
    public Object unwrapResponse() {
        return this.mHttpURLConnection;
    }
}
