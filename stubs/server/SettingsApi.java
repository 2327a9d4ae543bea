// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): settings, purposes, vehicles, regions and places.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import static server.Json.arr;
import static server.Json.bool;
import static server.Json.fail;
import static server.Json.integer;
import static server.Json.invalid;
import static server.Json.message;
import static server.Json.number;
import static server.Json.o;
import static server.Json.required;
import static server.Json.str;

/** User settings, mileage rates, categories and purposes, vehicles, favourite regions, and the place stand-ins. */
final class SettingsApi {
    private final BackendServer s;
    private final Store db;

    SettingsApi(BackendServer server) {
        s = server;
        db = server.store;
    }

    void register() {
        s.on("POST", "drive-detection", r -> {
            r.user.driveDetection = Boolean.TRUE.equals(bool(r.body(), "drive_detection"));
            r.user.resumeDetectionAt = str(r.body(), "resume_detection_at");
            db.touch(r.user, "user_settings");
            return message(r.user.driveDetection ? "Drive detection is on." : "Drive detection is off.");
        });
        s.on("POST", "notifications", r -> {
            for (String key : r.user.notifications.keySet().toArray(new String[0])) {
                if (r.body().has(key)) {
                    r.user.notifications.addProperty(key, Boolean.TRUE.equals(bool(r.body(), key)));
                }
            }
            db.touch(r.user, "user_settings");
            return message("Notification settings saved.");
        });
        s.on("POST", "metric", this::metric);
        s.on("POST", "has-working-hour", r -> {
            r.user.hasWorkingHour = Boolean.TRUE.equals(bool(r.body(), "has_working_hour"));
            db.touch(r.user, "user_settings");
            return message(r.user.hasWorkingHour ? "Work hours are on." : "Work hours are off.");
        });
        s.on("POST", "working-hours", r -> {
            r.user.workingHour = workingHours(r.body());
            db.touch(r.user, "user_settings");
            return db.settings(r.user);
        });
        s.on("PUT", "user-settings/{id}", this::updateSettings);
        s.on("GET", "user-mileages-rates", r -> db.rateList(Store.scope(r.user)));
        s.on("POST", "user-mileages-rates", this::updateRates);
        s.on("GET", "drive-categories", r -> o("data", arr(Store.CATEGORIES.stream().map(db::category).collect(Collectors.toList()))));
        s.on("POST", "drive-sub-categories", this::addPurpose);
        s.on("PUT", "drive-sub-categories/{id}", r -> {
            Store.SubCategory sub = ownPurpose(r.user, r.id("id"));
            String name = required(r.body(), "name");
            uniquePurpose(r.user, sub.categoryId, name, sub.id);
            sub.name = name;
            sub.updatedAt = Store.now();
            db.touchScope(r.user, "drive_sub_categories");
            return Store.subCategory(sub);
        });
        s.on("DELETE", "drive-sub-categories/{id}", r -> {
            Store.SubCategory sub = ownPurpose(r.user, r.id("id"));
            db.subCategories.remove(sub.id);
            db.drives.values().stream().filter(d -> Integer.valueOf(sub.id).equals(d.subCategoryId)).forEach(d -> d.subCategoryId = null);
            db.touchScope(r.user, "drive_sub_categories");
            return message("The purpose " + sub.name + " has been deleted.");
        });
        s.on("GET", "vehicles", r -> o("data", arr(db.vehicles.values().stream().filter(v -> v.scope.equals(Store.scope(r.user)))
                .map(Store::vehicle).collect(Collectors.toList()))));
        s.on("POST", "vehicles", r -> saveVehicle(r.user, null, r.body()));
        s.on("PUT", "vehicles/{id}", r -> saveVehicle(r.user, ownVehicle(r.user, r.id("id")), r.body()));
        s.on("DELETE", "vehicles/{id}", r -> {
            Store.Vehicle v = ownVehicle(r.user, r.id("id"));
            db.vehicles.remove(v.id);
            db.drives.values().stream().filter(d -> Integer.valueOf(v.id).equals(d.vehicleId)).forEach(d -> d.vehicleId = null);
            db.touchScope(r.user, "vehicles");
            return message("The vehicle has been deleted.");
        });
        s.on("POST", "user-regions", r -> saveRegion(r.user, null, r.body()));
        s.on("PUT", "user-regions/{id}", r -> saveRegion(r.user, ownRegion(r.user, r.id("id")), r.body()));
        s.on("DELETE", "user-regions/{id}", r -> {
            Store.Region region = ownRegion(r.user, r.id("id"));
            db.regions.remove(region.id);
            db.touch(r.user, "user_regions");
            return message("The favorite location " + region.name + " has been deleted.");
        });
        s.on("GET", "search-location", this::search);
        s.on("GET", "location-address/{point}", r -> {
            double[] p = point(r.path.get("point"), "point");
            return o("address", db.address(r.user, p[0], p[1]));
        });
        s.on("GET", "route", this::route);
    }

    // ---- settings ----

