/*
 * Reads a whole input stream into memory, wraps it in one multipart/form-data part named file, and
 * POSTs it to the address UploadShareService gives. Progress goes to an UploadStatus listener one
 * chunk at a time. The full body length is known before the connection opens, so the request
 * streams with a fixed length instead of being chunked.
 */
package com.calrelix.nmefc.util;

import android.util.Log;

import com.calrelix.nmefc.service.UploadShareService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Sends one file as a multipart POST to the upload address of the server config.
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final int CHUNK_SIZE = 8 * 1024;

    /**
     * Uploads the stream under fileName and closes it. While the bytes go out, listener gets each
     * chunk's size with Status.uploading; the sizes add up to the file's size. On any failure it
     * gets Status.failed and "" is returned. Otherwise the reply body is returned.
     */
    public static String uploadFile(String fileName, InputStream in, UploadStatus listener) {
        // Stays 0 if reading the stream fails, so the failed callback then reports a total of 0.
        long total = 0;
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[CHUNK_SIZE];
            int n;
            // The stream is drained first because the exact length is needed for the fixed-length
            // request. The whole file is therefore held in memory at once.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            byte[] data = buffer.toByteArray();
            total = data.length;

            // A random UUID boundary is unlikely to occur inside the file's bytes, where it would
            // end the part early.
            String boundary = UUID.randomUUID().toString();
            byte[] head = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            // The tail is always 44 bytes: 4 before the 36-character UUID and 4 after it.
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(UploadShareService.getDownloadServiceUrl()).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal what is written: head, then file, then tail. For
            // example, a 20000-byte file with a 150-byte head declares 150 + 20000 + 44 = 20194.
            conn.setFixedLengthStreamingMode(head.length + data.length + tail.length);
            OutputStream out = conn.getOutputStream();
            out.write(head);
            // Splits the buffered bytes into 8 KiB writes. A 20000-byte file goes out as 8192,
            // 8192 and 3616 bytes, and the listener gets each of these sizes in turn.
            for (int off = 0; off < data.length; off += CHUNK_SIZE) {
                int len = Math.min(CHUNK_SIZE, data.length - off);
                out.write(data, off, len);
                listener.onUploadStatusChanged(len, UploadStatus.Status.uploading, total);
            }
            out.write(tail);
            out.close();

            // Any code other than 200, including other 2xx codes, is turned into an exception so
            // it takes the failure path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reuses chunk and n from the read loop above to collect the reply body.
            while ((n = reply.read(chunk)) != -1) {
                body.write(chunk, 0, n);
            }
            reply.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "upload of " + fileName + " failed: " + e);
            listener.onUploadStatusChanged(0, UploadStatus.Status.failed, total);
            return "";
        } finally {
            // Runs on success and on failure alike, so the connection is released and the caller's
            // stream is closed in every case.
            if (conn != null) {
                conn.disconnect();
            }
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
