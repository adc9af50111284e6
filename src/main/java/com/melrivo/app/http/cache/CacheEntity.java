package com.melrivo.app.http.cache;

import com.melrivo.app.http.model.HttpHeaders;

/** A cached response: its key, data, when it expires (device time, ms) and the headers it came with. */
public class CacheEntity<T> {
    private String key;
    private T data;
    /**
     * An absolute time, not a lifetime. For example, a one-minute entry stores now + 60000.
     */
    private long localExpire;
    private HttpHeaders responseHeaders;

    public void setKey(String key) {
        this.key = key;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getLocalExpire() {
        return localExpire;
    }

    public void setLocalExpire(long localExpire) {
        this.localExpire = localExpire;
    }

    public HttpHeaders getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(HttpHeaders responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
}
