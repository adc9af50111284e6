/*
 * Builds an OkHttp GET request: headers are copied into the builder, URL parameters are appended
 * to the URL, the tag is attached, and no body is produced.
 */
package com.melrivo.app.http.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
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
        // A GET carries no body, so generateRequest receives null.
        return null;
    }
}
