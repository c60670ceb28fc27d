/*
 * Runs one HTTP request, or a linked chain of request packets, as a background task and reports
 * the outcome. doInBackground, or startRequest with isAsync false, drives synchronousRequest. For
 * each packet, synchronousRequest opens a connection through iniConn, adds headers, parameters and
 * an optional OAuth signature, and sends the body. It then reads the response into mBuffer, which
 * putByteToBufer grows, and either hands the body to the packet or turns it into an exception.
 * Failures become the numeric codes declared here and are kept in responseCode, mMsg and
 * mException, which onPostExecute or onCancelled pass to the callback and the owning
 * BrateMexManager before clearing the packet links.
 */
package com.bratemex.android.network;

import android.content.Context;

import com.bratemex.android.network.UtilClass.GJHttpProgressListener;
import com.bratemex.android.network.base.GJHttpBaseConnection;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.bratemex.android.network.base.GJHttpClient;
import com.bratemex.android.network.base.GJHttpURLConnection;
import com.bratemex.android.network.base.GJHttpURLConnectionPacket;
import com.bratemex.android.network.base.GJOutPacket;
import com.bratemex.android.network.exception.AbsException;
import com.bratemex.android.network.util.GJLog;
import com.bratemex.android.network.util.GJUtil;
import com.luciofm.asynctaskcompat.AsyncTaskCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLPeerUnverifiedException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

/**
 * The Object parameters are ignored; progress is published as Long triples and the result is the
 * final response code widened to long.
 */
public class BrateMex extends AsyncTaskCompat<Object, Long, Long> {
    private static final String TAG = "HttpEngine";
    /**
     * HTTP_NOT_CONNECTED, HTTP_SSLERROR and the negative codes are set by this class for
     * conditions that yield no HTTP status, while the others reuse HttpURLConnection constants.
     */
    public static final int HTTP_NOT_CONNECTED = 201;
    public static final int HTTP_OK = HttpURLConnection.HTTP_OK;
    public static final int HTTP_PARTIAL = HttpURLConnection.HTTP_PARTIAL;// 206
    public static final int HTTP_NO_CONTENT = HttpURLConnection.HTTP_NO_CONTENT;// 204
    public static final int HTTP_BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST;// 400
    public static final int HTTP_NOT_FOUND = HttpURLConnection.HTTP_NOT_FOUND;// 404
    public static final int HTTP_CLIENT_TIMEOUT = HttpURLConnection.HTTP_CLIENT_TIMEOUT;// 408
    public static final int HTTP_SSLERROR = 10009;
    public static final int OTHER_ERROR = -999;
    public static final int HTTP_CANCEL = -998;
    public static final int OUTOFMEMORY_ERROR = -997;

    /**
     * A gzip response encoding is decoded as ENCODING_UTF8 text once the body has been read.
     */
    public static final String ENCODING_GZIP = "gzip";
    public static final String ENCODING_UTF8 = "utf-8";
    public static final String ENCODING_GBK = "gb2312";

    /**
     * Head of the packet chain; the full constructor rejects null, and further packets are reached
     * through getNextBasePacket.
     */
    private final GJHttpBasePacket mHttpPacket;
    /**
     * Starts as HTTP_CANCEL and is overwritten by each packet in the chain, so after a run it
     * holds the last packet's status or mapped error code.
     */
    private int responseCode = HTTP_CANCEL;

    private int iPriority = 1;

    /**
     * Holds the trimmed response text after a read, or a trimmed stack trace or short text after a
     * failure; it is logged after every packet.
     */
    private String mMsg = "error";
    private BrateMexManager mHttpEngineManager;
    private GJHttpCallBack<GJHttpBasePacket> mHttpCallBack;
    private GJHttpProgressListener mInProgressListener;
    private GJHttpProgressListener mOutProgressListener;
    protected int mId;
    private final Context mContext;
    /**
     * Set on any failure and not reset between packets; onPostExecute treats null as success.
     */
    private AbsException mException;
    private GJHttpBaseConnection mBaseConnection;
    private ByteBuffer mBuffer;

