/*
 * Makes the tests' own HTTP calls on the BackendServer, separate from the app's traffic. call
 * sends one request and turns the answer into JSON or an exception. login builds on call to get a
 * bearer token, which later calls pass back as their token.
 */
package com.solvinia.pathmile.support;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/**
 * A test's own calls on the backend stand-in over HTTP (the app makes its calls through its own
 * Retrofit stack): signing in to get a token, and setting up data such as uploaded drives.
 */
public final class Backend {
    private Backend() {
    }

    /** Sends a request; returns the parsed JSON answer, or throws with the status and body. */
    public static JsonElement call(BackendServer server, String method, String path, String token, String json) {
        try {
            // The path is appended to baseUrl exactly as given, with no separator added, as in
            // "login".
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Accept", "application/json");
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            // A null json sends no body and no Content-Type, as for a GET.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            // Answers of 400 and above are read from the error stream, which may be null, so the
            // body falls back to an empty string.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IllegalStateException(method + " " + path + " -> " + status + " " + body);
            }
            // An empty body returns null, so callers that chain getAsJsonObject on the result need
            // an endpoint that answers with a body.
            return body.isEmpty() ? null : JsonParser.parseString(body);
        } catch (IOException e) {
            // IOException is rethrown unchecked so tests need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with the account's password and returns its bearer token. */
    public static String login(BackendServer server, String email, String password) {
        String json = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"platform\":\"android\"}";
        // The answer must be a JSON object with a "token" string; an error status has already
        // thrown inside call.
        return call(server, "POST", "login", null, json).getAsJsonObject().get("token").getAsString();
    }
}
