package com.bratemex.android.network.exception;

/**
 * The error of a request or of parsing its reply; msg is the text shown to the user.
 */
public class AbsException extends Exception {
    private static final long serialVersionUID = 1L;

    public String msg;
    private int type;

    public AbsException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public AbsException(String msg, int type) {
        this(msg);
        this.type = type;
    }

    public AbsException(Throwable e) {
        super(e);
        this.msg = e.getMessage();
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