    /** 标准回调 */
    public BrateMex(int id, GJHttpBasePacket mInPacket, Context context,
            GJHttpCallBack<GJHttpBasePacket> httpCallBack) {
        // Without a manager, completion and cancellation are reported to no BrateMexManager.
        this(id, mInPacket, null, context, httpCallBack, null, null);
    }

    /** 标准回调+汇报进度 */
    public BrateMex(int id, GJHttpBasePacket mInPacket,
            Context context,
            GJHttpCallBack<GJHttpBasePacket> httpCallBack,
            GJHttpProgressListener inProgressListener,
            GJHttpProgressListener outProgressListener) {
        this(id, mInPacket, null, context, httpCallBack, inProgressListener,
                outProgressListener);
    }

    /** 汇报进度 */
    public BrateMex(int id, GJHttpBasePacket mInPacket,
            Context context,
            GJHttpProgressListener inProgressListener,
            GJHttpProgressListener outProgressListener) {
        this(id, mInPacket, null, context, null, inProgressListener,
                outProgressListener);
    }

    public BrateMex(int id, GJHttpBasePacket mHttpPacket,
            BrateMexManager httpEngineManager, Context context,
            GJHttpCallBack<GJHttpBasePacket> httpCallBack,
            GJHttpProgressListener inProgressListener,
            GJHttpProgressListener outProgressListener) {
        super();
        // Only the packet is checked; callback, listeners and manager may be null, and every use
        // of them tests for null first.
        if (mHttpPacket == null) {
            throw new RuntimeException("OutPacket and Inpacke must not null");
        }
        this.mHttpEngineManager = httpEngineManager;
        this.mHttpPacket = mHttpPacket;
        mContext = context;
        mId = id;
        mHttpCallBack = httpCallBack;
        mInProgressListener = inProgressListener;
        mOutProgressListener = outProgressListener;
    }

    /**
     * Picks the transport by packet type: a GJHttpURLConnectionPacket gets GJHttpURLConnection
     * with the packet's SSL and HTTPS settings, and any other packet gets GJHttpClient built with
     * its method.
     */
    private static GJHttpBaseConnection getHttpBaseConnection(URL url,
            GJHttpBasePacket packet)
            throws IOException,
            URISyntaxException {
        if (packet instanceof GJHttpURLConnectionPacket) {
            return new GJHttpURLConnection(url, packet.getSSL(),
                    packet.getUseHttps());
        } else {
            return new GJHttpClient(url, packet.getMethod(), packet.getSSL());
        }
    }

    /**
     * The final URL comes from GJUtil.getFinalReqUrl applied to the packet's request URL and the
     * context; a malformed result throws MalformedURLException, which is an IOException.
     */
    public static GJHttpBaseConnection iniConn(GJHttpBasePacket packet,
            Context context)
            throws IOException,
            URISyntaxException {

        String requestUrl = packet.getRequestUrl();

        // 初始化连接信息
        URL url = new URL(GJUtil.getFinalReqUrl(requestUrl, context));

        GJHttpBaseConnection urlConnection = getHttpBaseConnection(url, packet);

        // Timeouts and method are copied from the packet before the caller adds headers or
        // parameters.
        urlConnection.setConnectTimeout(packet.getConnectTimeout());
        urlConnection.setReadTimeout(packet.getReadTimeOut());
        urlConnection.setRequestMethod(packet.getMethod());

        return urlConnection;
    }

