/*
 * Runs MeFag.uploadTodayData on its own thread so the upload stays off the caller's thread.
 */
package com.jalmerel.healthpedometer.fragment;

class   MeFagRefreshThread extends Thread {
    final MeFag meFag;
    MeFagRefreshThread(MeFag meFag) {
        this.meFag = meFag;
    }

    @Override
    public void run() {
        meFag.uploadTodayData();
    }
}
