// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): the in-memory store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static server.Json.arr;
import static server.Json.o;
import static server.Json.round2;

/** Accounts, companies, invites, drives, purposes, vehicles, regions, rates and sessions, plus what is computed from them. */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    static final String[] FLAGS = {"devices", "user_regions", "vehicles", "drive_sub_categories", "users", "user_settings",
            "companies", "drives", "drive_notes", "drive_categories", "system_option"};
    static final int PERSONAL = 1, BUSINESS = 2;
    static final float BUSINESS_PRICE = 0.56f;
    static final int DRIVES_LIMIT = 40, MINUTES_BETWEEN_DRIVES = 5;
    static final String[] ROLES = {"", "Admin", "Manager", "Employee"};

    record Category(int id, String name, String icon, float price) {
    }

    static final List<Category> CATEGORIES = List.of(new Category(PERSONAL, "Personal", "personal", 0f),
            new Category(BUSINESS, "Business", "business", BUSINESS_PRICE));

    /** One entry of places.json, the small place list that search-location looks up. */
    record Place(String name, String city, String country, double lat, double lng) {
        static List<Place> load() {
            String text;
            try (InputStream in = Store.class.getResourceAsStream("places.json")) {
                Path file = Paths.get("stubs", "server", "places.json");
                text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : Files.exists(file) ? Files.readString(file) : "[]";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            List<Place> list = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                list.add(new Place(Json.str(p, "name"), Json.str(p, "city"), Json.str(p, "country"),
                        p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
            }
            return list;
        }
    }

    static final class Account {
        int id, roleId = 1;
        Integer companyId;
        String email, password, name, avatar, createdAt, updatedAt;
        byte[] avatarBytes;
        float tzOffset;
        boolean tzDst, subscribed;
        JsonObject device;
        JsonElement workingHour = defaultWorkingHours();
        String metric = "mile", resumeDetectionAt;
        boolean driveDetection = true, hasWorkingHour;
        JsonObject notifications = o("drive_completed", true, "weekly_email_report", true, "monthly_email_report", true,
                "include_personal_drives", false);
    }

    static final class Company {
        int id, ownerId;
        String name, metric = "mile", createdAt;
    }

    static final class Invite {
        int id, companyId, roleId;
        String email, createdAt;
    }

    static final class Drive {
        int id, userId, categoryId;
        Integer companyId, vehicleId, subCategoryId;
        String localId, type, start, end, startLocation, endLocation, note, createdAt, updatedAt;
        List<double[]> points = new ArrayList<>();
        double miles;
        Double tolls, parking;
        float tzOffset;
        boolean tzDst;
    }

    static final class SubCategory {
        int id, categoryId;
        Integer userId;
        String scope, name, icon, createdAt, updatedAt;
        float price;
    }

    static final class Vehicle {
        int id, userId;
        Integer companyId, year;
        String scope, make, model, nickname, type, createdAt, updatedAt;
        boolean primary;
    }

    static final class Region {
        int id, userId;
        String name, address, radius;
        double lat, lng;
    }

    static final class Rate {
        int id, categoryId;
        Integer subCategoryId;
        float price;
    }

    static final class Session {
        final Account account;
        final Map<String, Integer> flags = new LinkedHashMap<>();
        final int id;
        final String createdAt = now();
        String updatedAt = createdAt;

        Session(Account account, int id) {
            this.account = account;
            this.id = id;
        }
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final Map<Integer, Invite> invites = new LinkedHashMap<>();
    final Map<Integer, Drive> drives = new LinkedHashMap<>();
    final Map<Integer, SubCategory> subCategories = new LinkedHashMap<>();
    final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<Integer, Region> regions = new LinkedHashMap<>();
    final Map<String, List<Rate>> rates = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final String startedAt = now();
    private final Map<Class<?>, Integer> ids = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(String accountsJson) {
        addDefaultSubCategory(BUSINESS, "Customer visit", "customer_visit");
        addDefaultSubCategory(BUSINESS, "Meeting", "meeting");
        addDefaultSubCategory(BUSINESS, "Errand", "errand");
        addDefaultSubCategory(PERSONAL, "Commute", "commute");
        Map<String, Company> byName = new LinkedHashMap<>();
        for (JsonElement e : JsonParser.parseString(accountsJson).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            Account a = newAccount(Json.str(row, "email"), Json.str(row, "password"), Json.str(row, "name"));
            String createdAt = Json.str(row, "created_at");
            if (createdAt != null) {
                a.createdAt = a.updatedAt = createdAt;
            }
            String companyName = Json.str(row, "company");
            if (companyName != null) {
                Company c = byName.computeIfAbsent(companyName, n -> newCompany(n, 0));
                a.companyId = c.id;
                Integer role = Json.integer(row, "role_id");
                a.roleId = role == null ? 3 : role;
                if (Boolean.TRUE.equals(Json.bool(row, "owner"))) {
                    c.ownerId = a.id;
                }
            }
        }
        for (Company c : byName.values()) {
            if (c.ownerId == 0) {
                members(c.id).stream().filter(m -> m.roleId == 1).findFirst().ifPresent(m -> c.ownerId = m.id);
            }
        }
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    int nextId(Class<?> kind) {
        return ids.merge(kind, 1, Integer::sum);
    }

    String randomText(int length) {
        String alphabet = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private void addDefaultSubCategory(int categoryId, String name, String icon) {
        SubCategory s = new SubCategory();
        s.id = nextId(SubCategory.class);
        s.categoryId = categoryId;
        s.name = name;
        s.icon = icon;
        s.price = categoryId == BUSINESS ? BUSINESS_PRICE : 0f;
        s.createdAt = s.updatedAt = startedAt;
        subCategories.put(s.id, s);
    }

    Account newAccount(String email, String password, String name) {
        Account a = new Account();
        a.id = nextId(Account.class);
        a.email = email.trim().toLowerCase(Locale.ROOT);
        a.password = password;
        a.name = name;
        a.createdAt = a.updatedAt = now();
        accounts.put(a.id, a);
        return a;
    }

    Company newCompany(String name, int ownerId) {
        Company c = new Company();
        c.id = nextId(Company.class);
        c.name = name;
        c.ownerId = ownerId;
        c.createdAt = now();
        companies.put(c.id, c);
        return c;
    }

    Account byEmail(String email) {
        String key = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        return accounts.values().stream().filter(a -> a.email.equals(key)).findFirst().orElse(null);
    }

    Company company(Account a) {
        return a.companyId == null ? null : companies.get(a.companyId);
    }

    boolean isOwner(Account a) {
        Company c = company(a);
        return c != null && c.ownerId == a.id;
    }

    List<Account> members(int companyId) {
        return accounts.values().stream().filter(a -> a.companyId != null && a.companyId == companyId).collect(Collectors.toList());
    }

    /** Purposes, vehicles and mileage rates belong to the company for its members, to the user otherwise. */
    static String scope(Account a) {
        return a.companyId != null ? "c" + a.companyId : "u" + a.id;
    }

    // ---- sessions and change flags ----

    String login(Account a) {
        String token = randomText(40);
        Session s = new Session(a, nextId(Session.class));
        for (String f : FLAGS) {
            s.flags.put(f, 1);
        }
        sessions.put(token, s);
        return token;
    }

    void endSessions(Account a) {
        sessions.values().removeIf(s -> s.account == a);
    }

    /** Marks the given areas as changed for every session of the account. */
    void touch(Account a, String... flags) {
        for (Session s : sessions.values()) {
            if (s.account == a) {
                for (String f : flags) {
                    s.flags.put(f, 1);
                }
                s.updatedAt = now();
            }
        }
    }

    /** Marks the areas changed for everyone who shares the account's scope (its company, or itself). */
    void touchScope(Account a, String... flags) {
        if (a.companyId == null) {
            touch(a, flags);
        } else {
            members(a.companyId).forEach(m -> touch(m, flags));
        }
    }

    // ---- removal ----

    void deleteAccount(Account a) {
        endSessions(a);
        drives.values().removeIf(d -> d.userId == a.id);
        regions.values().removeIf(r -> r.userId == a.id);
        dropScope("u" + a.id);
        accounts.remove(a.id);
    }

    /** Ends a company: members become personal admins of their own accounts, its invites and shared items go. */
    void dissolve(Company c) {
        members(c.id).forEach(this::leaveCompany);
        invites.values().removeIf(i -> i.companyId == c.id);
        dropScope("c" + c.id);
        companies.remove(c.id);
    }

    void leaveCompany(Account a) {
        a.companyId = null;
        a.roleId = 1;
        touch(a, FLAGS);
    }

    private void dropScope(String scope) {
        vehicles.values().removeIf(v -> v.scope.equals(scope));
        subCategories.values().removeIf(s -> scope.equals(s.scope));
        rates.remove(scope);
        for (Drive d : drives.values()) {
            if (d.vehicleId != null && !vehicles.containsKey(d.vehicleId)) {
                d.vehicleId = null;
            }
            if (d.subCategoryId != null && !subCategories.containsKey(d.subCategoryId)) {
                d.subCategoryId = null;
            }
        }
    }

    // ---- purposes and mileage rates ----

    List<SubCategory> subCategories(String scope) {
        return subCategories.values().stream().filter(s -> s.scope == null || s.scope.equals(scope)).collect(Collectors.toList());
    }

    /**
     * The scope's rates: the business rate first, then one per business purpose (and, for personal
     * accounts, one per personal purpose). Rows are created at the default price when first needed.
     */
    List<Rate> rates(String scope) {
        List<Rate> stored = rates.computeIfAbsent(scope, k -> new ArrayList<>());
        List<Rate> list = new ArrayList<>();
        Rate business = rate(stored, BUSINESS, null, BUSINESS_PRICE);
        list.add(business);
        for (SubCategory s : subCategories(scope)) {
            if (s.categoryId == BUSINESS || scope.startsWith("u")) {
                list.add(rate(stored, s.categoryId, s.id, s.categoryId == BUSINESS ? business.price : s.price));
            }
        }
        stored.retainAll(list);
        return list;
    }

    private Rate rate(List<Rate> stored, int categoryId, Integer subCategoryId, float price) {
        for (Rate r : stored) {
            if (r.categoryId == categoryId && Objects.equals(r.subCategoryId, subCategoryId)) {
                return r;
            }
        }
        Rate r = new Rate();
        r.id = nextId(Rate.class);
        r.categoryId = categoryId;
        r.subCategoryId = subCategoryId;
        r.price = price;
        stored.add(r);
        return r;
    }

    /** Rate of the drive's purpose, else the business rate; personal drives without a purpose count nothing. */
    double rateFor(Drive d) {
        List<Rate> list = rates(scope(accounts.get(d.userId)));
        if (d.categoryId != 0 && d.subCategoryId != null) {
            for (Rate r : list) {
                if (d.subCategoryId.equals(r.subCategoryId)) {
                    return r.price;
                }
            }
        }
        return d.categoryId == PERSONAL ? 0 : list.get(0).price;
    }

    double potential(Drive d) {
        return round2(d.miles * rateFor(d));
    }

    // ---- places ----

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static double miles(List<double[]> points) {
        double m = 0;
        for (int i = 1; i < points.size(); i++) {
            m += meters(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
        }
        return round2(m / 1609.344);
    }

    /** "lat,lng" or "lat, lng" to {lat, lng}; null when it does not parse. */
    static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The name of the user's nearest region that holds the point, or the point's coordinates as text. */
    String address(Account a, double lat, double lng) {
        Region best = null;
        double bestDistance = 0;
        for (Region r : regions.values()) {
            double d = meters(lat, lng, r.lat, r.lng);
            if (r.userId == a.id && d <= radius(r) && (best == null || d < bestDistance)) {
                best = r;
                bestDistance = d;
            }
        }
        return best != null ? best.name : String.format(Locale.US, "%.5f, %.5f", lat, lng);
    }

    static double radius(Region r) {
        try {
            return Double.parseDouble(r.radius);
        } catch (RuntimeException e) {
            return 100;
        }
    }

    /** The drive's start in the driver's own time zone. */
    static LocalDateTime localStart(Drive d) {
        return LocalDateTime.parse(d.start, TIME).plusMinutes(Math.round(d.tzOffset * 60));
    }

    /** Month of the drive's start in the driver's own time zone. */
    static YearMonth month(Drive d) {
        return YearMonth.from(localStart(d));
    }

    /** How many of the account's drives started in the month (what the free drive limit counts). */
    long drivesIn(Account a, YearMonth month) {
        return drives.values().stream().filter(d -> d.userId == a.id && month(d).equals(month)).count();
    }

    // ---- JSON in the shapes of the app's model classes ----

    static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : (name == null ? "" : name.trim()).split("\\s+")) {
            if (!part.isEmpty() && sb.length() < 2) {
                sb.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return sb.toString();
    }

    /** network/response/User.kt */
    JsonObject user(Account a) {
        return o("id", a.id, "deleted", false, "company_id", a.companyId, "role_id", a.roleId, "timezone_offset", a.tzOffset,
                "name", a.name, "active", true, "timezone_dst", a.tzDst, "avatar", a.avatar,
                "type", a.companyId == null ? "personal" : "business", "email", a.email, "created_at", a.createdAt,
                "updated_at", a.updatedAt, "initials", initials(a.name));
    }

    /** network/response/company/Company.kt */
    static JsonObject company(Company c) {
        return o("id", c.id, "deleted", false, "user_id", c.ownerId, "name", c.name, "type", "business", "metric", c.metric);
    }

    /** network/response/init/UserSettings (missing.md E); the settings id is the account id. */
    JsonObject settings(Account a) {
        Company c = company(a);
        return o("id", a.id, "working_hour", a.workingHour, "user_id", a.id, "metric", c != null ? c.metric : a.metric,
                "type", c != null ? "business" : "personal", "drive_detection", a.driveDetection,
                "resume_detection_at", a.resumeDetectionAt, "has_working_hour", a.hasWorkingHour, "notifications", a.notifications);
    }

    /** network/response/driveCategories/Category */
    JsonObject category(Category c) {
        return o("id", c.id(), "updated_at", startedAt, "price", c.price(), "name", c.name(), "icon", c.icon(),
                "created_at", startedAt, "visible_rating", 1);
    }

    /** network/response/driveCategories/SubCategoriesItem */
    static JsonObject subCategory(SubCategory s) {
        return o("id", s.id, "category_id", s.categoryId, "updated_at", s.updatedAt, "user_id", s.userId, "price", s.price,
                "name", s.name, "icon", s.icon, "created_at", s.createdAt, "visible_rating", 1);
    }

    /** room/models/Vehicle.kt */
    static JsonObject vehicle(Vehicle v) {
        return o("id", v.id, "deleted", false, "updated_at", v.updatedAt, "user_id", v.userId, "year", v.year,
                "nickname", v.nickname, "created_at", v.createdAt, "model", v.model, "make", v.make, "type", v.type,
                "primary", v.primary, "company_id", v.companyId);
    }

    /** network/response/userRegions/UserRegionsResponse (location is a list of points) */
    static JsonObject region(Region r) {
        return o("id", r.id, "user_id", r.userId, "name", r.name, "location", arr(List.of(o("lat", r.lat, "lng", r.lng))),
                "radius", r.radius, "address", r.address);
    }

    /** network/response/mileageRates/MileageRatesResponse.kt */
    JsonArray rateList(String scope) {
        List<JsonObject> list = new ArrayList<>();
        for (Rate r : rates(scope)) {
            String name = r.subCategoryId == null ? "Business" : subCategories.get(r.subCategoryId).name;
            list.add(o("id", r.id, "category_id", r.categoryId, "sub_category_id", r.subCategoryId, "price", r.price, "name", name));
        }
        return arr(list);
    }

    /** network/response/drive/Drive (missing.md E); potential is a string, as the app reads it. */
    JsonObject drive(Drive d, String tileBase) {
        List<JsonObject> points = d.points.stream().map(p -> o("lat", p[0], "lng", p[1])).collect(Collectors.toList());
        String mapUrl = null;
        if (!d.points.isEmpty()) {
            double[] mid = d.points.get(d.points.size() / 2);
            int z = 14, n = 1 << z;
            int x = (int) Math.floor((mid[1] + 180) / 360 * n);
            double lat = Math.toRadians(mid[0]);
            int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
            mapUrl = tileBase + z + "/" + x + "/" + y + ".png";
        }
        return o("id", d.id, "local_id", d.localId, "drive_id", d.id, "company_id", d.companyId, "vehicle_id", d.vehicleId,
                "timezone_offset", d.tzOffset, "start", d.start, "map_url", mapUrl, "type", d.type, "points", arr(points),
                "miles", d.miles, "start_location", d.startLocation, "deleted", false, "user_id", d.userId,
                "category_id", d.categoryId, "sub_category_id", d.subCategoryId, "end_location", d.endLocation, "end", d.end,
                "timezone_dst", d.tzDst, "potential", String.valueOf(potential(d)), "note", d.note, "is_synchronized", true,
                "tolls", d.tolls, "parking", d.parking);
    }

    /** network/response/workingHours/WorkingHour (missing.md E): Monday to Friday, nine to five. */
    static JsonElement defaultWorkingHours() {
        List<JsonObject> days = new ArrayList<>();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            days.add(o("day", day, "checked", !day.startsWith("S"), "expanded", false, "end_clicked", false,
                    "intervals", o("start", "09:00", "end", "17:00")));
        }
        return arr(days);
    }
}
