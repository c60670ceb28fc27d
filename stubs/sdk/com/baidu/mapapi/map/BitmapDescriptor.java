// Stand-in for the Baidu map SDK's BitmapDescriptor (not the real SDK): names the drawable an
// overlay is drawn with; no bitmap is decoded because nothing is rendered.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /** Holds no bitmap, so there is nothing to free. */
    public void recycle() {
    }
}
