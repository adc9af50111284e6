package com.melrivo.app.http.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Request or response headers by name, and the HTTP date and header helpers that caching uses. */
public class HttpHeaders {
    private static final String GMT_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    /**
     * Keeps insertion order. Putting a name again replaces its value, and names are
     * case-sensitive.
     */
    public final Map<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps day
     * and month names in English whatever the device language is.
     */
    private static SimpleDateFormat gmt() {
        SimpleDateFormat format = new SimpleDateFormat(GMT_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** An HTTP date in ms, or 0 when there is none or it can't be read. */
    public static long getDate(String date) {
        try {
            // A date at exactly the epoch also gives 0 and so reads as no date.
            return date == null ? 0 : gmt().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The Expires time in ms, or -1 when there is none or it is no date (such as "0"). */
    public static long getExpiration(String expires) {
        long time = getDate(expires);
        return time > 0 ? time : -1;
    }

    public static long getLastModified(String lastModified) {
        return getDate(lastModified);
    }

    /** Cache-Control, or, for an HTTP/1.0 server that sends none, Pragma. */
    public static String getCacheControl(String cacheControl, String pragma) {
        return cacheControl != null ? cacheControl : pragma;
    }

    public static String formatMillisToGMT(long millis) {
        // For example, 0 formats as "Thu, 01 Jan 1970 00:00:00 GMT".
        return gmt().format(new Date(millis));
    }

    /** The device's language, such as zh-CN. */
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The platform's user agent (Android's http.agent). */
    public static String getUserAgent() {
        // null when the property is not set.
        return System.getProperty("http.agent");
    }
}
