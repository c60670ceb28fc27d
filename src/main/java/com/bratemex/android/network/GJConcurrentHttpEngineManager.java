/*
 * Runs HTTP tasks on a fixed thread pool, allowing at most a set number at once and parking the
 * rest in one waiting list per priority. putHttpEngine builds a task, clamps its priority, and
 * starts it at once only when a slot is free and nothing of equal or higher priority is waiting;
 * otherwise it queues it. When a running task ends, onRunningFinish frees its slot and starts the
 * oldest task of the highest waiting priority, or cancels everything after a failed request when
 * bCancelIfRequestFail is set. Lookup and cancel by id search the running list first, then the
 * waiting lists.
 */
package com.bratemex.android.network;

import android.content.Context;

import com.bratemex.android.network.UtilClass.GJHttpProgressListener;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.bratemex.android.network.exception.AbsException;
import com.bratemex.android.network.util.GJLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;

/**
 * 并发HTTP请求管理类，并发一旦创建，无法修改并发数量。
 * <p>含优先级定义。
 * <p>含定制扩展BOPacketBuilder接口。
 *
 */
public class GJConcurrentHttpEngineManager extends BrateMexManager {
    //最大并发数
    public static final int MAXCORE = 15;

    //最低
    public static final int GJHTTPTASK_PRIORITY_LOW = 0;
    //默认
    public static final int GJHTTPTASK_PRIORITY_DEFAULT = GJHTTPTASK_PRIORITY_LOW + 1;
    //高
    public static final int GJHTTPTASK_PRIORITY_HIGH = GJHTTPTASK_PRIORITY_DEFAULT + 1;
    //最高
    public static final int GJHTTPTASK_PRIORITY_MAX = GJHTTPTASK_PRIORITY_HIGH + 1;

    //并发限制数量
    private int iCoreTask = 0;
    //优先级队列链表。
    private LinkedList<ArrayList<BrateMex>> mPreEngineArrayLists;

    /**
     * maxTaskNum must be from 1 to MAXCORE (15); anything else throws before any state is built.
     */
    public GJConcurrentHttpEngineManager(int maxTaskNum) {
        if (maxTaskNum > MAXCORE || maxTaskNum <= 0) {
            throw new RuntimeException(String.format("maxTaskNum exception,The maxTaskNum of value should be in 0 and %d.", MAXCORE));
        }
        this.iCoreTask = maxTaskNum;

        // The pool has exactly as many threads as the concurrency cap, so each running task can
        // get its own thread.
        mExecutorService = Executors.newFixedThreadPool(iCoreTask);
        mRunningEngineLists = new LinkedList<BrateMex>();
        mPreEngineArrayLists = new LinkedList<ArrayList<BrateMex>>();

        //加入优先级队列
        for (int i = 0; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
            // This makes four lists, indexed 0 to 3, so a task's priority doubles as the index of
            // its waiting list.
            mPreEngineArrayLists.add(new ArrayList<BrateMex>());
        }
    }

    private void addToPreList(BrateMex mBrateMex) {
        // The priority was clamped to 0..3 in putHttpEngine, so the index is always in range.
        mPreEngineArrayLists.get(mBrateMex.getPriority()).add(mBrateMex);
    }

    /**
     * 取出队列中下一个任务
     */
    private BrateMex getNextEngine() {
        BrateMex mBrateMex;

        synchronized (mPreEngineArrayLists) {
            // Scans from highest priority down and takes the head, so order within a priority is
            // first in, first out; e.g. priority 3 empty and priority 1 holding [A, B] returns A.
            for (int i = GJHTTPTASK_PRIORITY_MAX; i >= GJHTTPTASK_PRIORITY_LOW; i--) {
                ArrayList<BrateMex> mEngineArrayListTemp = mPreEngineArrayLists.get(i);
                if (mEngineArrayListTemp.size() > 0) {
                    mBrateMex = mEngineArrayListTemp.remove(0);
                    return mBrateMex;
                }
            }
        }
        return null;
    }

