/*
 * Builds an OkHttp HEAD request the same way as a GET: headers are copied, URL parameters are
 * appended to the URL, the tag is attached, and there is no body.
 */
package com.melrivo.app.http.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class HeadRequest extends BaseRequest<HeadRequest> {
    public HeadRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        appendHeaders(requestBuilder);
        url = createUrlFromParams(url, params.urlParamsMap);
        return requestBuilder.head().url(url).tag(tag).build();
    }

    @Override
    protected RequestBody generateRequestBody() {
        // HEAD sends no body, so null is passed on to generateRequest.
        return null;
    }
}
