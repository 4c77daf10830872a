package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The server's data in memory: a JSON object of top-level sections (arrays of rows or objects), seeded
 * from the data file and changed by the requests. Rows are live: change a row's properties in place.
 * Callers hold the lock: the server runs each handler synchronized on this object.
 */
public final class State {

    private final JsonObject seed;
    private JsonObject root;

    private State(JsonObject seed) {
        this.seed = seed;
        this.root = seed.deepCopy();
    }

    static State load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(in).getAsJsonObject());
        }
    }

    void reset() {
        root = seed.deepCopy();
    }

    public JsonObject root() {
        return root;
    }

    /** An array section (made empty if absent). */
    public JsonArray array(String section) {
        if (!root.has(section)) root.add(section, new JsonArray());
        return root.getAsJsonArray(section);
    }

    /** An object section (made empty if absent). */
    public JsonObject object(String section) {
        if (!root.has(section)) root.add(section, new JsonObject());
        return root.getAsJsonObject(section);
    }

    /** The rows of an array section (live objects, a new list). */
    public List<JsonObject> list(String section) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(section)) rows.add(e.getAsJsonObject());
        return rows;
    }

    public List<JsonObject> where(String section, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : list(section)) if (test.test(row)) rows.add(row);
        return rows;
    }

    /** The first row whose key has this value, or null. */
    public JsonObject find(String section, String key, String value) {
        for (JsonObject row : list(section)) if (value != null && value.equals(str(row, key))) return row;
        return null;
    }

    public JsonObject add(String section, JsonObject row) {
        array(section).add(row);
        return row;
    }

    /** Removes the rows whose key has this value; true if any. */
    public boolean remove(String section, String key, String value) {
        boolean removed = false;
        for (Iterator<JsonElement> it = array(section).iterator(); it.hasNext(); ) {
            if (value != null && value.equals(str(it.next().getAsJsonObject(), key))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** A new id for a row (the app calls them flows). */
    public String newFlow() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The rows of an array property of a row (live objects, a new list; none if the row or property is absent). */
    public static List<JsonObject> rows(JsonObject row, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (row != null && row.has(key)) for (JsonElement e : row.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** A property as text, "" if absent or null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** True if the array property holds this text. */
    public static boolean contains(JsonObject row, String key, String value) {
        JsonElement e = row.get(key);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement item : e.getAsJsonArray()) if (item.getAsString().equals(value)) return true;
        return false;
    }
}
