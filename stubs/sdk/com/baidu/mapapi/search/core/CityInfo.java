// Stand-in for the Baidu map SDK's search CityInfo (not the real SDK): a city and its hit count.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