    /**
     * 从优先队列链表中获取指定HttpEngine
     */
    private BrateMex getPreHttpEng(int httpId) {
        BrateMex mBrateMexResult = null;
        synchronized (mPreEngineArrayLists) {
            // Scans lowest priority first; the first task with a matching id wins.
            for (int i = GJHTTPTASK_PRIORITY_LOW; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
                Iterator<BrateMex> iterator = mPreEngineArrayLists.get(i).iterator();
                while (iterator.hasNext()) {
                    BrateMex mBrateMex = iterator.next();
                    if (mBrateMex.mId == httpId) {
                        mBrateMexResult = mBrateMex;
                        break;
                    }
                }
                if (mBrateMexResult != null)
                    break;
            }
        }
        return mBrateMexResult;
    }

    /**
     * 从运行链表中获取指定HttpEngine
     */
    private BrateMex getRunningHttpEng(int httpId) {
        BrateMex mBrateMexResult = null;

        synchronized (mRunningEngineLists) {
            for (BrateMex temp : mRunningEngineLists) {
                if (temp.mId == httpId) {
                    mBrateMexResult = temp;
                    break;
                }
            }
        }

        return mBrateMexResult;
    }

    /**
     * 确定不低于指定优先级的队列是否均为空
     */
    private boolean isShouldRun(int iGJHTTPTASK_PRIORITY) {
        // True only when no task of this priority or higher is waiting; e.g. a new priority-1 task
        // with a priority-2 task queued gets false, so it waits behind it.
        boolean bIsShouldRun = true;
        for (int i = iGJHTTPTASK_PRIORITY; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
            if (mPreEngineArrayLists.get(i).size() > 0) {
                bIsShouldRun = false;
                break;
            }
        }

        return bIsShouldRun;
    }

    @Override
    public void cancelAll() {
        synchronized (mRunningEngineLists) {
            // Running tasks are cancelled with interruption, then the list is emptied; the waiting
            // lists below are handled the same way.
            for (int i = 0; i < mRunningEngineLists.size(); i++) {
                mRunningEngineLists.get(i).cancel(true);
            }

            mRunningEngineLists.clear();
        }

        for (int i = GJHTTPTASK_PRIORITY_LOW; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
            ArrayList<BrateMex> temp = mPreEngineArrayLists.get(i);
            for (int j = 0; j < temp.size(); j++) {
                temp.get(j).cancel(true);
            }
            temp.clear();
        }
    }

    @Override
    public void cancelByContext(Context mContext, boolean mayInterruptIfRunning) {
        synchronized (mRunningEngineLists) {
            // Walking backwards keeps remove(i) from shifting entries not yet visited; tasks match
            // when their context's hashCode equals the given one.
            for (int i = mRunningEngineLists.size() - 1; i >= 0; i--) {
                BrateMex mBrateMex = mRunningEngineLists.get(i);
                if (mBrateMex.getContext().hashCode() == mContext.hashCode()) {
                    mBrateMex.cancel(mayInterruptIfRunning);
                    mRunningEngineLists.remove(i);
                }
            }
        }

        synchronized (mPreEngineArrayLists) {
            for (int i = GJHTTPTASK_PRIORITY_LOW; i <= GJHTTPTASK_PRIORITY_MAX; i++) {
                ArrayList<BrateMex> temp = mPreEngineArrayLists.get(i);
                for (int j = temp.size() - 1; j >= 0; j--) {
                    BrateMex mBrateMex = temp.get(j);
                    if (mBrateMex.getContext().hashCode() == mContext.hashCode()) {
                        mBrateMex.cancel(mayInterruptIfRunning);
                        temp.remove(j);
                    }
                }
            }
        }

    }

