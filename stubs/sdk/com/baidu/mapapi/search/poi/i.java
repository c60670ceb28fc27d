// Stand-in for an obfuscated image-data holder of the Baidu map SDK (not the real SDK): the bytes
// that the first-commit ImageFetchThread downloads.
package com.baidu.mapapi.search.poi;

public class i {
    public final byte[] a;

    public i(byte[] data) {
        a = data;
    }
}
