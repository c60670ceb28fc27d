// Stand-in for an obfuscated POI-detail link of the Baidu map SDK (not the real SDK): b display
// name, c url, d source name (as PoiResultParser fills them).
package com.baidu.mapapi.search.poi;

public class b {
    public String b, c, d;
}
