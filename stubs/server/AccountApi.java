// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): sign-in and account endpoints.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static server.Json.arr;
import static server.Json.fail;
import static server.Json.invalid;
import static server.Json.message;
import static server.Json.o;
import static server.Json.required;
import static server.Json.str;

/** Log in, sign up, password reset and change, init, change flags, profile, avatar, devices, account deletion. */
final class AccountApi {
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final BackendServer s;
    private final Store db;

    AccountApi(BackendServer server) {
        s = server;
        db = server.store;
    }

    void register() {
        s.open("POST", "login", this::login);
        s.open("POST", "signup", this::signUp);
        s.open("POST", "email-for-reset", this::resetPassword);
        s.open("GET", "avatars/{id}", this::avatar);
        s.open("GET", "plans", r -> new BackendServer.Raw("text/html; charset=utf-8",
                "<html><body><h1>Plans</h1><p>Subscriptions are not sold by the stand-in server.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
        s.on("GET", "init", this::init);
        s.on("GET", "mark-new-changes", this::markNewChanges);
        s.on("GET", "logout", r -> {
            db.sessions.remove(r.token);
            return message("Logged out successfully.");
        });
        s.on("POST", "user-profile-update", this::updateProfile);
        s.on("POST", "update-timezone", r -> {
            Double offset = Json.number(r.body(), "timezone_offset");
            r.user.tzOffset = offset == null ? 0f : offset.floatValue();
            r.user.tzDst = Boolean.TRUE.equals(Json.bool(r.body(), "timezone_dst"));
            return message("Time zone updated.");
        });
        s.on("POST", "upload-image", this::uploadImage);
        s.on("GET", "delete-image", r -> {
            r.user.avatar = null;
            r.user.avatarBytes = null;
            db.touch(r.user, "users");
            return message("Profile picture removed.");
        });
        s.on("POST", "check-old-password", r -> {
            checkPassword(r.user, str(r.body(), "old_password"));
            return message("Password confirmed.");
        });
        s.on("POST", "change-password", this::changePassword);
        s.on("POST", "deactivate", this::deleteAccount);
        s.on("POST", "devices", this::device);
        s.on("GET", "get-more-info", this::moreInfo);
    }

    private Object login(BackendServer.Req r) {
        JsonObject body = r.body();
        String email = required(body, "email");
        String password = required(body, "password");
        Store.Account a = db.byEmail(email);
        if (a == null || !a.password.equals(password)) {
            throw fail(422, "These credentials do not match our records.");
        }
        if (str(body, "device_token") != null) {
            a.device = deviceOf(body);
        }
        joinInvitedCompany(a);
        return o("token", db.login(a), "user", db.user(a), "message", "Logged in successfully.");
    }

    private Object signUp(BackendServer.Req r) {
        String email = r.query.getOrDefault("email", "").trim();
        if (email.isEmpty()) {
            throw invalid("email", "The email field is required.");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw invalid("email", "The email must be a valid email address.");
        }
        if (db.byEmail(email) != null) {
            throw invalid("email", "The email has already been taken.");
        }
        String password = db.randomText(10);
        Store.Account a = db.newAccount(email, password, nameOf(email));
        joinInvitedCompany(a);
        s.mail(a.email, "Welcome to PathMile", "Your PathMile account is ready.\nEmail: " + a.email + "\nPassword: " + password
                + "\nYou can change the password under Settings > Profile.");
        return message("We have emailed your password to " + a.email + ".");
    }

    private Object resetPassword(BackendServer.Req r) {
        String email = r.query.getOrDefault("email", "").trim();
        if (email.isEmpty()) {
            throw invalid("email", "The email field is required.");
        }
        Store.Account a = db.byEmail(email);
        if (a == null) {
            throw fail(422, "We can't find a user with that email address.");
        }
        a.password = db.randomText(10);
        a.updatedAt = Store.now();
        s.mail(a.email, "Your new PathMile password", "Your password has been reset.\nNew password: " + a.password);
        return message("We have emailed your new password to " + a.email + ".");
    }

    /** network/response/init/InitResponse.kt (its explicit keys userSettings, defaultSubCategory, mileageRates). */
    private Object init(BackendServer.Req r) {
        Store.Account a = r.user;
        String scope = Store.scope(a);
        List<Store.SubCategory> subs = db.subCategories(scope);
        Store.Company c = db.company(a);
        return o("user", db.user(a),
                "userSettings", db.settings(a),
                "regions", arr(db.regions.values().stream().filter(g -> g.userId == a.id).map(Store::region).collect(Collectors.toList())),
                "defaultSubCategory", arr(subs.stream().filter(x -> x.scope == null).map(Store::subCategory).collect(Collectors.toList())),
                "user_sub_categories", arr(subs.stream().filter(x -> x.scope != null).map(Store::subCategory).collect(Collectors.toList())),
                "vehicles", arr(db.vehicles.values().stream().filter(v -> v.scope.equals(scope)).map(Store::vehicle).collect(Collectors.toList())),
                "categories", arr(Store.CATEGORIES.stream().map(db::category).collect(Collectors.toList())),
                "mileageRates", db.rateList(scope),
                "system_options", o("id", 1, "time_interval_between_drives", Store.MINUTES_BETWEEN_DRIVES, "drives_limit", Store.DRIVES_LIMIT),
                "labels", o("card_limit_reached_title", "Drive limit reached",
                        "card_limit_reached_body", "Free accounts can keep " + Store.DRIVES_LIMIT + " drives a month. Upgrade to keep every drive."),
                "company", c == null ? null : Store.company(c),
                "subscribed", a.subscribed,
                "subscription_expired_title", a.subscribed ? "" : "Your free trial is over",
                "subscription_expired_description", a.subscribed ? ""
                        : "Subscribe to add trips and to save every detected drive.",
                "subscription_plans_url", s.baseUrl() + "plans",
                "map_tiles", arr(List.of(new JsonPrimitive(s.baseUrl() + "tiles/"))));
    }

    /** network/response/markNewChanges/MarkNewChanges.kt: this session's change flags, cleared once read. */
    private Object markNewChanges(BackendServer.Req r) {
        Store.Session session = db.sessions.get(r.token);
        JsonObject out = o("id", session.id, "user_id", r.user.id, "created_at", session.createdAt, "updated_at", session.updatedAt);
        session.flags.forEach(out::addProperty);
        session.flags.replaceAll((k, v) -> 0);
        return out;
    }

    private Object updateProfile(BackendServer.Req r) {
        r.user.name = required(r.body(), "name");
        r.user.updatedAt = Store.now();
        db.touch(r.user, "users");
        return o("message", "Profile updated successfully!", "user", db.user(r.user));
    }

    /** Keeps the file part of the multipart body; the answer is the new avatar's URL as a JSON string. */
    private Object uploadImage(BackendServer.Req r) {
        byte[] raw = r.raw;
        int lineEnd = indexOf(raw, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd < 0) {
            throw invalid("image", "The image field is required.");
        }
        byte[] boundary = ("\r\n" + new String(raw, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int partStart = lineEnd + 2;
        byte[] image = null;
        while (image == null) {
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int partEnd = indexOf(raw, boundary, partStart);
            if (headersEnd < 0 || partEnd < 0) {
                throw invalid("image", "The image field is required.");
            }
            String headers = new String(raw, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                image = Arrays.copyOfRange(raw, headersEnd + 4, partEnd);
            }
            partStart = partEnd + boundary.length + 2;
        }
        r.user.avatarBytes = image;
        r.user.avatar = s.baseUrl() + "avatars/" + r.user.id + "?v=" + db.nextId(byte[].class);
        db.touch(r.user, "users");
        return r.user.avatar;
    }

    private Object avatar(BackendServer.Req r) {
        Store.Account a = db.accounts.get(r.id("id"));
        if (a == null || a.avatarBytes == null) {
            throw fail(404, "Not found.");
        }
        return new BackendServer.Raw("image/jpeg", a.avatarBytes);
    }

    private Object changePassword(BackendServer.Req r) {
        JsonObject body = r.body();
        String old = required(body, "old_password");
        String password = str(body, "password");
        if (!r.user.password.equals(old)) {
            throw invalid("old_password", "The old password is incorrect.");
        }
        if (password == null || password.length() < 8) {
            throw invalid("password", "The password must be at least 8 characters.");
        }
        if (!password.equals(str(body, "password_confirmation"))) {
            throw invalid("password", "The password confirmation does not match.");
        }
        r.user.password = password;
        r.user.updatedAt = Store.now();
        return message("Your password has been changed.");
    }

    private Object deleteAccount(BackendServer.Req r) {
        checkPassword(r.user, str(r.body(), "password"));
        if (db.isOwner(r.user)) {
            throw fail(422, "Transfer the ownership or deactivate the team first.");
        }
        db.deleteAccount(r.user);
        s.mail(r.user.email, "Your PathMile account was deleted", "Your account and its drives have been deleted.");
        return message("Your account has been deleted.");
    }

    /** network/response/deviceResponse/DeviceResponse: the device fields of LoginRequest. */
    private Object device(BackendServer.Req r) {
        r.user.device = deviceOf(r.body());
        return r.user.device;
    }

    private Object moreInfo(BackendServer.Req r) {
        if (r.user.subscribed) {
            return message("Your subscription keeps every drive.");
        }
        long count = db.drivesIn(r.user, YearMonth.now(ZoneOffset.UTC));
        return message("Free accounts keep " + Store.DRIVES_LIMIT + " drives a month; you have " + count
                + " this month. Subscribe to keep every drive.");
    }

    static void checkPassword(Store.Account a, String password) {
        if (password == null || !password.equals(a.password)) {
            throw fail(422, "The password is incorrect.");
        }
    }

    /** A personal account with a pending invite joins the inviting company with the invite's role. */
    private void joinInvitedCompany(Store.Account a) {
        if (a.companyId != null) {
            return;
        }
        for (Store.Invite invite : new ArrayList<>(db.invites.values())) {
            if (invite.email.equals(a.email) && db.companies.containsKey(invite.companyId)) {
                db.invites.remove(invite.id);
                a.companyId = invite.companyId;
                a.roleId = invite.roleId;
                db.touchScope(a, Store.FLAGS);
                return;
            }
        }
    }

    private static JsonObject deviceOf(JsonObject body) {
        return o("device_token", str(body, "device_token"), "platform", str(body, "platform"), "version", str(body, "version"),
                "model", str(body, "model"), "os_version", str(body, "os_version"));
    }

    private static String nameOf(String email) {
        StringBuilder sb = new StringBuilder();
        for (String part : email.substring(0, email.indexOf('@')).split("[._\\-+]+")) {
            if (!part.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.length() > 0 ? sb.toString() : email;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
