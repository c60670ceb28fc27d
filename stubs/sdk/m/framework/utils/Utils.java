// Stand-in for the ShareSDK "framework" helper m.framework.utils.Utils (not the real library).
package m.framework.utils;

import android.content.Context;

public class Utils {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
