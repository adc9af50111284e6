/*
 * Collects a URL, repeatable parameters, headers and a tag through chained setters that return the
 * concrete subclass type R, then turns them into an OkHttp Request. getRequest calls
 * generateRequestBody first and hands its result to generateRequest. So a subclass decides whether
 * parameters go into a body or the query string, using generateMultipartRequestBody or
 * createUrlFromParams. execute sends the built request synchronously on the calling thread.
 */
package com.melrivo.app.http.request;

import com.melrivo.app.http.model.HttpHeaders;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request under construction: URL, parameters, headers and tag; each kind says how its OkHttp request and body
 * are made. getRequest() builds it; execute() sends it with the app's OkHttp client.
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected Object tag;
    protected final Params params = new Params();
    protected final HttpHeaders headers = new HttpHeaders();

    /** The parameters: each name with its values, in the order added. */
    public static class Params {
        public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    }

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        // Repeated keys keep every value in order, so params("id","1").params("id","2") sends
        // both.
        params.urlParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected void appendHeaders(Request.Builder builder) {
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            // header replaces any earlier value of the same name, and the map already holds just
            // one value per name.
            builder.header(header.getKey(), header.getValue());
        }
    }

    /** The URL with the parameters added to its query, URL-encoded. */
    protected String createUrlFromParams(String url, Map<String, List<String>> params) {
        StringBuilder query = new StringBuilder(url);
        // Uses & when the URL already has a query. Example: "a?x=1" with key b and value "c d"
        // gives "a?x=1&b=c+d".
        String separator = url.contains("?") ? "&" : "?";
        try {
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String value : param.getValue()) {
                    query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                    separator = "&";
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /** The parameters as a multipart form, or an empty form when there are none. */
    protected RequestBody generateMultipartRequestBody() {
        if (params.urlParamsMap.isEmpty()) {
            // An empty form rather than null, since OkHttp rejects a POST without a body.
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                // Each value of a key becomes its own part under the same name.
                body.addFormDataPart(param.getKey(), value);
            }
        }
        return body.build();
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract Request generateRequest(RequestBody requestBody);

    public Request getRequest() {
        // The body is built first because generateRequest needs it.
        return generateRequest(generateRequestBody());
    }

    public Response execute() throws IOException {
        // Blocks until the response arrives; the caller owns the Response and must close it.
        return OkHttpUtils2.getInstance().getOkHttpClient().newCall(getRequest()).execute();
    }
}
