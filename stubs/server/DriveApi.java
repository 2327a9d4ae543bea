// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): drive, report and dashboard endpoints.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.Json.arr;
import static server.Json.fail;
import static server.Json.integer;
import static server.Json.invalid;
import static server.Json.message;
import static server.Json.money;
import static server.Json.number;
import static server.Json.o;
import static server.Json.required;
import static server.Json.round2;
import static server.Json.str;

/** Drives uploaded as points or added by hand, listed by month and category, classified, and the reports built from them. */
final class DriveApi {
    static final int PER_PAGE = 15, MEMBER_PAGE = 10;
    static final String[] CATEGORY_NAMES = {"Uncategorised", "Personal", "Business"};

    private final BackendServer s;
    private final Store db;

    DriveApi(BackendServer server) {
        s = server;
        db = server.store;
    }

    void register() {
        s.on("POST", "drives", this::upload);
        s.on("PUT", "drives/{id}", this::update);
        s.on("DELETE", "drives/{id}", r -> {
            db.drives.remove(own(r.user, r.id("id")).id);
            db.touch(r.user, "drives");
            return message("Drive deleted.");
        });
        s.on("POST", "manual-drives-create", this::manual);
        s.on("GET", "drives/{date}/category/{categoryId}", r -> {
            YearMonth month = month(r.path.get("date"));
            int category = r.id("categoryId");
            return page(r, mine(r.user, d -> d.categoryId == category && Store.month(d).equals(month)), month);
        });
        s.on("GET", "filter-drive", r -> {
            YearMonth month = month(r.query.getOrDefault("date", YearMonth.now(ZoneOffset.UTC).toString()));
            return page(r, mine(r.user, d -> Store.month(d).equals(month)), month);
        });
        s.on("GET", "uncategorise-drives", r -> page(r, mine(r.user, d -> d.categoryId == 0), null));
        s.on("GET", "personal-drives", r -> page(r, mine(r.user, d -> d.categoryId == Store.PERSONAL), null));
        s.on("GET", "business-drives", r -> page(r, mine(r.user, d -> d.categoryId == Store.BUSINESS), null));
        s.on("POST", "categorise-drive", this::categorise);
        s.on("POST", "add-note", this::note);
        s.on("POST", "add-vehicle", this::assignVehicle);
        s.on("GET", "monthly-reports/{date}", r -> report(r.user, month(r.path.get("date"))));
        s.on("GET", "generate-monthly-report/{date}", r -> {
            YearMonth month = month(r.path.get("date"));
            s.mail(r.user.email, "Your PathMile report for " + label(month), reportText(r.user, month, true));
            return message("The report for " + label(month) + " has been sent to " + r.user.email + ".");
        });
        s.on("GET", "dashboard/{date}", this::dashboard);
        s.on("GET", "all-members-monthly-reports/{date}", this::mailTeamReport);
        s.on("GET", "member/{userId}/{date}", r -> memberReport(r, 1));
        s.on("GET", "load-more-drives-member/{userId}/{date}", r -> memberReport(r, pageNumber(r)));
        s.on("POST", "member-monthly-reports", r -> {
            Store.Account member = member(r.user, integer(r.body(), "user_id"));
            YearMonth month = month(required(r.body(), "date"));
            s.mail(r.user.email, member.name + "'s PathMile report for " + label(month), reportText(member, month, true));
            return message("The report of " + member.name + " for " + label(month) + " has been sent to " + r.user.email + ".");
        });
        s.on("POST", "ask-to-classify-drives", this::askToClassify);
    }

    // ---- drives ----

