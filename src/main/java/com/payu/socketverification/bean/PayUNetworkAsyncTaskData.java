/*
 * A mutable holder for one HTTP request, filled through setters with no checks.
 */
package com.payu.socketverification.bean;

/**
 * One HTTP request for {@link com.payu.socketverification.core.PayUNetworkAsyncTask}: method, URL,
 * body and its content type (form-encoded unless set).
 */
public class PayUNetworkAsyncTaskData {
    /**
     * Defaults to POST. Any string, or null, is accepted as it is, and neither method nor URL is
     * validated.
     */
    private String httpMethod = "POST";
    private String url;
    /**
     * postData is null until set. contentType must describe its format; the default fits bodies
     * shaped like a=1&b=2.
     */
    private String postData;
    private String contentType = "application/x-www-form-urlencoded";

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
