// A small stand-in for xUtils' RequestParams, written from the app's callers, with only the members they call.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;

/** The parts of a multipart body, in the order added: strings and files. */
public class RequestParams {

    private final Charset charset;
    private final MultipartEntityBuilder builder;

    public RequestParams(String charset) {
        this.charset = Charset.forName(charset);
        builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532).setCharset(this.charset);
    }

    public void addBodyParameter(String name, String value) {
        builder.addTextBody(name, value, ContentType.create("text/plain", charset));
    }

    public void addBodyParameter(String name, File file) {
        builder.addBinaryBody(name, file);
    }

    public Charset getCharset() {
        return charset;
    }

    /** The multipart body of the parts added so far. */
    public HttpEntity getEntity() {
        // Always multipart, even with no file added; xUtils sends a URL-encoded form when there
        // are only strings.
        return builder.build();
    }
}
