package com.melrivo.app.http.utils;

import android.text.TextUtils;

import com.melrivo.app.http.cache.CacheEntity;
import com.melrivo.app.http.cache.CacheMode;
import com.melrivo.app.http.model.HttpHeaders;
import com.melrivo.app.http.request.BaseRequest;

import java.util.Locale;
import java.util.StringTokenizer;

import okhttp3.Headers;

public class HeaderParser {

    /** 创建缓存实体 */
    public static <T> CacheEntity<T> createCacheEntity(Headers headers, T data, CacheMode cacheMode, String key) {
        // Returns null when the response must not be cached; otherwise the local expiry is an
        // absolute time in milliseconds.
        long nowMillis = System.currentTimeMillis();
        long serverDate = 0;
        long expiresTime;                                       //服务器返回的数据过期时间
        // -1 means no usable max-age was found.
        long maxAgeSeconds = -1;                                //服务器返回的数据有效时长

        /*DEFAULT模式使用标准的CacheControl协议*/
        if (cacheMode == CacheMode.DEFAULT) {
            serverDate = HttpHeaders.getDate(headers.get("Date"));
            expiresTime = HttpHeaders.getExpiration(headers.get("Expires"));
            String cacheControl = HttpHeaders.getCacheControl(headers.get("Cache-Control"), headers.get("Pragma"));
            // When there is neither a Cache-Control value nor a positive Expires time, the
            // response is not cached.
            if (!TextUtils.isEmpty(cacheControl) || expiresTime > 0) {
                if (!TextUtils.isEmpty(cacheControl)) {
                    StringTokenizer tokens = new StringTokenizer(cacheControl, ",");
                    while (tokens.hasMoreTokens()) {
                        String value = tokens.nextToken().trim().toLowerCase(Locale.getDefault());
                        if (value.equals("no-cache") || value.equals("no-store")) {
                            return null;  //这些暂时不支持
                        } else if (value.startsWith("max-age=")) {
                            try {
                                // The 8 characters of "max-age=" are skipped; a number that fails
                                // to parse is printed and ignored, which leaves maxAgeSeconds at
                                // -1.
                                maxAgeSeconds = Long.parseLong(value.substring(8));
                                if (maxAgeSeconds <= 0) return null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                return null;
            }
            // max-age wins over Expires and counts from the server's Date when one is present; for
            // example, Date 1,000,000 ms with max-age=60 gives 1,060,000 ms.
            long baseTime = serverDate > 0 ? serverDate : nowMillis;
            if (maxAgeSeconds > 0) {
                expiresTime = baseTime + maxAgeSeconds * 1000;
            } else {
                // Without max-age the Expires time is kept, and a negative value is clamped to 0.
                expiresTime = expiresTime < 0 ? 0 : expiresTime;
            }
        } else {
            // In any mode other than DEFAULT, the entity is stamped with the current time as its
            // expiry.
            expiresTime = nowMillis;
        }

        //head头缓存
        HttpHeaders responseHeaders = new HttpHeaders();
        // OkHttp's Headers.get returns the last value for a name, so a repeated header is stored
        // with only that value.
        for (String headName : headers.names()) {
            responseHeaders.put(headName, headers.get(headName));
        }

        //构建缓存对象
        CacheEntity<T> cacheEntity = new CacheEntity<>();
        cacheEntity.setKey(key);                    //缓存的key
        cacheEntity.setData(data);                  //缓存的实体数据
        cacheEntity.setLocalExpire(expiresTime);    //缓存过期时间
        cacheEntity.setResponseHeaders(responseHeaders);    //需要缓存的响应头，可用于304缓存等判断
        return cacheEntity;
    }

    //desc      为请求添加默认参数
    //1、有缓存时带上上一次响应的ETag和Last-Modified进行请求
    //如果服务器返回的是304代表数据没有发生变化，那么走缓存，如果返回200，代表数据有更新，走网络
    // 2、添加当前语言环境 accept-language
    // 3、添加用户代理 user-agent
    public static <T> void addDefaultHeaders(BaseRequest request, CacheEntity<T> cacheEntity, CacheMode cacheMode) {
        //根据缓存的响应头添加304校验头
        if (cacheEntity != null && cacheMode == CacheMode.DEFAULT) {
            // Validators are sent only in DEFAULT mode and only when a cached entry exists; the
            // ETag is echoed back unchanged.
            HttpHeaders responseHeaders = cacheEntity.getResponseHeaders();

            //在有缓存的时候进入
            String eTag = responseHeaders.get("ETag");
            if (eTag != null) request.headers("If-None-Match", eTag);
            long lastModified = HttpHeaders.getLastModified(responseHeaders.get("Last-Modified"));
            // A value of 0 or less from getLastModified adds no If-Modified-Since header.
            if (lastModified > 0) request.headers("If-Modified-Since", HttpHeaders.formatMillisToGMT(lastModified));
        }

        //添加当前语言环境
        String language = HttpHeaders.getAcceptLanguage();
        if (!TextUtils.isEmpty(language)) request.headers("Accept-Language", language);

        //添加用户代理
        String userAgent = HttpHeaders.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) request.headers("User-Agent", userAgent);
    }

}
