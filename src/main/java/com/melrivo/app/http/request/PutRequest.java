/*
 * Builds an OkHttp PUT request whose body is either the one set through requestBody or the
 * inherited multipart body, with Content-Length taken from that body.
 */
package com.melrivo.app.http.request;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PutRequest extends BaseRequest<PutRequest> {

    private RequestBody requestBody;

    public PutRequest(String url) {
        super(url);
    }

    public PutRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // An explicit body wins, and a null one falls back to the multipart body.
        return requestBody != null ? requestBody : generateMultipartRequestBody();
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        try {
            // This must run before appendHeaders so the header gets copied; an IOException only
            // prints the trace and leaves the header out.
            headers.put("Content-Length", String.valueOf(requestBody.contentLength()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        appendHeaders(requestBuilder);
        return requestBuilder.put(requestBody).url(url).tag(tag).build();
    }
}
