// Stand-in for the Firebase Realtime Database (not served here): turns what the app writes into
// tree values (maps, strings, longs, doubles, booleans) and tree values back into what it reads.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Values {
    private static final Gson GSON = new Gson();

    /** The tree form of a value; null (or nothing under a map) is no value. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map || value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>();
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    putChild(map, String.valueOf(i), list.get(i));
                }
            } else {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putChild(map, String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            return map.isEmpty() ? null : map;
        }
        String type = value.getClass().getName();
        if (type.startsWith("android.") || type.startsWith("java.")) {
            throw new DatabaseException("No properties to serialize found on class " + type);
        }
        // Gson reads every field, private ones too, and ignores getters and annotations such as
        // @Exclude; Firebase maps only public fields and getters.
        return fromJson(GSON.toJsonTree(value));
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return toTree(map);
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
            }
            return primitive.getAsString();
        }
        return null;
    }

    /** A plain copy of a tree value, as DataSnapshot.getValue() gives it. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return copy;
    }

    /** A tree value as the given type, failing as the service does where it cannot be one. */
    static <T> T as(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Object result;
        if (type == Object.class || type.isInstance(node)) {
            result = plain(node);
        } else if (node instanceof Number && (type == Long.class || type == long.class)) {
            result = ((Number) node).longValue();
        } else if (node instanceof Number && (type == Integer.class || type == int.class)) {
            // A long beyond int range wraps here; Firebase throws a DatabaseException instead.
            result = ((Number) node).intValue();
        } else if (node instanceof Number && (type == Double.class || type == double.class)) {
            result = ((Number) node).doubleValue();
        } else if (node instanceof Map && !type.getName().startsWith("java.")) {
            try {
                // Gson fills fields directly and can build a class that lacks a no-argument
                // constructor; Firebase requires that constructor and sets public fields or
                // setters.
                result = GSON.fromJson(toJson(node), type);
            } catch (JsonParseException e) {
                throw new DatabaseException(e.getMessage());
            }
        } else {
            throw new DatabaseException("Failed to convert value of type "
                    + node.getClass().getName() + " to " + type.getSimpleName());
        }
        return (T) result;
    }

    private static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                object.add((String) entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        return new JsonPrimitive((String) node);
    }
}
