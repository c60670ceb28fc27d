/*
 * Turns JSON strings from a POI search into result objects. parsePoiList builds a paged list of
 * PoiInfo entries, and parseCityList builds a list of CityInfo suggestions for an ambiguous
 * keyword. parsePoiDetail fills the fields of an object the caller supplies. All three methods are
 * static and keep no state between calls. The two list parsers mark null, empty or unparseable
 * input with RESULT_NOT_FOUND on the returned PoiResult, and parsePoiDetail returns false for it.
 * Missing keys take the org.json opt defaults (0, an empty string, false or null) and raise no
 * error.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiResultParser {

    /**
     * 解析poi搜索结果
     *
     * @param jsonResult 返回的jsonString
     *
     * @return 搜索结果
     */
    public static PoiResult parsePoiList(String jsonResult, int type) {

        PoiResult result = new PoiResult();
        // Null or empty input returns at once with RESULT_NOT_FOUND, before any count or list is
        // set.
        if (jsonResult == null || jsonResult.equals("")) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        JSONObject json;
        try {
            json = new JSONObject(jsonResult);
        } catch (JSONException e) {
            e.printStackTrace();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }

        // A missing "total" or "count" key reads as 0.
        int total = json.optInt("total");
        int pageCapacity = json.optInt("count");

        result.b(total);
        result.d(total);
        result.c(pageCapacity);
        result.a(type);
        // The value passed here is total divided by pageCapacity, rounded up. For example, total
        // 25 with count 10 gives 2 + 1 = 3. A count of 0 gives 0, which avoids dividing by zero.
        result.b(pageCapacity > 0 ? (total / pageCapacity) + (total % pageCapacity > 0 ? 1 : 0) : 0);
        String cityName = null;
        // 解析当前城市信息，有的检索结果没有 citiName

        JSONObject currentCityObj = json.optJSONObject("current_city");
        if (currentCityObj != null) {
            cityName = currentCityObj.optString("name");
        }

        JSONArray poilist = json.optJSONArray("pois");

        ArrayList<PoiInfo> allPoi = new ArrayList<PoiInfo>();
        if (poilist != null) {
            for (int i = 0; i < poilist.length(); i++) {
                JSONObject p = poilist.optJSONObject(i);
                PoiInfo poiDaoshuData = new PoiInfo();
                poiDaoshuData.name = p.optString("name");
                poiDaoshuData.address = p.optString("addr");
                poiDaoshuData.uid = p.optString("uid");
                poiDaoshuData.phoneNum = p.optString("tel");
                poiDaoshuData.type = PoiInfo.POITYPE.fromInt(p.optInt("type"));
                poiDaoshuData.isPano = (p.optInt("pano") == 1) ;

                // Bus line and subway line entries get no location, because their geo string is
                // never parsed.
                if (poiDaoshuData.type != PoiInfo.POITYPE.BUS_LINE
                        && poiDaoshuData.type != PoiInfo.POITYPE.SUBWAY_LINE) {
                    poiDaoshuData.location = com.baidu.mapapi.model.a_2.a(p.optString("geo"));
                }
                poiDaoshuData.city = cityName;
                /* 是否包含餐饮详情信息*/
                JSONObject placeObj  = p.optJSONObject("place");
                // srcName starts empty, so a missing place object just fails the cater check
                // below.
                String srcName = "";
                if (placeObj != null) {
                     srcName = placeObj.optString("src_name");
                }
                if ("cater".equals(srcName)) {
                    // hasCaterDetails is set only when src_name is "cater" and detail is true; in
                    // every other case it is left untouched.
                    if (p.optBoolean("detail")) {
                        poiDaoshuData.hasCaterDetails = true;
                    }
                }
                allPoi.add(poiDaoshuData);
            }
        }
        // The list is handed to the result only when at least one entry was parsed, so a missing
        // or empty pois array leaves it unset.
        if (allPoi.size() > 0) {
            result.a(allPoi);
        }
        return result;
    }

    /**
     * 解析城市列表信息
     *
     * @param cityListResult 提示城市列表
     *
     * @return 搜索结果
     */
    public static PoiResult parseCityList(String cityListResult) {
        PoiResult result = new PoiResult();
        if (cityListResult == null || "".equals(cityListResult)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }

        JSONObject json;
        try {
            json = new JSONObject(cityListResult);
        } catch (JSONException e) {
            e.printStackTrace();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }

        JSONArray listArray = json.optJSONArray("citys");

        // A missing or empty citys array counts as no result. A non-empty one means the keyword
        // matched several cities, and the result reports AMBIGUOUS_KEYWORD along with the list.
        if (listArray != null && listArray.length() > 0) {
            List<CityInfo> citys = new ArrayList<CityInfo>();
            for (int i = 0; i < listArray.length(); i++) {
                // The array elements are cast directly, so each one is expected to be a JSON
                // object.
                JSONObject cityJson = (JSONObject) listArray.opt(i);
                CityInfo cityInfo = new CityInfo();
                // num and name fall back to 0 and an empty string when they are absent.
                cityInfo.num = cityJson.optInt("num");
                cityInfo.city = cityJson.optString("name");
                citys.add(cityInfo);
            }
            if (citys.size() > 0) {
                result.b(citys);
            }
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    /**
     * 解析POI详情信息
     * @param jsonString
     *            返回的json string
     * @return 是否解析成功
     */
    public static boolean parsePoiDetail(String jsonString,
                                                   g pd) {
        // Returns false for null input, unparseable JSON or a missing content object. Otherwise it
        // returns true even when ext or its sections are absent, and the fields of pd they would
        // fill stay unchanged.
        if (jsonString == null || pd == null) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root == null) {
                return false;
            }
            JSONObject napoicontent = root.optJSONObject("content");
            if (napoicontent == null) {
                return false;
            }
            pd.d = napoicontent.optString("uid");
            pd.b = napoicontent.optString("addr");
            pd.a = napoicontent.optString("name");
            JSONObject ext = napoicontent.optJSONObject("ext");
            if (ext != null) {
                JSONObject spinfo = ext.optJSONObject("detail_info");
                if (spinfo != null) {
                    pd.i = spinfo.optString("environment_rating");
                    pd.e = spinfo.optString("image");
                    JSONArray link = spinfo.optJSONArray("link");
                    if (link != null && link.length() > 0) {
                        // pd.o is replaced by a new list only when link has entries. Entries named
                        // dianping are skipped, so the list can end up empty.
                        pd.o = new ArrayList<b>();
                        for (int i = 0; i < link.length(); i++) {
                            JSONObject linkJson = (JSONObject) link.opt(i);
                            String name = linkJson.optString("name");
                            if (!"dianping".equals(name)) {
                                b linkInfo = new b();
                                linkInfo.b = linkJson.optString("cn_name");
                                linkInfo.c = linkJson.optString("url");
                                linkInfo.d = linkJson.optString("name");
                                pd.o.add(linkInfo);
                            }
                        }
                    }

                    pd.f = spinfo.optString("overall_rating");
                    pd.c = spinfo.optString("phone");
                    pd.g = spinfo.optString("price");
                    pd.j = spinfo.optString("service_rating");
                    pd.h = spinfo.optString("taste_rating");
                }

                JSONObject richinfo = ext.optJSONObject("rich_info");
                if (richinfo != null) {
                    pd.k = richinfo.optString("description");
                    pd.l = richinfo.optString("recommendation");
                }

                // Reviews whose from is dianping.com are skipped. In any other review, the first
                // non-null object in its info array supplies pd.m, and the method then returns
                // true without reading further.
                JSONArray comment = ext.optJSONArray("review");

                if (comment != null && comment.length() > 0) {

                    for (int i = 0; i < comment.length(); i++) {
                        JSONObject commentJson = (JSONObject) comment.opt(i);
                        String from = commentJson.optString("from");
                        if ("dianping.com".equals(from)) {
                            continue;
                        }
                        JSONArray info = commentJson.optJSONArray("info");
                        if (info != null && info.length() > 0) {
                            for (int j = 0; j < info.length(); j++) {
                                JSONObject infoObj = info.optJSONObject(j);
                                if (infoObj != null) {
                                    pd.m = infoObj.optString("content");
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


}