    /** POST drives: a DriveRequest of recorded points becomes a drive; HTTP 422 carries `local_id`, as SyncDriveWorker reads it. */
    private Object upload(BackendServer.Req r) {
        JsonObject body = r.body();
        String localId = str(body, "local_id");
        if (localId != null && db.drives.values().stream().anyMatch(d -> d.userId == r.user.id && localId.equals(d.localId))) {
            throw new BackendServer.ApiError(422, o("message", "This drive has already been uploaded.", "local_id", localId));
        }
        List<double[]> points = points(body.get("points"));
        JsonElement region = body.get("region_location");
        if (region != null && region.isJsonObject() && !points.isEmpty()) {
            JsonObject p = region.getAsJsonObject();
            points.add(0, new double[]{p.get("lat").getAsDouble(), p.get("lng").getAsDouble(), points.get(0)[2]});
        }
        if (points.size() < 2) {
            throw new BackendServer.ApiError(422, o("message", "A drive needs at least two points.", "local_id", localId));
        }
        Store.Drive d = newDrive(r.user, "auto", points);
        d.localId = localId;
        d.start = timeOf(points.get(0));
        d.end = timeOf(points.get(points.size() - 1));
        apply(d, body);
        db.drives.put(d.id, d);
        db.touch(r.user, "drives");
        return db.drive(d, tiles());
    }

    private Object manual(BackendServer.Req r) {
        if (!r.user.subscribed) {
            throw fail(403, "A subscription is needed to add trips.");
        }
        JsonObject body = r.body();
        LocalDateTime start = time(body, "start"), end = time(body, "end");
        if (end.isBefore(start)) {
            throw invalid("end", "The end must be after the start.");
        }
        List<double[]> points = points(body.get("points"));
        if (points.size() < 2 && number(body, "miles") == null) {
            throw invalid("miles", "The miles field is required when the drive has no route.");
        }
        Store.Drive d = newDrive(r.user, "manual", points);
        d.start = start.format(Store.TIME);
        d.end = end.format(Store.TIME);
        apply(d, body);
        db.drives.put(d.id, d);
        db.touch(r.user, "drives");
        return db.drive(d, tiles());
    }

    private Object update(BackendServer.Req r) {
        Store.Drive d = own(r.user, r.id("id"));
        JsonObject body = r.body();
        if (str(body, "start") != null) {
            d.start = time(body, "start").format(Store.TIME);
        }
        if (str(body, "end") != null) {
            d.end = time(body, "end").format(Store.TIME);
        }
        apply(d, body);
        d.updatedAt = Store.now();
        db.touch(r.user, "drives");
        return db.drive(d, tiles());
    }

    private Store.Drive newDrive(Store.Account a, String type, List<double[]> points) {
        Store.Drive d = new Store.Drive();
        d.id = db.nextId(Store.Drive.class);
        d.userId = a.id;
        d.companyId = a.companyId;
        d.type = type;
        d.points = points;
        d.miles = Store.miles(points);
        d.tzOffset = a.tzOffset;
        d.tzDst = a.tzDst;
        d.createdAt = d.updatedAt = Store.now();
        if (!points.isEmpty()) {
            d.startLocation = db.address(a, points.get(0)[0], points.get(0)[1]);
            d.endLocation = db.address(a, points.get(points.size() - 1)[0], points.get(points.size() - 1)[1]);
        }
        return d;
    }

    /** The optional fields a drive body may carry. */
    private void apply(Store.Drive d, JsonObject body) {
        Store.Account owner = db.accounts.get(d.userId);
        if (number(body, "miles") != null) {
            d.miles = round2(number(body, "miles"));
        }
        if (str(body, "start_location") != null) {
            d.startLocation = str(body, "start_location");
        }
        if (str(body, "end_location") != null) {
            d.endLocation = str(body, "end_location");
        }
        if (body.has("category_id")) {
            classify(d, owner, integer(body, "category_id"), integer(body, "sub_category_id"));
        }
        if (body.has("vehicle_id")) {
            d.vehicleId = vehicle(owner, integer(body, "vehicle_id"));
        }
        if (body.has("note")) {
            d.note = str(body, "note");
        }
        if (body.has("tolls")) {
            d.tolls = number(body, "tolls");
        }
        if (body.has("parking")) {
            d.parking = number(body, "parking");
        }
    }

