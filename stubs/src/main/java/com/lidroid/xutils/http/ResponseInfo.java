// Working replacement for the xUtils 2 class ResponseInfo, which no registry serves: only the members this app calls.
package com.lidroid.xutils.http;

/** A successful response; result is the body. */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
