// Working replacement for the xUtils 2 class HttpException, which no registry serves: only the members this app calls.
package com.lidroid.xutils.exception;

/** The failure that HttpUtils.send hands to RequestCallBack.onFailure. */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
