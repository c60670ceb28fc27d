// Stand-in for the lib.util.text.StringUtil helper library (not the real library).
package lib.util.text;

public class StringUtil {
    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
