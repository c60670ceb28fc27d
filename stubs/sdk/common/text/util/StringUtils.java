// Stand-in for the common.text.util.StringUtils helper library (not the real library).
package common.text.util;

public class StringUtils {
    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
