package com.dorvonor.cdzp.testutil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The part of a page shown in a web view that Robolectric's web view cannot play: loading it and
 * posting its form, as the browser would (a form POST to the form's action).
 */
public final class WebPage {

    private WebPage() {
    }

    public static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** Posts an urlencoded form ("a=1&b=2") to the form's action URL; returns the answer page. */
    public static String submit(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
