// Stand-in for the umeng analytics SDK's obfuscated session record p (not the real SDK), with the
// members the first-commit com/umeng/analytics/b/e.java uses: c() the session id; three lists,
// events b_3 (k/i/a, count f), errors c (p/n/b, count l) and pages d (u/s/c, count q).
package com.umeng.analytics.d;

import java.io.Serializable;
import java.util.List;

public class p implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;
    public List<Object> b_3;
    public List<Object> c;
    public List<Object> d;

    public p(String id) {
        this.id = id;
    }

    public String c() {
        return id;
    }

    public boolean k() {
        return b_3 != null;
    }

    public List<Object> i() {
        return b_3;
    }

    public void a(List<Object> events) {
        b_3 = events;
    }

    public int f() {
        return b_3 == null ? 0 : b_3.size();
    }

    public boolean p() {
        return c != null;
    }

    public List<Object> n() {
        return c;
    }

    public void b(List<Object> errors) {
        c = errors;
    }

    public int l() {
        return c == null ? 0 : c.size();
    }

    public boolean u() {
        return d != null;
    }

    public List<Object> s() {
        return d;
    }

    public void c(List<Object> pages) {
        d = pages;
    }

    public int q() {
        return d == null ? 0 : d.size();
    }

    @Override
    public String toString() {
        return "Session(" + id + ", events:" + f() + ", errors:" + l() + ", pages:" + q() + ")";
    }
}