    @Override
    public boolean cancelById(int id, boolean mayInterruptIfRunning) {
        // The task is removed from its list before cancel, and the result of cancel is returned;
        // an unknown id returns false.
        BrateMex mBrateMex = getRunningHttpEng(id);
        if (mBrateMex != null) {
            removeFromRunningList(mBrateMex);
            return mBrateMex.cancel(mayInterruptIfRunning);
        } else {
            mBrateMex = getPreHttpEng(id);
            if (mBrateMex != null) {
                removeFromPreList(mBrateMex);
                return mBrateMex.cancel(mayInterruptIfRunning);
            }
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        // Cancels all running and waiting tasks when the manager is finalized.
        cancelAll();
        super.finalize();
    }

    @Override
    public BrateMex getHttpEng(int id) {
        BrateMex mBrateMexTemp;

        mBrateMexTemp = getRunningHttpEng(id);
        if (mBrateMexTemp == null) {
            mBrateMexTemp = getPreHttpEng(id);
        }

        return mBrateMexTemp;
    }

    @Override
    public void onRunningFinish(BrateMex o, boolean isCancel) {
        // The slot is freed first so the next task started below fits within the cap.
        removeFromRunningList(o);

        // A failed response with bCancelIfRequestFail set cancels all tasks, waiting ones
        // included; otherwise at most one waiting task is started per finished task.
        if (!o.isRequestSuccess(o.getResponseCode()) && bCancelIfRequestFail) {
            cancelAll();
        } else {
            BrateMex temp = getNextEngine();

            if (temp != null) {
                runTask(temp);
            }
        }
    }

    @Override
    public int putHttpEngine(GJHttpBasePacket params, Context context, GJHttpCallBack callBack, GJHttpProgressListener downloadProgressListener, GJHttpProgressListener uploadProgressListener, int priority) {
        if (context == null) {
            if (callBack != null) {
                // A null context reports failure with id -1, returns -1 and creates no task.
                callBack.onFail(-1, params, new AbsException("context cant not be null!"));
            }
            return -1;
        }
        BrateMex mBrateMex = new BrateMex(BrateMexManager.getHttpEngineAtomicID(), params, this, context, callBack, downloadProgressListener, uploadProgressListener);

        //设置优先级
        int prioritySet = Math.min(priority, GJHTTPTASK_PRIORITY_MAX);
        // Clamps the priority into 0..3; e.g. 7 becomes 3 and -2 becomes 0.
        prioritySet = Math.max(GJHTTPTASK_PRIORITY_LOW, prioritySet);

        mBrateMex.setPriority(prioritySet);

        if (mBoPacketBuilder != null) {
            // The builder is called once for every packet in the chain starting at params, each
            // time with the same task; params ends up null here.
            do {
                mBoPacketBuilder.BOPacketBuilder(this, params, mBrateMex);

                params = params.getNextBasePacket();
            } while (params != null);
        }

        // Both the free-slot check and the priority check must pass, so a new task never jumps
        // ahead of waiting tasks of equal or higher priority.
        if (mRunningEngineLists.size() < iCoreTask && isShouldRun(mBrateMex.getPriority())) {
            runTask(mBrateMex);
        } else {
            addToPreList(mBrateMex);
        }
        GJLog.w("GJConcurrentHttpEngineManager", "hashCode:" + context.hashCode() + " class:" + context.getClass().getSimpleName());
        // The returned id is the one to pass to getHttpEng or cancelById later.
        return mBrateMex.getId();
    }

    protected boolean removeFromPreList(BrateMex o) {
        // Relies on the task's priority staying unchanged since it was queued, because it picks
        // the list to remove from.
        return mPreEngineArrayLists.get(o.getPriority()).remove(o);
    }

    @Override
    protected boolean removeFromRunningList(BrateMex o) {
        return mRunningEngineLists.remove(o);
    }

    @Override
    protected void runTask(BrateMex o) {
        // The task joins the running list before it is handed to the executor, so the size checked
        // by putHttpEngine and the id lookups include it.
        mRunningEngineLists.add(o);
        o.executeOnExecutor(mExecutorService);
    }
}
