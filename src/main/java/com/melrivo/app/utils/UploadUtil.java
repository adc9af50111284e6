/*
 * One shared instance holds the listener, and uploadFile reads it at call time, so a listener set
 * later only affects later uploads. The worker writes the field parts, then the file part's
 * header, the file's bytes and the closing boundary, then reads the status and body and hands both
 * to onUploadDone. Any exception on the way ends instead with code -1.
 */
package com.melrivo.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Posts one file and form fields as multipart/form-data on a background thread, and reports the size, the bytes
 * sent so far and the server's reply to the listener.
 */
public class UploadUtil {
    private static final UploadUtil instance = new UploadUtil();
    /**
     * Must be set before uploadFile, because the worker calls it with no null check.
     */
    private OnUploadProcessListener onUploadProcessListener;

    public static UploadUtil getInstance() {
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(final File file, final String fileKey, final String requestURL, final Map<String, String> param) {
        // Captured here so this upload reports to the listener that was set when it began.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh random boundary per request, so its text is very unlikely to occur
                // inside the file or the field values.
                String boundary = UUID.randomUUID().toString();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    StringBuilder fields = new StringBuilder();
                    // Each field becomes its own part: the boundary line, a Content-Disposition
                    // with the name, a blank line, then the value and a CRLF.
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
                    }
                    // The file part's header ends in a blank line, so the raw bytes written next
                    // begin the part's body.
                    fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                            .append("\"; filename=\"").append(file.getName())
                            .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
                    // The length is narrowed to int, so the reported size is exact only up to
                    // Integer.MAX_VALUE bytes.
                    listener.initUpload((int) file.length());
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8 * 1024];
                    int sent = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        sent += read;
                        // Progress is cumulative: a 20,000-byte file read in 8 KB chunks reports
                        // 8192, 16384, then 20000.
                        listener.onUploadProcess(sent);
                    }
                    in.close();
                    // The CRLF ends the file's body, and the boundary with a trailing -- closes
                    // the whole multipart body.
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // Waits for the status line; codes of 400 and up have their body read from the
                    // error stream instead.
                    int responseCode = conn.getResponseCode();
                    InputStream reply = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream message = new ByteArrayOutputStream();
                    while ((read = reply.read(buffer)) != -1) {
                        message.write(buffer, 0, read);
                    }
                    reply.close();
                    conn.disconnect();
                    listener.onUploadDone(responseCode, message.toString("UTF-8"));
                } catch (Exception e) {
                    // Failures from connecting through reading the reply all end here with -1 and
                    // the exception's message after a fixed prefix.
                    listener.onUploadDone(-1, "上传失败：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * All three calls come on the upload thread, not the main thread: initUpload once,
     * onUploadProcess per chunk, then onUploadDone; a failure before the file is read goes
     * straight to onUploadDone.
     */
    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
