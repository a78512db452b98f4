/*
 * Immutable pair of an error code and a message that is handed to onFail. CODE_NETWORK marks every
 * failure that produced no usable server code, including an answer that has no code at all.
 */
package com.quavafen.stepaward.business.net;

/**
 * A failed request: the server's non-zero code and message, or -1 for a network error.
 */
public class CommonServerError {

    public static final int CODE_NETWORK = -1;

    private final int code;
    private final String msg;

    public CommonServerError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
