/*
 * Stand-in for the app's backend: in-memory tables of rows. A row is the JSON object the app reads
 * (field name to value); insert gives it a generated long "id" unless it has one.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Store {
    private final Map<String, Table> mTables = new ConcurrentHashMap<>();

    public Table table(String name) {
        return mTables.computeIfAbsent(name, n -> new Table());
    }

    public static final class Table {
        private final Map<Long, Map<String, Object>> mRows = new LinkedHashMap<>();
        private long mNextId = 1;

        public synchronized long nextId() {
            return mNextId++;
        }

        public synchronized Map<String, Object> insert(Map<String, Object> row) {
            Object id = row.get("id");
            long key;
            if (id == null) {
                key = mNextId++;
                row.put("id", key);
            } else {
                key = Long.parseLong(String.valueOf(id));
                mNextId = Math.max(mNextId, key + 1);
            }
            mRows.put(key, row);
            return row;
        }

        public synchronized Map<String, Object> get(Object id) {
            if (id == null) return null;
            try {
                return mRows.get(Long.parseLong(String.valueOf(id)));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public synchronized boolean remove(Object id) {
            return id != null && mRows.remove(Long.parseLong(String.valueOf(id))) != null;
        }

        public synchronized List<Map<String, Object>> all() {
            return new ArrayList<>(mRows.values());
        }

        public synchronized List<Map<String, Object>> where(Predicate<Map<String, Object>> test) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : mRows.values()) {
                if (test.test(r)) out.add(r);
            }
            return out;
        }

        public synchronized Map<String, Object> first(Predicate<Map<String, Object>> test) {
            for (Map<String, Object> r : mRows.values()) {
                if (test.test(r)) return r;
            }
            return null;
        }

        public synchronized void clear() {
            mRows.clear();
        }
    }
}
