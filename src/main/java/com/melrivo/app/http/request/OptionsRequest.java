/*
 * Builds an OkHttp OPTIONS request whose body is either one the caller supplied or the inherited
 * multipart body, and sets Content-Length from that body before copying the headers.
 */
package com.melrivo.app.http.request;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OptionsRequest extends BaseRequest<OptionsRequest> {

    private RequestBody requestBody;

    public OptionsRequest(String url) {
        super(url);
    }

    public OptionsRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // A body set through requestBody takes precedence; otherwise the multipart body built by
        // the base class is used.
        return requestBody != null ? requestBody : generateMultipartRequestBody();
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        try {
            // This must run before appendHeaders so the length is copied into the builder; on
            // IOException the header is left out and the request still builds.
            headers.put("Content-Length", String.valueOf(requestBody.contentLength()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        appendHeaders(requestBuilder);
        // The stored URL is used as it is, and urlParamsMap is not appended here.
        return requestBuilder.method("OPTIONS", requestBody).url(url).tag(tag).build();
    }
}
