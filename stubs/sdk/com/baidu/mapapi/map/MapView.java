// Stand-in for the Baidu map SDK's MapView (not the real SDK; no map renderer): a plain FrameLayout
// that owns one BaiduMap, keeps what the app puts on it, fires the map-loaded callback (posted)
// after its first layout, and gives snapshots of itself.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int LAND_COLOR = 0xfff2efe9;
    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && !destroyed) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) map.mapLoaded();
                }
            });
        }
    }

    /** The view (and its children) drawn on a land-coloured bitmap of its size; 1x1 before layout. */
    Bitmap snapshotBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(LAND_COLOR);
        draw(canvas);
        return bitmap;
    }
}
