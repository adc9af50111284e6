/*
 * Wraps another RequestBody and passes through its content type and length. During writeTo, a
 * forwarding sink counts each chunk OkHttp writes and reports the running total with the full
 * length to the listener.
 */
package com.melrivo.app.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports how many of its bytes have been written as it is sent.
 */
public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Listener listener;

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; if the delegate does not know its length, this is -1 and the
        // listener gets -1 on every call.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the write returns, so a chunk whose write throws is
                // never reported.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // Called on whichever thread writes the request body, once per chunk.
                listener.onRequestProgress(bytesWritten, contentLength);
            }
        });
        delegate.writeTo(counting);
        // Pushes any bytes still held in the wrapping buffer to the real sink; without it the tail
        // of the body could stay unwritten and uncounted.
        counting.flush();
    }
}