    private void classify(Store.Drive d, Store.Account owner, Integer categoryId, Integer subCategoryId) {
        int category = categoryId == null ? 0 : categoryId;
        if (category < 0 || category > 2) {
            throw invalid("category_id", "The selected category is invalid.");
        }
        if (subCategoryId != null) {
            Store.SubCategory sub = db.subCategories.get(subCategoryId);
            if (sub == null || sub.categoryId != category || (sub.scope != null && !sub.scope.equals(Store.scope(owner)))) {
                throw invalid("sub_category_id", "The selected purpose is invalid.");
            }
        }
        d.categoryId = category;
        d.subCategoryId = category == 0 ? null : subCategoryId;
    }

    private Integer vehicle(Store.Account owner, Integer vehicleId) {
        if (vehicleId != null) {
            Store.Vehicle v = db.vehicles.get(vehicleId);
            if (v == null || !v.scope.equals(Store.scope(owner))) {
                throw invalid("vehicle_id", "The selected vehicle is invalid.");
            }
        }
        return vehicleId;
    }

    private Object categorise(BackendServer.Req r) {
        JsonObject body = r.body();
        Store.Drive d = drive(r.user, integer(body, "drive_id"), true);
        Integer category = integer(body, "category_id");
        if (category == null) {
            throw invalid("category_id", "The category id field is required.");
        }
        classify(d, db.accounts.get(d.userId), category, integer(body, "sub_category_id"));
        d.updatedAt = Store.now();
        db.touch(db.accounts.get(d.userId), "drives");
        return message("Drive classified as " + CATEGORY_NAMES[d.categoryId] + ".");
    }

    private Object note(BackendServer.Req r) {
        JsonObject body = r.body();
        Store.Drive d = own(r.user, integer(body, "drive_id"));
        Double parking = number(body, "parking"), tolls = number(body, "tolls");
        String note = str(body, "note");
        d.note = note == null || note.isEmpty() ? null : note;
        d.parking = parking;
        d.tolls = tolls;
        d.updatedAt = Store.now();
        db.touch(r.user, "drive_notes");
        return message("Note saved.");
    }

    private Object assignVehicle(BackendServer.Req r) {
        JsonObject body = r.body();
        Store.Drive d = own(r.user, integer(body, "drive_id"));
        d.vehicleId = vehicle(r.user, integer(body, "vehicle_id"));
        d.updatedAt = Store.now();
        return message(d.vehicleId == null ? "Vehicle removed from the drive." : "Vehicle assigned to the drive.");
    }

    /** A drive the user may change: their own, or (for a company admin) a team member's. */
    private Store.Drive drive(Store.Account user, Integer id, boolean adminMay) {
        Store.Drive d = id == null ? null : db.drives.get(id);
        if (d == null) {
            throw fail(404, "Drive not found.");
        }
        Store.Account owner = db.accounts.get(d.userId);
        boolean teamAdmin = adminMay && user.roleId == 1 && user.companyId != null && user.companyId.equals(owner.companyId);
        if (d.userId != user.id && !teamAdmin) {
            throw fail(403, "This drive belongs to someone else.");
        }
        return d;
    }

    private Store.Drive own(Store.Account user, Integer id) {
        return drive(user, id, false);
    }

    private List<Store.Drive> mine(Store.Account a, Predicate<Store.Drive> filter) {
        return db.drives.values().stream().filter(d -> d.userId == a.id).filter(filter)
                .sorted(Comparator.comparing((Store.Drive d) -> d.start).thenComparing(d -> d.id).reversed())
                .collect(Collectors.toList());
    }

