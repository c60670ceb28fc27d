/*
 * Holds attribute id arrays for custom views, plus index constants into them. For each prefix,
 * such as NumberPicker, the int[] lists attribute ids, and the Prefix_name constants run from 0 to
 * one less than that array's length. Indices restart at 0 for every view, so the same number
 * appears in many groups and means something only together with the array of its own prefix. The
 * order of ids in each array must stay in step with these constants.
 */
package com.jalmerel.healthpedometer;

public final class Styleable {

  /**
     * 圆弧自定义视图
     */
    public static final int ArcProgressView_rotationDegrees = 0;
    /**
     * Second of the five ArcProgressView slots, after rotationDegrees at 0.
     */
    public static final int ArcProgressView_arcColor = 1;

    public static final int ArcProgressView_targetVal = 2;
    public static final int ArcProgressView_curVal = 3;
    /**
     * Index 4 is the last slot of the five-entry ArcProgressView array.
     */
    public static final int ArcProgressView_unitText = 4;

    /**
     * These three indices, 0 to 2, cover all three SlideToUnlockView entries.
     */
    public static final int SlideToUnlockView_text = 0x00000000;
    public static final int SlideToUnlockView_thumb = 0x00000001;
    public static final int SlideToUnlockView_track = 0x00000002;

    /**
     * Ten indices, 0x0 through 0x9, one for each NumberPicker entry.
     */
    public static final int NumberPicker_solidColor = 0x00000000;
    public static final int NumberPicker_selectionDivider = 0x00000001;
    public static final int NumberPicker_selectionDividerHeight = 0x00000002;
    public static final int NumberPicker_selectionDividersDistance = 0x00000003;
    public static final int NumberPicker_internalMinHeight = 0x00000004;
    public static final int NumberPicker_internalMaxHeight = 0x00000005;
    public static final int NumberPicker_internalMinWidth = 0x00000006;
    public static final int NumberPicker_internalMaxWidth = 0x00000007;
    public static final int NumberPicker_internalLayout = 0x00000008;
    public static final int NumberPicker_virtualButtonPressedDrawable = 0x00000009;

    /**
     * Seven indices, 0 to 6, matching the seven CircleFlowIndicator ids.
     */
    public static final int CircleFlowIndicator_activeColor = 0x00000000;
    public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
    public static final int CircleFlowIndicator_radius = 0x00000002;
    public static final int CircleFlowIndicator_centered = 0x00000003;
    public static final int CircleFlowIndicator_fadeOut = 0x00000004;
    public static final int CircleFlowIndicator_inactiveType = 0x00000005;
    public static final int CircleFlowIndicator_activeType = 0x00000006;
    /**
     * 圆弧圆形进度条
     */
    public static final int CircleProgressBar_roundColor = 0x00000000;

    /**
     * With roundColor at 0, indices up to 7 cover the eight CircleProgressBar ids.
     */
    public static final int CircleProgressBar_roundProgressColor = 0x00000001;
    public static final int CircleProgressBar_roundWidth = 0x00000002;
    public static final int CircleProgressBar_textColor = 0x00000003;
    public static final int CircleProgressBar_textSize = 0x00000004;
    public static final int CircleProgressBar_max = 0x00000005;
    public static final int CircleProgressBar_textIsDisplayable = 0x00000006;
    public static final int CircleProgressBar_style = 0x00000007;

    /**
     * 圆角矩形视图
     */
    public static final int RoundedImageView_android_scaleType = 0x00000000;
    /**
     * With android_scaleType at 0, indices 1 to 5 fill the six RoundedImageView slots.
     */
    public static final int RoundedImageView_corner_radius = 0x00000001;
    public static final int RoundedImageView_border_width = 0x00000002;
    public static final int RoundedImageView_border_color = 0x00000003;
    public static final int RoundedImageView_mutate_background = 0x00000004;
    public static final int RoundedImageView_oval = 0x00000005;
    /**
     * 下拉刷新控件
     */
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;

    public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
    public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
    public static final int PullToRefresh_ptrMode = 0x00000004;
    public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
    public static final int PullToRefresh_ptrDrawable = 0x00000006;
    public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
    public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
    public static final int PullToRefresh_ptrOverScroll = 0x00000009;
    /**
     * Hex indices continue past 9: 0x0a is 10 and 0x0f is 15.
     */
    public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
    public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
    /**
     * 0x10 is index 16, the seventeenth PullToRefresh slot.
     */
    public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
    public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
    public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
    /**
     * Indices 0x13 to 0x16 (19 to 22) reach the last four of the 23 PullToRefresh ids.
     */
    public static final int PullToRefresh_adapterViewBackground = 0x00000013;
    public static final int PullToRefresh_headerBackground = 0x00000014;
    public static final int PullToRefresh_headerTextColor = 0x00000015;
    public static final int PullToRefresh_mode = 0x00000016;
    /**
     * viewflow
     */
    public static final int ViewFlow_sidebuffer = 0;

    /**
     * Five ids, in the order that indices 0 to 4 above expect; reordering them shifts what each
     * index reads.
     */
    public static final int[] ArcProgressView = {2130771999, 2130772000, 2130772001, 2130772002, 2130772003};
    public static final int[] CircleFlowIndicator = {2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
            2130772009, 2130772010};
    /**
     * Eight consecutive ids, one per CircleProgressBar index.
     */
    public static final int[] CircleProgressBar = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976};
    public static final int[] NumberPicker = {2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026,
            2130772027, 2130772028, 2130772029, 2130772030};
    /**
     * Twenty-three ids: a consecutive run of nineteen followed by a second run of four.
     */
    public static final int[] PullToRefresh = {2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
            2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991,
            2130771992, 2130771993, 2130771994, 2130771995, 2130772016, 2130772017, 2130772018, 2130772019};
    /**
     * Six ids; slot 0, the one named for android_scaleType, stands apart from the consecutive run
     * filling slots 1 to 5.
     */
    public static final int[] RoundedImageView = {16843037, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015};
    public static final int[] SlideToUnlockView = {2130771996, 2130771997, 2130771998};
    /**
     * A single id, read at index ViewFlow_sidebuffer, which is 0.
     */
    public static final int[] ViewFlow = {2130771968};
}
