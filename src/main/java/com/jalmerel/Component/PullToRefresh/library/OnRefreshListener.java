package com.jalmerel.Component.PullToRefresh.library;

import android.view.View;

/**
 * Another name of {@link PullToRefreshBase.OnRefreshListener2}: same two callbacks, same
 * setOnRefreshListener.
 */
public interface OnRefreshListener<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {
}
