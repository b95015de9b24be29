// Part of the stand-in API server (see ApiServer): its in-memory state, loaded from seed.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    /** Collections of records by name ("users", "products", ...); each record has a numeric "id". */
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    /** Loads every .json file of the folder: {"table": [records...], ...}. */
    public static Store load(Path seedFolder) throws IOException, JSONException {
        Store store = new Store();
        List<Path> seeds = new ArrayList<>();
        try (DirectoryStream<Path> folder = Files.newDirectoryStream(seedFolder, "*.json")) {
            folder.forEach(seeds::add);
        }
        Collections.sort(seeds);
        for (Path seed : seeds) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = json.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    store.table(name).add(row);
                    store.nextId = Math.max(store.nextId, row.optInt("id") + 1);
                }
            }
        }
        return store;
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the record with a new id and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
        row.put("id", nextId++);
        table(table).add(row);
        return row;
    }

    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JSONObject first(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JSONObject byId(String table, String id) {
        return first(table, row -> String.valueOf(row.optInt("id")).equals(id));
    }

    public synchronized boolean remove(String table, Predicate<JSONObject> test) {
        return table(table).removeIf(test);
    }

    /** Keeps an uploaded picture and returns the path it is served back under. */
    public String putFile(String name, byte[] bytes) {
        String path = "/upfiles/" + (nextId++) + "_" + name;
        files.put(path, bytes);
        return path;
    }

    /** Keeps an uploaded picture under a folder of /upfiles/ (avatars: "user") and returns its path. */
    public String putFile(String folder, String name, byte[] bytes) {
        String path = "/upfiles/" + folder + "/" + (nextId++) + "_" + name;
        files.put(path, bytes);
        return path;
    }

    public byte[] file(String path) {
        return files.get(path);
    }
}