    /**
     * network/response/drive/DrivesResponse: data, meta (network/response/Meta.kt) and links. The
     * limit flag tells an unsubscribed user that the month holds the free number of drives or more.
     */
    private JsonObject page(BackendServer.Req r, List<Store.Drive> list, YearMonth month) {
        int page = pageNumber(r), total = list.size(), last = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        int from = Math.min((page - 1) * PER_PAGE, total), to = Math.min(from + PER_PAGE, total);
        YearMonth limitMonth = month != null ? month : YearMonth.now(ZoneOffset.UTC);
        long inMonth = db.drivesIn(r.user, limitMonth);
        JsonObject meta = o("per_page", PER_PAGE, "total", total, "last_page", last, "from", from < to ? from + 1 : null,
                "to", from < to ? to : null, "potential", round2(list.stream().mapToDouble(db::potential).sum()),
                "current_page", page, "miles", round2(list.stream().mapToDouble(d -> d.miles).sum()),
                "drives_last_page", last, "drives_limit_reached", !r.user.subscribed && inMonth >= Store.DRIVES_LIMIT);
        return o("data", arr(list.subList(from, to).stream().map(d -> db.drive(d, tiles())).collect(Collectors.toList())),
                "meta", meta, "links", o("first", "?page=1", "last", "?page=" + last,
                        "prev", page > 1 ? "?page=" + (page - 1) : null, "next", page < last ? "?page=" + (page + 1) : null));
    }

    // ---- reports ----

    /** network/response/reports/ReportsResponse.kt for one user and month. */
    private JsonObject report(Store.Account a, YearMonth month) {
        List<Store.Drive> all = mine(a, d -> Store.month(d).equals(month));
        Totals business = new Totals(all, Store.BUSINESS), personal = new Totals(all, Store.PERSONAL), open = new Totals(all, 0);
        double miles = business.miles + personal.miles + open.miles;
        return o("totalBusinessSubCategories", subTotals(business), "totalDrives", all.size(),
                "totalPersonalPercentage", percent(personal.miles, miles), "totalUnCategorisedPercentage", percent(open.miles, miles),
                "uncategorizedPotential", round2(open.potential), "totalPersonalSubCategories", subTotals(personal),
                "totalMiles", round2(miles), "totalBusinessLogged", round2(business.potential),
                "totalLogged", round2(business.potential + personal.potential),
                "totalPotential", round2(business.potential + personal.potential + open.potential),
                "totalBusinessPercentage", percent(business.miles, miles), "totalPersonalLogged", round2(personal.potential));
    }

    /** network/response/dashboard/memberReport/MemberReportResponse.kt: one page of drives, the header, and the page count. */
    private Object memberReport(BackendServer.Req r, int page) {
        Store.Account member = member(r.user, r.id("userId"));
        YearMonth month = month(r.path.get("date"));
        List<Store.Drive> all = mine(member, d -> Store.month(d).equals(month));
        Totals business = new Totals(all, Store.BUSINESS), personal = new Totals(all, Store.PERSONAL), open = new Totals(all, 0);
        double miles = business.miles + personal.miles + open.miles;
        double tolls = all.stream().mapToDouble(d -> d.tolls == null ? 0 : d.tolls).sum();
        double parking = all.stream().mapToDouble(d -> d.parking == null ? 0 : d.parking).sum();
        JsonObject header = o("totalBusinessSubCategories", subTotals(business),
                "totalUnCategorisedPercentage", percent(open.miles, miles),
                "total_logged", o("label", "Logged", "value", money(business.potential + personal.potential)),
                "total_tolls", o("label", "Tolls", "value", money(tolls)),
                "total_parking", o("label", "Parking", "value", money(parking)),
                "total_drives", o("label", "Drives", "value", all.size()),
                "totalBusinessPercentage", percent(business.miles, miles),
                "uncategorizedPotential", money(open.potential),
                "totalPersonalLogged", money(personal.potential),
                "totalBusinessLogged", money(business.potential),
                "total_miles", o("label", "Miles", "value", round2(miles)));
        int last = Math.max(1, (all.size() + MEMBER_PAGE - 1) / MEMBER_PAGE);
        int from = Math.min((page - 1) * MEMBER_PAGE, all.size()), to = Math.min(from + MEMBER_PAGE, all.size());
        return o("data", arr(all.subList(from, to).stream().map(d -> db.drive(d, tiles())).collect(Collectors.toList())),
                "header", header, "total", last);
    }

