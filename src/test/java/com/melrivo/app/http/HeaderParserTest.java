/*
 * Checks how HeaderParser turns response headers into a cache entry's local expiry, and how it
 * adds revalidation headers to a request from a cached entry. expiry builds an entry in DEFAULT
 * mode and answers null when no entry is made.
 */
package com.melrivo.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrivo.app.http.cache.CacheEntity;
import com.melrivo.app.http.cache.CacheMode;
import com.melrivo.app.http.model.HttpHeaders;
import com.melrivo.app.http.request.GetRequest;
import com.melrivo.app.http.utils.HeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Headers;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HeaderParserTest {
    private static final String DATE = "Sat, 12 Dec 2026 12:00:00 GMT";
    private static final long DATE_MS = HttpHeaders.getDate(DATE);

    private static Long expiry(String... headers) {
        CacheEntity<String> entity = HeaderParser.createCacheEntity(Headers.of(headers), "data", CacheMode.DEFAULT, "k");
        return entity == null ? null : entity.getLocalExpire();
    }

    @Test
    public void cachingHeadersDecideTheExpiry() {
        assertEquals(1_797_076_800_000L, DATE_MS);
        // max-age counts from the Date header: 60 seconds past DATE gives DATE_MS + 60000, and the
        // mixed-case Max-Age is still read.
        assertEquals(Long.valueOf(DATE_MS + 60_000), expiry("Date", DATE, "Cache-Control", "public, Max-Age=60"));
        assertEquals(Long.valueOf(DATE_MS + 3_600_000), expiry("Expires", HttpHeaders.formatMillisToGMT(DATE_MS + 3_600_000)));
        // no-store wins over a valid Expires. The cases that follow show that no-cache, a zero
        // max-age or a Date alone also give no entry.
        assertNull(expiry("Cache-Control", "no-store", "Expires", DATE));
        assertNull(expiry("Pragma", "no-cache"));
        assertNull(expiry("Cache-Control", "max-age=0"));
        assertNull(expiry("Date", DATE));
        long before = System.currentTimeMillis();
        // In NO_CACHE mode the entry is made anyway and its expiry is the current time, so it must
        // fall between clock readings taken before and after.
        long now = HeaderParser.createCacheEntity(Headers.of("Date", DATE), "data", CacheMode.NO_CACHE, "k").getLocalExpire();
        assertEquals(true, now >= before && now <= System.currentTimeMillis());
    }

    @Test
    public void aCachedResponseIsRevalidated() {
        CacheEntity<String> cached = HeaderParser.createCacheEntity(
                Headers.of("Cache-Control", "max-age=60", "ETag", "\"v1\"", "Last-Modified", DATE), "data", CacheMode.DEFAULT, "k");
        GetRequest get = new GetRequest("https://api.example/api/tags");
        // The entry's ETag and Last-Modified values go back as If-None-Match and
        // If-Modified-Since, and Accept-Language follows the default locale.
        HeaderParser.addDefaultHeaders(get, cached, CacheMode.DEFAULT);
        Request request = get.getRequest();
        assertEquals("\"v1\"", request.header("If-None-Match"));
        assertEquals(DATE, request.header("If-Modified-Since"));
        assertEquals(java.util.Locale.getDefault().toLanguageTag(), request.header("Accept-Language"));
    }
}