    private Object metric(BackendServer.Req r) {
        String metric = required(r.body(), "metric");
        if (!metric.equals("mile") && !metric.equals("km")) {
            throw invalid("metric", "The metric must be mile or km.");
        }
        Store.Company c = db.company(r.user);
        if (c != null && r.user.roleId != 1) {
            throw fail(403, "Only team admins can change the distance unit.");
        }
        if (c != null) {
            c.metric = metric;
            db.touchScope(r.user, "companies", "user_settings");
        } else {
            r.user.metric = metric;
            db.touch(r.user, "user_settings");
        }
        return message(metric.equals("km") ? "Distances are shown in kilometers." : "Distances are shown in miles.");
    }

    /** PUT user-settings/{id} with a whole UserSettings; the settings id is the account id. */
    private Object updateSettings(BackendServer.Req r) {
        if (r.id("id") != r.user.id) {
            throw fail(404, "Settings not found.");
        }
        JsonObject body = r.body();
        if (body.has("working_hour")) {
            r.user.workingHour = workingHours(body);
        }
        if (str(body, "metric") != null && r.user.companyId == null) {
            r.user.metric = str(body, "metric");
        }
        if (body.has("drive_detection")) {
            r.user.driveDetection = Boolean.TRUE.equals(bool(body, "drive_detection"));
        }
        if (body.has("resume_detection_at")) {
            r.user.resumeDetectionAt = str(body, "resume_detection_at");
        }
        if (body.has("has_working_hour")) {
            r.user.hasWorkingHour = Boolean.TRUE.equals(bool(body, "has_working_hour"));
        }
        if (body.has("notifications") && body.get("notifications").isJsonObject()) {
            r.user.notifications = body.getAsJsonObject("notifications");
        }
        return db.settings(r.user);
    }

    private static JsonElement workingHours(JsonObject body) {
        JsonElement hours = body.get("working_hour");
        if (hours == null || !hours.isJsonArray()) {
            throw invalid("working_hour", "The working hour field must be a list.");
        }
        return hours;
    }

