// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), which no registry serves.
package com.lidroid.xutils.exception;

/** A request that failed: the HTTP status when the server answered with an error, else 0. */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
