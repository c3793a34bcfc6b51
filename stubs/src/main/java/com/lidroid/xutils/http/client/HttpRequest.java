// Working replacement for the xUtils 2 class HttpRequest, which no registry serves: only the nested HttpMethod this app uses.
package com.lidroid.xutils.http.client;

/** Holds the request method enum. */
public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
