// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not the real SDK). Callable from field
// initialisers (no Context needed): the descriptor only keeps the resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
