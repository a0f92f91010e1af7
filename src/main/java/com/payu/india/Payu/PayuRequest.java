/*
 * Holds one HTTP call: RequestBuilder collects the url, method, body, content type and headers,
 * and build copies them into a PayuRequest. PayuHttp's openRequest and openGetConnection read it
 * through the getters. The header map is stored by reference, so changes the caller makes to it
 * after build still reach the request.
 */
package com.payu.india.Payu;

import java.util.HashMap;

public class PayuRequest {

    private String url;

    private HttpMethod method;

    private String body;

    private String contentType;

    private HashMap headers;

    /**
     * -1 means openRequest applies no connect timeout; the builder starts with that value and has
     * no setter for it.
     */
    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    /**
     * openRequest sends name() as the request verb.
     */
    public enum HttpMethod {
        GET, POST, UPDATE, DELETE, PUT
    }

    public HashMap getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Private, so instances come only from RequestBuilder.build.
     */
    private PayuRequest(RequestBuilder builder) {

        method = builder.method;
        url = builder.url;
        headers = builder.headers;
        body = builder.body;
        contentType = builder.contentType;
        timeout = builder.timeout;
    }
    public static class RequestBuilder {

        private String url;

        private HttpMethod method;

        private String body;

        private HashMap headers;

        private String contentType;

        /**
         * Defaults to -1, which PayuHttp reads as keeping the platform's timeout.
         */
        private int timeout = -1;

        /**
         * Can be called more than once; each call makes a new request from the builder's current
         * values, with unset fields left null.
         */
        public PayuRequest build() {
            return new PayuRequest(this);
        }

        public RequestBuilder setHeaders(HashMap headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public RequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
