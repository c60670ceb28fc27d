/*
 * Base for request managers that create BrateMex tasks, track the running ones and cancel them by
 * id, by context or all at once. Static factories return a serial or a concurrent subclass, and
 * every manager draws task ids from one shared counter. The putHttpEngine overloads fill in null
 * listeners and priority 1 and end in the abstract six-argument form. Each task calls
 * onRunningFinish when it ends, where subclasses read bCancelIfRequestFail.
 */
package com.bratemex.android.network;

import android.content.Context;

import com.bratemex.android.network.UtilClass.GJHttpBOPacketBuilder;
import com.bratemex.android.network.UtilClass.GJHttpProgressListener;
import com.bratemex.android.network.base.GJHttpBasePacket;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求管理类 可以并行请求或串行请求
 * 
 */
public abstract class BrateMexManager {
    /**
     * Static, so ids are unique across all managers in the process, starting at 0 and rising by
     * one per call until the int wraps negative past Integer.MAX_VALUE.
     */
    private static AtomicInteger mAuthAlgorithm = new AtomicInteger();
    /**
     * Subclasses must assign this, since finalize shuts it down unconditionally.
     */
    protected ExecutorService mExecutorService;
    protected GJHttpBOPacketBuilder mBoPacketBuilder;
    /**
     * Tasks queued or running; subclasses add and remove entries.
     */
    protected LinkedList<BrateMex> mRunningEngineLists;
    protected boolean bCancelIfRequestFail = false;

    protected BrateMexManager() {
        super();
    }

    /**
     * The thread count is passed straight to GJConcurrentHttpEngineManager.
     */
    public static BrateMexManager getConcurrentHttpEngineManager(
            int ThreadCount) {
        return new GJConcurrentHttpEngineManager(ThreadCount);
    }

    public static int getHttpEngineAtomicID() {
        int i = mAuthAlgorithm.getAndIncrement();
        return i;
    }

    /**
     * 获取串行请求管理类
     */
    public static BrateMexManager getSerialHttpEngineManager() {
        return new GJSerialHttpEngineManager();
    }

    public abstract void cancelAll();

    /**
     * 按context移除相关的请求
     * 
     * @param context
     */
    public abstract void cancelByContext(Context context,
            boolean mayInterrupt);

    /**
     * 根据Id 移除相关的请求
     * 
     * @param id
     */
    public abstract boolean cancelById(int id, boolean mayInterrupt);

    /**
     * Runs only if the garbage collector finalizes the manager. The thread pool is shut down too.
     */
    @Override
    protected void finalize() throws Throwable {
        cancelAll();
        mExecutorService.shutdown();
        super.finalize();
    }

    /**
     * 返回包请求相关的BO的创建类
     */
    public GJHttpBOPacketBuilder getBoPacketBuilder() {
        return mBoPacketBuilder;
    }

    public abstract BrateMex getHttpEng(int id);

    /**
     * 请求完成的操作
     * 
     * @param httpEngine
     * @param isSuccess
     */
    public abstract void onRunningFinish(BrateMex httpEngine,
            boolean isSuccess);

    public int putHttpEngine(GJHttpBasePacket packet, Context c,
            GJHttpCallBack callBack) {
        return this.putHttpEngine(packet, c, callBack, null, null);
    }

    public int putHttpEngine(GJHttpBasePacket packet, Context c,
            GJHttpCallBack callBack, int iRequestPriority) {
        return this.putHttpEngine(packet, c, callBack, null, null,
                iRequestPriority);
    }

    public int putHttpEngine(GJHttpBasePacket packet, Context c,
            GJHttpCallBack callBack, GJHttpProgressListener inListener,
            GJHttpProgressListener outListener) {
        return this.putHttpEngine(packet, c, callBack, inListener, outListener,
                1);
    }

    /**
     * Implementations return the new task's id, which the shorter overloads pass back unchanged.
     */
    public abstract int putHttpEngine(GJHttpBasePacket packet, Context c,
            GJHttpCallBack callBack, GJHttpProgressListener inListener,
            GJHttpProgressListener outListener, int iRequestPriority);

    protected abstract boolean removeFromRunningList(BrateMex httpEngine);

    protected abstract void runTask(BrateMex httpEngine);

    /**
     * 设置请求相关的BO文件，创建类
     * 
     * @param aBoPacketBuilder
     */
    public void setBOPacketBuilder(GJHttpBOPacketBuilder aBoPacketBuilder) {
        mBoPacketBuilder = aBoPacketBuilder;
    }

    /**
     * Read by subclasses when a task finishes; false by default.
     */
    public void setCancelIfRequestFail(boolean isCancel) {
        this.bCancelIfRequestFail = isCancel;
    }
}