    /** network/response/dashboard/DashboardResponse.kt: the team's members and month totals. */
    private Object dashboard(BackendServer.Req r) {
        Store.Company c = teamLead(r.user);
        YearMonth month = month(r.path.get("date"));
        List<JsonObject> members = new ArrayList<>();
        double logged = 0, miles = 0;
        int count = 0;
        for (Store.Account m : team(c)) {
            List<Store.Drive> list = mine(m, d -> Store.month(d).equals(month));
            double memberMiles = list.stream().mapToDouble(d -> d.miles).sum();
            logged += list.stream().filter(d -> d.categoryId != 0).mapToDouble(db::potential).sum();
            miles += memberMiles;
            count += list.size();
            members.add(o("name", m.name, "id", m.id, "avatar", m.avatar,
                    "label", String.format(Locale.US, "%d drives, %.1f miles", list.size(), memberMiles), "initials", Store.initials(m.name)));
        }
        return o("members", arr(members), "header", o("total_logged", o("label", "Total Logged", "value", money(logged)),
                "total_drives", o("label", "Total Drives", "value", count),
                "total_miles", o("label", "Total Miles", "value", round2(miles))));
    }

    private Object mailTeamReport(BackendServer.Req r) {
        Store.Company c = teamLead(r.user);
        YearMonth month = month(r.path.get("date"));
        StringBuilder text = new StringBuilder("Team report of " + c.name + " for " + label(month) + "\n");
        for (Store.Account m : team(c)) {
            text.append("\n").append(reportText(m, month, false));
        }
        s.mail(r.user.email, c.name + " team report for " + label(month), text.toString());
        return message("The team report for " + label(month) + " has been sent to " + r.user.email + ".");
    }

    private Object askToClassify(BackendServer.Req r) {
        Store.Account member = member(r.user, integer(r.body(), "user_id"));
        YearMonth month = month(required(r.body(), "date"));
        long open = mine(member, d -> d.categoryId == 0 && Store.month(d).equals(month)).size();
        s.mail(member.email, "Please classify your drives of " + label(month), r.user.name + " asks you to classify your "
                + open + " uncategorised drive(s) of " + label(month) + " in PathMile.");
        return message(member.name + " has been asked to classify " + open + " drive(s).");
    }

    private String reportText(Store.Account a, YearMonth month, boolean withDrives) {
        List<Store.Drive> all = mine(a, d -> Store.month(d).equals(month));
        StringBuilder sb = new StringBuilder(a.name + " <" + a.email + ">, " + label(month) + "\n");
        for (int category : new int[]{Store.BUSINESS, Store.PERSONAL, 0}) {
            Totals t = new Totals(all, category);
            sb.append(String.format(Locale.US, "%s: %d drive(s), %.2f miles, %s%n", CATEGORY_NAMES[category], t.drives.size(),
                    t.miles, money(t.potential)));
        }
        if (withDrives) {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("EEE d MMM HH:mm", Locale.ENGLISH);
            for (Store.Drive d : all) {
                Store.SubCategory sub = d.subCategoryId == null ? null : db.subCategories.get(d.subCategoryId);
                sb.append(String.format(Locale.US, "- %s  %s -> %s  %.2f miles  %s%s  %s%n",
                        Store.localStart(d).format(format),
                        d.startLocation, d.endLocation, d.miles, CATEGORY_NAMES[d.categoryId], sub == null ? "" : " / " + sub.name,
                        money(db.potential(d))));
            }
        }
        return sb.toString();
    }