    /**
     * Walks the chain from httpReqPacket and returns the code of the last packet handled; after
     * each packet the next one is told whether its predecessor failed, and a failure ends the walk
     * unless that next packet's getContinueLink is true.
     */
    private int synchronousRequest(GJHttpBasePacket httpReqPacket) {
        GJHttpBasePacket iReqPacket = httpReqPacket;
        do {
            // A net type of 0 counts as no connection; the packet is not retried, and the
            // one-second sleep only delays moving on to the next packet.
            if (GJUtil.getNetType(mContext) == 0) {
                iReqPacket.iRet = HTTP_CANCEL;
                responseCode = HTTP_NOT_CONNECTED;
                mMsg = "network not connected!";
                mException = iReqPacket.getException(mMsg, responseCode);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Setup order inside is: build the connection, take the OAuth consumer from the
                // head packet mHttpPacket (so one consumer signs every packet in the chain), add
                // gzip Accept-Encoding, then request headers, then parameters.
                try {
                    /************** 初始化连接信息 *******************/
                    mBaseConnection = iniConn(iReqPacket, mContext);

                    // 设置了oauth则走的是oauth的流程
                    OAuthConsumer mOAuthConsumer = mHttpPacket.getOAuthConsumer();

                    // 设置Accept-type = gizp
                    mBaseConnection.setHeader("Accept-Encoding", "gzip");

                    // 请求头的初始化**********************************
                    mBaseConnection.initRequestData(iReqPacket);

                    // 请求参数的初始化**********************************
                    mBaseConnection.initRequestParams(mContext, iReqPacket,
                            this);
                    GJLog.w(TAG, mBaseConnection.getRequestUrl());
                    // The method read back from the connection decides both which parameters are
                    // signed and whether a body is sent.
                    String tmpMethod = mBaseConnection.getMethod().getVaule();
                    // Signing runs after parameters are set and before any body is written, so the
                    // signature covers the additional parameters: form params for POST, URL params
                    // otherwise.
                    if (mOAuthConsumer != null) {
                        if (GJOutPacket.Method.POST.getVaule().equals(tmpMethod)) {
                            mOAuthConsumer.setAdditionalParameters(iReqPacket
                                    .getPostParams());
                        } else {
                            mOAuthConsumer.setAdditionalParameters(iReqPacket
                                    .getUrlParams());
                        }
                        mOAuthConsumer.sign(mBaseConnection);
                    }
                    // 发送请求数据
                    if (GJOutPacket.Method.POST.getVaule().equals(tmpMethod)) {
                        // Only POST writes a request body; other methods go straight to reading
                        // the status.
                        mBaseConnection.sendOutputData(mContext, iReqPacket,
                                this);
                    }
                    // 检查并处理接受到的response

                    responseCode = mBaseConnection.getStatusCode();

                    // 接受返回的数据
                    if (iReqPacket.isReadRequestBody(responseCode)) {
                        // Each packet gets a fresh 128-byte buffer; putByteToBufer grows it as
                        // bytes arrive, and its backing array is what gets decoded below.
                        mBuffer = ByteBuffer.allocate(128);
                        mMsg = mBaseConnection.recInputData(mContext,
                                iReqPacket, this);
                        mMsg = mMsg.trim();
                        String contentEncoding = mBaseConnection
                                .getResponseEncoding(iReqPacket);
                        // gzip names a compression, not a charset, so the text is decoded as UTF-8
                        // instead.
                        if (contentEncoding.equals(ENCODING_GZIP)) {
                            contentEncoding = ENCODING_UTF8;
                        }
                        // Success codes hand the raw buffer to the packet to parse; other codes
                        // turn the buffer text into the packet's exception, which marks the run as
                        // failed.
                        if (iReqPacket.isSuccessRequestCode(responseCode)) {
                            iReqPacket.httpResponse(mBuffer, contentEncoding,
                                    mBaseConnection,
                                    null);
                        } else {
                            mException = iReqPacket.getException(new String(
                                    mBuffer
                                            .array(), contentEncoding),
                                    responseCode);
                        }

                    }
                    // Dropped after each packet so no body is kept past its request.
                    mBuffer = null;
                } catch (ProtocolException e) {
                    // ProtocolException, SocketTimeoutException and SSLPeerUnverifiedException are
                    // IOException subclasses and must stay before the IOException catch to get
                    // their own codes 400, 408 and 10009; other IO failures become 404.
                    iReqPacket.iRet = HTTP_CANCEL;
                    responseCode = HTTP_BAD_REQUEST;
                    mMsg = GJUtil.printStackTraceString(e).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (SocketTimeoutException e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    responseCode = HTTP_CLIENT_TIMEOUT;
                    mMsg = "SocketTimeoutException";
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (SSLPeerUnverifiedException e1) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    responseCode = HTTP_SSLERROR;
                    mMsg = GJUtil.printStackTraceString(e1).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (IOException e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    responseCode = HTTP_NOT_FOUND;
                    mMsg = GJUtil.printStackTraceString(e).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (OutOfMemoryError e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    responseCode = OUTOFMEMORY_ERROR;
                    mMsg = "OutOfMemoryError";
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (URISyntaxException e1) {
                    // This and the OAuth and generic catches leave responseCode as it stood when
                    // the exception hit: HTTP_CANCEL, a previous packet's code, or this packet's
                    // status if it was already read.
                    iReqPacket.iRet = HTTP_CANCEL;
                    mMsg = GJUtil.printStackTraceString(e1).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (OAuthMessageSignerException e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    mMsg = GJUtil.printStackTraceString(e).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (OAuthExpectationFailedException e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    mMsg = GJUtil.printStackTraceString(e).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (OAuthCommunicationException e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    mMsg = GJUtil.printStackTraceString(e).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } catch (Exception e) {
                    iReqPacket.iRet = HTTP_CANCEL;
                    mMsg = GJUtil.printStackTraceString(e).trim();
                    mException = iReqPacket.getException(mMsg, responseCode);
                } finally {
                    // Runs on every outcome, so no connection outlives its packet and the next
                    // packet starts without one.
                    if (mBaseConnection != null) {
                        mBaseConnection.disconnect();
                        mBaseConnection = null;
                    }
                    GJLog.w(TAG, mMsg);
                }
            }

            // Because mException is not cleared, after one failure every later packet is handed
            // onFailPrePacket; a packet whose getContinueLink is false ends the chain there.
            GJHttpBasePacket iBasePacket = iReqPacket.getNextBasePacket();
            if (iBasePacket != null) {
                if (mException == null) {
                    // 下一个NextPacket准备
                    iBasePacket.onSuccessPrePacket(iReqPacket);
                } else {
                    iBasePacket.onFailPrePacket(iReqPacket, mException);
                    if (!iBasePacket.getContinueLink()) {
                        iBasePacket = null;
                    }
                }
            }
            iReqPacket = iBasePacket;
        } while (iReqPacket != null);
        return responseCode;
    }

    @Override
    protected Long doInBackground(Object... arg0) {
        // Runs the whole chain on the executor thread; onPostExecute ignores this value and
        // decides by mException.
        return (long) synchronousRequest(mHttpPacket);
    }

    public Context getContext() {
        return mContext;
    }

    public AbsException getException() {
        return mException;
    }

    public int getId() {
        return mId;
    }

    /**
     * 获取等级
     */
    public int getPriority() {
        return iPriority;
    }

    /**
     * 请求状态码
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Reads the stored responseCode and returns false only for 400, 408 and 404; any other value,
     * including HTTP_CANCEL, HTTP_NOT_CONNECTED and HTTP_SSLERROR, gives true.
     */
    public boolean isRequestSuccess(int code) {
        return responseCode != HTTP_BAD_REQUEST
                && responseCode != HTTP_CLIENT_TIMEOUT
                && responseCode != HTTP_NOT_FOUND;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Replaces any stored code so the callback and the manager see HTTP_CANCEL.
        responseCode = HTTP_CANCEL;
        if (mHttpCallBack != null) {
            GJHttpBasePacket iBasePacket = mHttpPacket;
            // For a chain the callback receives the tail packet, as in onPostExecute; a single
            // packet is reported as itself.
            if (iBasePacket.getNextBasePacket() != null) {
                iBasePacket = iBasePacket.getTailPacket();
            }
            mHttpCallBack.onFail(mId, iBasePacket,
                    iBasePacket.getException("http cancel", responseCode));
        }

        if (mHttpEngineManager != null) {
            // Reported as a failure, but HTTP_CANCEL is not one of the codes isRequestSuccess
            // rejects, so a serial manager does not cascade cancelAll from it.
            mHttpEngineManager.onRunningFinish(this, false);
        }

        GJHttpBasePacket iBasePacket = mHttpPacket;
        // Every packet, head included, gets httpCancel before the links are cleared; clearing
        // first would leave only the head reachable.
        do {
            iBasePacket.httpCancel();
            iBasePacket = iBasePacket.getNextBasePacket();
        } while (iBasePacket != null);

        mHttpPacket.clearLink();
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Success is judged by mException alone, not by responseCode.
        if (mException == null) {
            if (mHttpCallBack != null) {
                GJHttpBasePacket iBasePacket = mHttpPacket;
                if (iBasePacket.getNextBasePacket() != null) {
                    iBasePacket = iBasePacket.getTailPacket();
                }
                mHttpCallBack.onSuccess(mId, iBasePacket);
            }

            if (mHttpEngineManager != null) {
                mHttpEngineManager.onRunningFinish(this, true);
            }
        } else {
            if (mHttpCallBack != null) {
                GJHttpBasePacket iBasePacket = mHttpPacket;
                if (iBasePacket.getNextBasePacket() != null) {
                    iBasePacket = iBasePacket.getTailPacket();
                }
                mHttpCallBack.onFail(mId, iBasePacket, mException);
            }

            if (mHttpEngineManager != null) {
                mHttpEngineManager.onRunningFinish(this, false);
            }
        }
        // Links are cleared only after the callback, because the tail lookup above walks them.
        mHttpPacket.clearLink();
    }

    @Override
    protected void onProgressUpdate(Long... params) {
        // params come from updateProgress as progress, total and a direction flag; for example
        // updateProgress(512, 2048, true) arrives as (512, 2048, 0) and reaches the in listener as
        // 512 of 2048.
        if (params[2] == 0) {// download
            if (mInProgressListener != null) {
                mInProgressListener.transferred(mId, null, this.mHttpPacket,
                        params[0], params[1]);
            }
        } else {// upload
            if (mOutProgressListener != null) {
                mOutProgressListener.transferred(mId, null, this.mHttpPacket,
                        params[0], params[1]);
            }
        }
    }

    /**
     * Grows by four times length beyond current capacity when the bytes don't fit: with capacity
     * 128, 120 written and length 20, only 8 remain, so a 208-byte buffer is made, 120 bytes
     * copied and 20 appended, leaving position 140; with no buffer the first call allocates length
     * times four.
     */
    public void putByteToBufer(byte[] data, int offset, int length) {
        if (mBuffer == null) {
            mBuffer = ByteBuffer.allocate(length << 2);
        } else if (mBuffer.remaining() < length) {
            ByteBuffer newBuffer = ByteBuffer
                    .allocate(mBuffer.capacity() + (length << 2));
            newBuffer.put(mBuffer.array(), 0, mBuffer.position());
            mBuffer = null;
            mBuffer = newBuffer;
        }
        mBuffer.put(data, offset, length);
    }

    public void setPriority(int aPriority) {
        iPriority = aPriority;
    }

    /**
     * The sync path runs the chain on the calling thread and never reaches onPostExecute, so no
     * callback or manager notice follows and results must be read from getResponseCode and
     * getException.
     */
    public void startRequest(boolean isAsync) {
        if (isAsync) {
            execute();
        } else {
            synchronousRequest(mHttpPacket);
        }
    }

    public void updateProgress(long progress, long total, boolean in) {
        // publishProgress carries the values to onProgressUpdate on the UI thread; in maps to flag
        // 0 and out to flag 1.
        publishProgress(progress, total, in ? 0l : 1l);
    }
}
