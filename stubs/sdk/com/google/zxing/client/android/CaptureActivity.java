// Stand-in for the ZXing-based QR scanner screen CaptureActivity (not the real library; no camera).
// It returns at once, as its result, the code set with setScanResult: RESULT_OK with the code in
// the RESULT_KEY_MESSAGE extra, or RESULT_CANCELED when no code is set (null).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String RESULT_KEY_MESSAGE = "SCAN_RESULT";
    private static volatile String scanResult;

    /** The code the next scans "read"; null makes them cancel. */
    public static void setScanResult(String code) {
        scanResult = code;
    }

    public static void startCaptureActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = scanResult;
        if (code != null) setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY_MESSAGE, code));
        else setResult(RESULT_CANCELED);
        finish();
    }
}
