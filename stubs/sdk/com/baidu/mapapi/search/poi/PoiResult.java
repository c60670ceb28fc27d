// Stand-in for the Baidu map SDK's PoiResult (not the real SDK), with the setters that the
// first-commit PoiResultParser (same package) calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    int currentPageNum;
    int totalPageNum;
    int currentPageCapacity;
    int totalPoiNum;
    List<PoiInfo> poiList;
    List<CityInfo> suggestCityList;

    void a(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    void b(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    void c(int currentPageCapacity) {
        this.currentPageCapacity = currentPageCapacity;
    }

    void d(int totalPoiNum) {
        this.totalPoiNum = totalPoiNum;
    }

    void a(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    void b(List<CityInfo> suggestCityList) {
        this.suggestCityList = suggestCityList;
    }
}
