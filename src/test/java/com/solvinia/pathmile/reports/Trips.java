/*
 * Seeds the test backend with one drive by building the two-point drive JSON by hand and posting
 * it. A second call can then file the drive under a category. The local_id joins month, degrees
 * and category, so two calls with the same three values send the same local_id.
 */
package com.solvinia.pathmile.reports;

import com.solvinia.pathmile.support.Backend;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;

import server.BackendServer;

/** The test's own set-up calls: drives uploaded as points (the DriveRequest the app sends) and classified. */
final class Trips {
    private Trips() {
    }

    /** A drive on the 15th of the month, north by the given degrees of latitude (0.1 is about 6.9 miles); returns its id. */
    static int drive(BackendServer server, String token, YearMonth month, double degrees, int category) {
        // Noon UTC on the 15th, in milliseconds, keeps the drive inside the given month whatever
        // that month's length.
        long start = LocalDateTime.of(month.getYear(), month.getMonth(), 15, 12, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
        // The second point is 1,200,000 ms (20 minutes) after the first, at the same longitude, so
        // only latitude changes.
        String json = "{\"local_id\":\"" + month + "-" + degrees + "-" + category + "\",\"points\":["
                + "{\"lat\":51.5,\"lng\":-0.1,\"speed\":15,\"time\":" + start + "},"
                + "{\"lat\":" + (51.5 + degrees) + ",\"lng\":-0.1,\"speed\":15,\"time\":" + (start + 1200000) + "}]}";
        int id = Backend.call(server, "POST", "drives", token, json).getAsJsonObject().get("id").getAsInt();
        // Category 0 leaves the drive unclassified; any other value is sent as category_id for the
        // returned drive id.
        if (category != 0) {
            Backend.call(server, "POST", "categorise-drive", token, "{\"drive_id\":" + id + ",\"category_id\":" + category + "}");
        }
        return id;
    }
}
