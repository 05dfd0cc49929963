/*
 * Builds the whole multipart body in memory. Each addText or addFile appends a boundary line, part
 * headers, the content and a CRLF to one byte stream. body() appends the closing boundary whenever
 * content is requested. All parts must be added before the entity is sent, because
 * getContentLength, getContent and writeTo each rebuild the full body from the stream.
 */
package com.im.http;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and files, as the media upload server takes it.
 */
public class UploadFormEntity extends AbstractHttpEntity {
    private static final byte[] CRLF = {'\r', '\n'};

    private final Charset charset;
    /**
     * Each entity gets its own boundary, "----imform" followed by 32 hex characters from a random
     * UUID.
     */
    private final String boundary = "----imform" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    public UploadFormEntity(Charset charset) {
        this.charset = charset;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addText(String name, String value) {
        writeHeader("Content-Disposition: form-data; name=\"" + name + "\"", "text/plain; charset=" + charset.name());
        // String.valueOf turns a null value into the text "null".
        write(String.valueOf(value).getBytes(charset));
        write(CRLF);
    }

    public void addFile(String name, String path) {
        File file = new File(path);
        writeHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"",
                "application/octet-stream");
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                // The whole file is copied into memory.
                for (int n; (n = in.read(buf)) > 0; ) {
                    parts.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // The part header is already in the stream when a read fails here.
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        write(CRLF);
    }

    private void writeHeader(String disposition, String contentType) {
        write(("--" + boundary + "\r\n" + disposition + "\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes(charset));
    }

    private void write(byte[] bytes) {
        parts.write(bytes, 0, bytes.length);
    }

    private byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = parts.toByteArray();
        // The closing delimiter is the boundary with a trailing "--".
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(charset);
        out.write(head, 0, head.length);
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because each read rebuilds the body from the stored bytes.
        return true;
    }

    @Override
    public long getContentLength() {
        return body().length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(body());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
