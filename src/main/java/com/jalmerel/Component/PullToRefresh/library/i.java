package com.jalmerel.Component.PullToRefresh.library;

/**
 * Second name for {@link PullToRefreshMode} (left over from an obfuscated build). An enum cannot
 * be aliased, so this only holds the very same constants: {@code i.BOTH == PullToRefreshMode.BOTH},
 * and setMode accepts either spelling.
 */
public final class i {
	public static final PullToRefreshMode DISABLED = PullToRefreshMode.DISABLED;
	public static final PullToRefreshMode PULL_FROM_START = PullToRefreshMode.PULL_FROM_START;
	public static final PullToRefreshMode PULL_FROM_END = PullToRefreshMode.PULL_FROM_END;
	public static final PullToRefreshMode BOTH = PullToRefreshMode.BOTH;

	private i() {
	}
}
