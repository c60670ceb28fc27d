// Stand-in for the Baidu push SDK's PushConstants (not the real SDK): the broadcast actions and
// extras that PushManager (stand-in) sends to the app's push receiver.
package com.baidu.android.pushservice;

public final class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** A pushed message: EXTRA_PUSH_MESSAGE_STRING (String) and EXTRA_EXTRA (String, custom content JSON, may be absent). */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** A method's result: EXTRA_METHOD (String), EXTRA_ERROR_CODE (int, 0 = ok), EXTRA_CONTENT (byte[] UTF-8 JSON). */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_CONTENT = "content";
    public static final String METHOD_BIND = "method_bind";
}
