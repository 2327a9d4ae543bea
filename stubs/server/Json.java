// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): JSON helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/** Builds the JSON bodies the app reads and reads the keys of the bodies it sends. */
final class Json {
    static final Gson GSON = new GsonBuilder().setLenient().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from key/value pairs; null values are left out, as the app's Gson leaves them out. */
    static JsonObject o(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                object.add((String) keyValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return object;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static JsonObject message(String message) {
        return o("message", message);
    }

    /** The `error.message` shape that ErrorResponse, EmailValidationResponse and the 422 readers parse. */
    static BackendServer.ApiError fail(int status, String message) {
        return new BackendServer.ApiError(status, o("message", message, "error", o("status_code", status, "message", message)));
    }

    /** HTTP 422 with `errors.<field>[0]`, the shape EmailValidationResponse and ChangePasswordErrorResponse parse. */
    static BackendServer.ApiError invalid(String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        return new BackendServer.ApiError(422, o("message", "The given data was invalid.", "errors", o(field, list)));
    }

    static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String required(JsonObject body, String key) {
        String value = str(body, key);
        if (value == null || value.trim().isEmpty()) {
            throw invalid(key, "The " + key.replace('_', ' ') + " field is required.");
        }
        return value.trim();
    }

    static Integer integer(JsonObject body, String key) {
        String value = str(body, key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw invalid(key, "The " + key.replace('_', ' ') + " must be a number.");
        }
    }

    static Double number(JsonObject body, String key) {
        String value = str(body, key);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw invalid(key, "The " + key.replace('_', ' ') + " must be a number.");
        }
    }

    static Boolean bool(JsonObject body, String key) {
        String value = str(body, key);
        return value == null ? null : value.equals("true") || value.equals("1");
    }

    static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    static String money(double value) {
        return String.format(Locale.US, "$%.2f", value);
    }
}
