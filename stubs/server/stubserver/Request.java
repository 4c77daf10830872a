package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request of the app: GET query and urlencoded POST body parameters, merged. */
public final class Request {

    private final String method;
    private final String scheme;
    private final String host;
    private final Map<String, String> params;

    private Request(String method, String scheme, String host, Map<String, String> params) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.params = params;
    }

    static Request of(HttpExchange ex, String scheme) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "api.service.example";
        return new Request(ex.getRequestMethod(), scheme, host, params);
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    /** Lenient: the app's GETs send some values unencoded (String.format), so a stray % stays as is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public String method() {
        return method;
    }

    public String host() {
        return host;
    }

    public Map<String, String> params() {
        return params;
    }

    /** The value, or "" when absent; the text "null" (a null the app formatted into a URL) counts as absent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || "null".equals(v) ? "" : v;
    }

    public boolean has(String name) {
        return !str(name).isEmpty();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Paging: pageIndex from 1, pageSize 10 unless sent. */
    public int pageIndex() {
        return Math.max(1, intParam("pageIndex", 1));
    }

    public int pageSize() {
        return Math.max(1, intParam("pageSize", 10));
    }

    /** Base of the app's API on the host the request came to, e.g. https://api.service.example/pdapp/res/hbres. */
    public String base() {
        return scheme + "://" + host + "/pdapp/res/hbres";
    }
}
