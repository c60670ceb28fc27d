package com.jalmerel.Component.PullToRefresh.library;

/**
 * Which pull gestures a PullToRefreshBase accepts. The attr values of ptrMode/mode map onto it:
 * 0 disabled, 1 pull from start, 2 pull from end, 3 both.
 */
public enum PullToRefreshMode {
	/** No pull gesture; setRefreshing still works. */
	DISABLED,
	/** Pull down at the top fires onPullDownToRefresh. */
	PULL_FROM_START,
	/** Pull up at the end fires onPullUpToRefresh. */
	PULL_FROM_END,
	/** Both of the above. */
	BOTH;

	boolean permitsPullFromStart() {
		return this == PULL_FROM_START || this == BOTH;
	}

	boolean permitsPullFromEnd() {
		return this == PULL_FROM_END || this == BOTH;
	}

	/**
	 * Attr value to mode; anything unknown gives the default, PULL_FROM_START.
	 */
	static PullToRefreshMode fromAttrValue(int value) {
		switch (value) {
		case 0:
			return DISABLED;
		case 2:
			return PULL_FROM_END;
		case 3:
			return BOTH;
		default:
			return PULL_FROM_START;
		}
	}
}
