package com.melrivo.app.http.cache;

/** How a response is cached: DEFAULT follows the HTTP caching headers; NO_CACHE keeps nothing for later. */
public enum CacheMode {
    /**
     * With DEFAULT, the headers that HttpHeaders reads decide an entry's life.
     */
    DEFAULT, NO_CACHE
}
