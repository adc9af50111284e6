/*
 * Builds an OkHttp GET request from a URL, the shared headers and the URL parameters, and produces
 * no request body.
 */
package com.melrivo.app.http.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class CommnRequest extends BaseRequest<CommnRequest> {
    /**
     * This class's own copy of the URL; generateRequest reads this field and overwrites it with
     * the parameters appended.
     */
    private String url;
    public CommnRequest(String url) {
        super(url);
        this.url = url;
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        appendHeaders(requestBuilder);
        url = createUrlFromParams(url, params.urlParamsMap);
        return requestBuilder.get().url(url).tag(tag).build();
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }
}
