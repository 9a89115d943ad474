// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), which no registry serves.
package com.lidroid.xutils.http.client;

/** The methods a request can take. */
public class HttpRequest {

    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), HEAD("HEAD"), DELETE("DELETE"), OPTIONS("OPTIONS"), TRACE("TRACE");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