    /** Drives of one category with their miles and money. */
    private final class Totals {
        final int category;
        final List<Store.Drive> drives;
        final double miles, potential;

        Totals(List<Store.Drive> all, int category) {
            this.category = category;
            drives = all.stream().filter(d -> d.categoryId == category).collect(Collectors.toList());
            miles = drives.stream().mapToDouble(d -> d.miles).sum();
            potential = drives.stream().mapToDouble(db::potential).sum();
        }
    }

    /** network/response/reports/TotalBusinessSubCategories.kt: one row per purpose, id 0 for drives without one. */
    private JsonObject subTotals(Totals t) {
        Map<Integer, List<Store.Drive>> groups = new LinkedHashMap<>();
        for (Store.Drive d : t.drives) {
            groups.computeIfAbsent(d.subCategoryId == null ? 0 : d.subCategoryId, k -> new ArrayList<>()).add(d);
        }
        Store.Category category = Store.CATEGORIES.get(t.category - 1);
        List<JsonObject> rows = new ArrayList<>();
        groups.forEach((id, list) -> {
            Store.SubCategory sub = db.subCategories.get(id);
            rows.add(o("id", id, "category_id", t.category, "name", sub == null ? category.name() : sub.name,
                    "icon", sub == null ? category.icon() : sub.icon, "miles", round2(list.stream().mapToDouble(d -> d.miles).sum()),
                    "total_drives", list.size()));
        });
        return o("data", arr(rows), "total_drives", t.drives.size(), "total_miles", round2(t.miles), "total_potential", round2(t.potential));
    }

    // ---- helpers ----

    /** The user's own account, or (for an admin or manager) a member of the same company. */
    private Store.Account member(Store.Account user, Integer id) {
        Store.Account m = id == null ? null : db.accounts.get(id);
        if (m == null) {
            throw fail(404, "Member not found.");
        }
        if (m != user && (user.companyId == null || !user.companyId.equals(m.companyId) || user.roleId > 2)) {
            throw fail(403, "You can only see the reports of your own team.");
        }
        return m;
    }

    private Store.Company teamLead(Store.Account user) {
        Store.Company c = db.company(user);
        if (c == null || user.roleId > 2) {
            throw fail(403, "Only team admins and managers can see the team.");
        }
        return c;
    }

    private List<Store.Account> team(Store.Company c) {
        return db.members(c.id).stream().sorted(Comparator.comparing((Store.Account m) -> m.name.toLowerCase(Locale.ROOT))).collect(Collectors.toList());
    }

    /** "yyyy-MM", also the unpadded "yyyy-M" that ReportsFragment sends. */
    static YearMonth month(String text) {
        try {
            String[] parts = text.split("-");
            return YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (RuntimeException e) {
            throw invalid("date", "The date must look like 2024-05.");
        }
    }

    private static String label(YearMonth month) {
        return month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
    }

    private static int pageNumber(BackendServer.Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            throw invalid("page", "The page must be a number.");
        }
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0 : Math.round(part / whole * 1000) / 10.0;
    }

    private static LocalDateTime time(JsonObject body, String key) {
        try {
            return LocalDateTime.parse(required(body, key), Store.TIME);
        } catch (DateTimeParseException e) {
            throw invalid(key, "The " + key + " must look like 2024-05-01 08:00:00.");
        }
    }

    /** Points as {lat, lng, time in ms}; DriveRequestPoint sends the time, Drive's points do not. */
    private static List<double[]> points(JsonElement json) {
        List<double[]> points = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                points.add(new double[]{p.get("lat").getAsDouble(), p.get("lng").getAsDouble(), p.has("time") ? p.get("time").getAsDouble() : 0});
            }
        }
        return points;
    }

    private static String timeOf(double[] point) {
        return LocalDateTime.ofEpochSecond((long) point[2] / 1000, 0, ZoneOffset.UTC).format(Store.TIME);
    }

    private String tiles() {
        return s.baseUrl() + "tiles/";
    }
}
