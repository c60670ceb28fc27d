/*
 * Runs requests one at a time on a single-thread executor, so queued tasks start in submission
 * order and each waits for the previous one. putHttpEngine builds a BrateMex with a fresh id and
 * lets the BO builder see every packet in its chain. runTask records the task in
 * mRunningEngineLists before handing it to the executor. Tasks leave that list through
 * onRunningFinish or the cancel methods, and lookups, cancelAll and cancelByContext lock on the
 * list.
 */
package com.bratemex.android.network;

import android.content.Context;

import com.bratemex.android.network.UtilClass.GJHttpProgressListener;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.bratemex.android.network.exception.AbsException;
import com.bratemex.android.network.util.GJLog;

import java.util.LinkedList;
import java.util.concurrent.Executors;

public class GJSerialHttpEngineManager extends BrateMexManager {

    public GJSerialHttpEngineManager() {
        // One thread means a long request holds back every later one.
        mExecutorService = Executors.newFixedThreadPool(1);
        mRunningEngineLists = new LinkedList<BrateMex>();
    }

    @Override
    public void cancelAll() {
        // Cancels every tracked task and then empties the list, so their later onRunningFinish
        // calls find nothing to remove.
        synchronized (mRunningEngineLists) {
            for (int iL = 0; iL < mRunningEngineLists.size(); iL++) {
                mRunningEngineLists.get(iL).cancel(true);
            }
            mRunningEngineLists.clear();
        }
    }

    @Override
    public void cancelByContext(Context context, boolean mayInterrupt) {
        synchronized (mRunningEngineLists) {
            // Iterates from the end so removing by index does not skip the next entry; contexts
            // are compared by hashCode.
            for (int iL = mRunningEngineLists.size() - 1; iL >= 0; iL--) {
                BrateMex iEngine = mRunningEngineLists.get(iL);
                if (iEngine.getContext().hashCode() == context.hashCode()) {
                    iEngine.cancel(mayInterrupt);
                    mRunningEngineLists.remove(iL);
                }
            }
        }
    }

    @Override
    public boolean cancelById(int id, boolean mayInterrupt) {
        // Returns false when no tracked task has the id; otherwise the task leaves the list first
        // and the result of cancel is returned.
        boolean b = false;
        BrateMex e = getHttpEng(id);
        if (e != null) {
            removeFromRunningList(e);
            b = e.cancel(mayInterrupt);
        }

        return b;
    }

    @Override
    protected void finalize() throws Throwable {
        cancelAll();
        super.finalize();
    }

    @Override
    public BrateMex getHttpEng(int id) {
        BrateMex aEngine = null;
        synchronized (mRunningEngineLists) {
            for (BrateMex iEngine : mRunningEngineLists) {
                if (iEngine.mId == id) {
                    aEngine = iEngine;
                    break;
                }
            }
        }
        return aEngine;
    }

    @Override
    public void onRunningFinish(BrateMex httpEngine, boolean isSuccess) {
        // A failing code (400, 408 or 404 per isRequestSuccess) cancels everything still queued
        // only after setCancelIfRequestFail(true); cancelled tasks report HTTP_CANCEL, which does
        // not trigger this again.
        removeFromRunningList(httpEngine);
        if (!httpEngine.isRequestSuccess(httpEngine.getResponseCode())
                && this.bCancelIfRequestFail)
            cancelAll();
    }

    @Override
    public int putHttpEngine(GJHttpBasePacket aPacket, Context context,
            GJHttpCallBack callBack,
            GJHttpProgressListener inListener,
            GJHttpProgressListener outListener, int iRequestPriority) {
        // A null context fails at once through the callback with id -1 and returns -1, creating no
        // task.
        if (context == null) {
            if (callBack != null)
                callBack.onFail(
                        -1,
                        aPacket,
                        new AbsException("context cant not be null!"));
            return -1;
        }
        BrateMex mHttpEngine = new BrateMex(
                getHttpEngineAtomicID(), aPacket, this, context,
                callBack, inListener, outListener);
        // The builder sees each packet in the chain, with this manager and the new engine, before
        // the task starts.
        if (this.mBoPacketBuilder != null) {
            GJHttpBasePacket iPacket = aPacket;
            do {
                mBoPacketBuilder.BOPacketBuilder(this, iPacket, mHttpEngine);
                iPacket = iPacket.getNextBasePacket();
            } while (iPacket != null);
        }
        runTask(mHttpEngine);
        GJLog.w("GJSerialHttpEngineManager", "hashCode:" + context.hashCode()
                + " class:" + context.getClass().getSimpleName());
        return mHttpEngine.getId();
    }

    @Override
    protected boolean removeFromRunningList(BrateMex httpEngine) {
        return mRunningEngineLists.remove(httpEngine);
    }

    @Override
    protected void runTask(BrateMex httpEngine) {
        // Added before executing so getHttpEng and the cancel methods can find a task that has not
        // started yet.
        mRunningEngineLists.add(httpEngine);
        httpEngine.executeOnExecutor(mExecutorService);
    }
}
