// Stand-in for the umeng analytics SDK's obfuscated activity record x (not the real SDK): the
// pages viewed; p() is their number, as the first-commit com/umeng/analytics/b/e.java reads it.
package com.umeng.analytics.d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class x implements Serializable {
    private static final long serialVersionUID = 1L;
    public final List<String> pages = new ArrayList<String>();

    public int p() {
        return pages.size();
    }

    @Override
    public String toString() {
        return "Activity" + pages;
    }
}
