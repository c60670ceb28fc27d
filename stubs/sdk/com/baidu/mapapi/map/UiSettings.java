// Stand-in for the Baidu map SDK's UiSettings (not the real SDK): gesture switches, only kept.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean overlooking = true, zoom = true, scroll = true, rotate = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        overlooking = zoom = scroll = rotate = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }
}
