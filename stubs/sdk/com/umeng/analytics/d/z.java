// Stand-in for the umeng analytics SDK's obfuscated envelope z (not the real SDK), with the members
// the first-commit com/umeng/analytics/b/e.java uses: sessions (w/u/a), activity records g (B/z/b),
// the activation part e_3 (r), header parts (a(Part); f, j, m), x() the number of activity
// records, and I() the check that the app, device and misc headers are present.
package com.umeng.analytics.d;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class z implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String APP_INFO = "app_info", DEVICE_INFO = "device_info", MISC_INFO = "misc_info",
            ACTIVATE = "activate_msg", CLIENT_STATS = "client_stats", IMPRINT = "imprint",
            CONTROL_POLICY = "control_policy";

    /** A named header part with its values. */
    public static class Part implements Serializable {
        private static final long serialVersionUID = 1L;
        public final String name;
        public final Map<String, String> values = new HashMap<String, String>();

        public Part(String name) {
            this.name = name;
        }

        public Part put(String key, String value) {
            values.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return name + values;
        }
    }

    private List<p> sessions;
    public List<x> g;
    public Part e_3;
    private final Map<String, Part> parts = new LinkedHashMap<String, Part>();

    public boolean w() {
        return sessions != null;
    }

    public List<p> u() {
        return sessions;
    }

    public void a(List<p> sessions) {
        this.sessions = sessions;
    }

    public boolean B() {
        return g != null;
    }

    public List<x> z() {
        return g;
    }

    public void b(List<x> records) {
        g = records;
    }

    public boolean r() {
        return e_3 != null;
    }

    /** Sets a header part (replacing one of the same name); null is ignored. */
    public void a(Part part) {
        if (part == null) return;
        parts.put(part.name, part);
        if (ACTIVATE.equals(part.name)) e_3 = part;
    }

    public Part f() {
        return parts.get(CLIENT_STATS);
    }

    public Part j() {
        return parts.get(IMPRINT);
    }

    public Part m() {
        return parts.get(CONTROL_POLICY);
    }

    public int x() {
        return g == null ? 0 : g.size();
    }

    public void I() {
        for (String required : new String[]{APP_INFO, DEVICE_INFO, MISC_INFO})
            if (!parts.containsKey(required)) throw new IllegalStateException("Required field '" + required + "' was not present");
    }

    /** Replaces this envelope's content with other's (used when reading a stored envelope). */
    public void readFrom(z other) {
        sessions = other.sessions;
        g = other.g;
        e_3 = other.e_3;
        parts.clear();
        parts.putAll(other.parts);
    }

    @Override
    public String toString() {
        return "Envelope(sessions:" + sessions + ", activities:" + g + ", parts:" + parts.values() + ")";
    }
}
