package com.jalmerel.Component.PullToRefresh.library;

import android.view.View;

/**
 * Name of {@link PullToRefreshBase.OnRefreshListener2} left over from an obfuscated build; same
 * two callbacks, same setOnRefreshListener.
 */
public interface m_2<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {
}
