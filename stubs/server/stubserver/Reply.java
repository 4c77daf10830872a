/*
 * Builds the JSON envelopes the routes return: ok and error differ only in resultId (200 or 300)
 * beside a resultType message, page adds one slice of rows (empty past the last page) plus the
 * full count, and Raw carries escaped HTML or a 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Answers in the app's envelope: resultId (200 = ok) and resultType (the message); dataCount on lists. */
public final class Reply {

    public static final int OK = 200;
    public static final int FAIL = 300;

    private Reply() {
    }

    public static JsonObject ok() {
        return ok("操作成功");
    }

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultId", OK);
        o.addProperty("resultType", message);
        return o;
    }

    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultId", FAIL);
        o.addProperty("resultType", message);
        return o;
    }

    /** Puts page pageIndex (size pageSize) of rows under key, and dataCount = all rows. */
    public static JsonObject page(JsonObject reply, String key, List<JsonObject> rows, Request req) {
        int size = req.pageSize();
        int from = Math.min(rows.size(), (req.pageIndex() - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonArray page = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) page.add(row);
        reply.add(key, page);
        reply.addProperty("dataCount", rows.size());
        return reply;
    }

    /** A non-JSON answer (an HTML page, an image, a file). */
    public static final class Raw {
        final String contentType;
        final byte[] body;
        final int status;

        public Raw(String contentType, byte[] body, int status) {
            this.contentType = contentType;
            this.body = body;
            this.status = status;
        }
    }

    public static Raw html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3><div>" + escape(text) + "</div></body></html>";
        return new Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8), 200);
    }

    public static Raw notFound() {
        return new Raw("text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8), 404);
    }

    /** Text for an HTML page or attribute. */
    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
