package com.payu.india.Model;

/**
 * One request's settings: the environment that picks the server (2 sandbox, otherwise production)
 * and the request text the task sends (set with setRequestString, read as data or body).
 */
public class PayuConfig {
    private int environment;
    private String data;
    private int timeout = -1;

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public void setRequestString(String requestString) {
        this.data = requestString;
    }

    public String getData() {
        return data;
    }

    public String getBody() {
        return data;
    }

    /**
     * A copy of these settings for one request: a later setRequestString on this config leaves
     * the text that the copy carries as it was.
     */
    public PayuConfig copy() {
        PayuConfig copy = new PayuConfig();
        copy.environment = environment;
        copy.data = data;
        copy.timeout = timeout;
        return copy;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
