package com.jalmerel.Component.PullToRefresh.library;

import android.view.View;

/**
 * Top-level name of {@link PullToRefreshBase.OnRefreshListener2}, which declares the two
 * callbacks. Any implementation can be passed to setOnRefreshListener.
 */
public interface OnRefreshListener2<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {
}
