/*
 * Builds a multipart/form-data body in memory. The caller writes the first boundary, then adds
 * parts with only the last one marked isLast, then writes the closing boundary. It then copies the
 * bytes out with writeTo. getContentType returns the header value that names the same random
 * boundary.
 */
package com.valrorio.meridian.locationsharing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body: its boundary, its parts, the closing boundary.
 */
class MultipartBody {

    /**
     * A fresh random UUID for each body makes it unlikely that the boundary appears inside part
     * data.
     */
    private final String boundary = "meridian-" + UUID.randomUUID();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    void writeFirstBoundary() throws IOException {
        write("--" + boundary + "\r\n");
    }

    /**
     * Adds a part of a file's data; a part that is not the last is followed by the boundary of
     * the next.
     */
    void addPart(String name, InputStream data, String contentType, boolean isLast) throws IOException {
        write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Transfer-Encoding: binary\r\n\r\n");
        byte[] buffer = new byte[8192];
        // Copies the stream to its end in 8 KB chunks; the stream is not closed here.
        for (int n = data.read(buffer); n != -1; n = data.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // Example with two parts: the first boundary, part A's headers and data, CRLF--boundary
        // CRLF, then part B, then writeLastBoundary's CRLF--boundary-- CRLF.
        if (!isLast) {
            write("\r\n--" + boundary + "\r\n");
        }
    }

    void writeLastBoundary() throws IOException {
        write("\r\n--" + boundary + "--\r\n");
    }

    void writeTo(OutputStream stream) throws IOException {
        out.writeTo(stream);
    }

    String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
