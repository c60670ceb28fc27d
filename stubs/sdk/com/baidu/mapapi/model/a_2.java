// Stand-in for an obfuscated helper of the Baidu map SDK (not the real SDK), kept under the name
// that the first-commit search/poi/PoiResultParser calls: it turns a POI "geo" string into a LatLng.
package com.baidu.mapapi.model;

public class a_2 {
    /**
     * Takes the first "x,y" pair in geo (the geo string is "type|x,y|..." or "x,y"). Values that fit
     * in degrees are read as longitude,latitude; larger ones as spherical mercator metres. Null when
     * nothing parses.
     */
    public static LatLng a(String geo) {
        if (geo == null) return null;
        for (String part : geo.split("[|;]")) {
            String[] xy = part.split(",");
            if (xy.length < 2) continue;
            try {
                double x = Double.parseDouble(xy[0].trim()), y = Double.parseDouble(xy[1].trim());
                if (Math.abs(x) <= 180 && Math.abs(y) <= 90) return new LatLng(y, x);
                double r = 6378137.0;
                double lng = Math.toDegrees(x / r);
                double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / r)) - Math.PI / 2);
                return new LatLng(lat, lng);
            } catch (NumberFormatException e) {
                // try the next part
            }
        }
        return null;
    }
}
