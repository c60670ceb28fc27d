// Stand-in for an obfuscated POI-detail holder of the Baidu map SDK (not the real SDK), with the
// fields that the first-commit PoiResultParser.parsePoiDetail fills: a name, b address, c phone,
// d uid, e image, f overall, g price, h taste, i environment, j service rating, k description,
// l recommendation, m review, o links.
package com.baidu.mapapi.search.poi;

import java.util.List;

public class g {
    public String a, b, c, d, e, f, g, h, i, j, k, l, m;
    public List<b> o;
}
