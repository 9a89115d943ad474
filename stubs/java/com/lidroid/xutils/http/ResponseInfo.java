// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), which no registry serves.
package com.lidroid.xutils.http;

/** The answer to a request: its status and its body. */
public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;
    public final boolean resultFormCache;

    public ResponseInfo(int statusCode, T result, boolean resultFormCache) {
        this.statusCode = statusCode;
        this.result = result;
        this.resultFormCache = resultFormCache;
    }
}