    /** POST user-mileages-rates: a JSON array of MileageRatesResponse; only admins may save. */
    private Object updateRates(BackendServer.Req r) {
        if (r.user.roleId != 1) {
            throw fail(403, "Only admins can change mileage rates.");
        }
        if (r.json == null || !r.json.isJsonArray()) {
            throw invalid("rates", "The rates must be a list.");
        }
        List<Store.Rate> rates = db.rates(Store.scope(r.user));
        List<Runnable> changes = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            Integer category = integer(row, "category_id"), sub = integer(row, "sub_category_id");
            Double price = number(row, "price");
            if (price == null || price < 0 || price > 100) {
                throw invalid("price", "The price must be between 0 and 100.");
            }
            Store.Rate rate = rates.stream().filter(x -> category != null && x.categoryId == category && Objects.equals(x.subCategoryId, sub))
                    .findFirst().orElseThrow(() -> invalid("sub_category_id", "The selected rate is invalid."));
            changes.add(() -> rate.price = price.floatValue());
        }
        changes.forEach(Runnable::run);
        return message("Mileage rates saved.");
    }

    // ---- purposes ----

    private Object addPurpose(BackendServer.Req r) {
        JsonObject body = r.body();
        String name = required(body, "name");
        Integer category = integer(body, "category_id");
        if (category == null || (category != Store.PERSONAL && category != Store.BUSINESS)) {
            throw invalid("category_id", "The selected category is invalid.");
        }
        uniquePurpose(r.user, category, name, 0);
        Store.SubCategory sub = new Store.SubCategory();
        sub.id = db.nextId(Store.SubCategory.class);
        sub.categoryId = category;
        sub.userId = r.user.id;
        sub.scope = Store.scope(r.user);
        sub.name = name;
        sub.icon = str(body, "icon") == null ? "the_usual" : str(body, "icon");
        sub.price = number(body, "price") == null ? 0f : number(body, "price").floatValue();
        sub.createdAt = sub.updatedAt = Store.now();
        db.subCategories.put(sub.id, sub);
        db.touchScope(r.user, "drive_sub_categories");
        return Store.subCategory(sub);
    }

    private void uniquePurpose(Store.Account user, int category, String name, int except) {
        for (Store.SubCategory other : db.subCategories(Store.scope(user))) {
            if (other.id != except && other.categoryId == category && other.name.equalsIgnoreCase(name)) {
                throw invalid("name", "The name has already been taken.");
            }
        }
    }

    /** Only purposes made by the user's scope can be renamed or deleted; the defaults stay. */
    private Store.SubCategory ownPurpose(Store.Account user, int id) {
        Store.SubCategory sub = db.subCategories.get(id);
        if (sub == null || (sub.scope != null && !sub.scope.equals(Store.scope(user)))) {
            throw fail(404, "Purpose not found.");
        }
        if (sub.scope == null) {
            throw fail(403, "Default purposes can't be changed.");
        }
        return sub;
    }

    // ---- vehicles ----

    private Object saveVehicle(Store.Account user, Store.Vehicle v, JsonObject body) {
        if (user.companyId != null && user.roleId != 1) {
            throw fail(403, "Only team admins can manage vehicles.");
        }
        String make = required(body, "make");
        Integer year = integer(body, "year");
        if (v == null) {
            v = new Store.Vehicle();
            v.id = db.nextId(Store.Vehicle.class);
            v.userId = user.id;
            v.companyId = user.companyId;
            v.scope = Store.scope(user);
            v.createdAt = Store.now();
            db.vehicles.put(v.id, v);
        }
        v.make = make;
        v.year = year;
        v.model = str(body, "model");
        v.nickname = str(body, "nickname");
        v.type = str(body, "type");
        v.primary = Boolean.TRUE.equals(bool(body, "primary"));
        v.updatedAt = Store.now();
        if (v.primary) {
            Store.Vehicle primary = v;
            db.vehicles.values().stream().filter(o -> o != primary && o.scope.equals(primary.scope)).forEach(o -> o.primary = false);
        }
        db.touchScope(user, "vehicles");
        return Store.vehicle(v);
    }

    private Store.Vehicle ownVehicle(Store.Account user, int id) {
        Store.Vehicle v = db.vehicles.get(id);
        if (v == null || !v.scope.equals(Store.scope(user))) {
            throw fail(404, "Vehicle not found.");
        }
        return v;
    }

    // ---- favourite regions ----

    /** Body: network/requestBody/UserRegion.kt, location as "lat, lng". */
    private Object saveRegion(Store.Account user, Store.Region region, JsonObject body) {
        String name = required(body, "name");
        double[] p = point(required(body, "location"), "location");
        for (Store.Region other : db.regions.values()) {
            if (other.userId == user.id && other != region && other.name.equalsIgnoreCase(name)) {
                throw invalid("name", "The name has already been taken.");
            }
        }
        boolean created = region == null;
        if (created) {
            region = new Store.Region();
            region.id = db.nextId(Store.Region.class);
            region.userId = user.id;
            db.regions.put(region.id, region);
        }
        region.name = name;
        region.lat = p[0];
        region.lng = p[1];
        region.address = str(body, "address") == null ? String.format(Locale.US, "%.5f, %.5f", p[0], p[1]) : str(body, "address");
        region.radius = str(body, "radius") == null ? "100" : str(body, "radius");
        db.touch(user, "user_regions");
        return message(created ? "Favorite location " + name + " saved." : "Favorite location " + name + " updated.");
    }

    private Store.Region ownRegion(Store.Account user, int id) {
        Store.Region region = db.regions.get(id);
        if (region == null || region.userId != user.id) {
            throw fail(404, "Favorite location not found.");
        }
        return region;
    }

    // ---- places: search, address, route ----

    /** network/response/searchLocation/SearchLocationResponse: lat and lng as text, address {name, city, country}. */
    private Object search(BackendServer.Req r) {
        String q = r.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Store.Region region : db.regions.values()) {
                if (region.userId == r.user.id && (region.name + " " + region.address).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(o("lat", String.valueOf(region.lat), "lng", String.valueOf(region.lng), "address", o("name", region.address)));
                }
            }
            for (Store.Place place : s.places) {
                if ((place.name() + " " + place.city()).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(o("lat", String.valueOf(place.lat()), "lng", String.valueOf(place.lng()),
                            "address", o("name", place.name(), "city", place.city(), "country", place.country())));
                }
            }
        }
        return arr(found.subList(0, Math.min(10, found.size())));
    }

    /** network/response/routeService/RouteResponse: one path, the straight line between the ends (points as [lng, lat]). */
    private Object route(BackendServer.Req r) {
        double[] a = point(r.query.getOrDefault("start_point", ""), "start_point");
        double[] b = point(r.query.getOrDefault("end_point", ""), "end_point");
        JsonArray line = new JsonArray();
        for (double[] p : new double[][]{a, b}) {
            JsonArray coordinates = new JsonArray();
            coordinates.add(p[1]);
            coordinates.add(p[0]);
            line.add(coordinates);
        }
        JsonObject points = o("type", "LineString", "coordinates", line);
        double distance = Math.round(Store.meters(a[0], a[1], b[0], b[1]) * 10) / 10.0;
        List<Double> bbox = List.of(Math.min(a[1], b[1]), Math.min(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[0], b[0]));
        JsonObject path = o("distance", distance, "weight", distance, "bbox", bbox, "points_encoded", false, "points", points,
                "snapped_waypoints", points, "instructions", new JsonArray(), "legs", new JsonArray(), "ascend", 0, "descend", 0, "transfers", 0);
        return o("paths", arr(List.of(path)), "hints", new JsonObject(), "info", o("took", 0, "copyrights", new JsonArray()));
    }

    private static double[] point(String text, String field) {
        double[] p = Store.point(text);
        if (p == null) {
            throw invalid(field, "The " + field.replace('_', ' ') + " must look like 52.52, 13.40.");
        }
        return p;
    }
}
