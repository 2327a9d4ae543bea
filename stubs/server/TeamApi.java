// Backend stand-in for PathMile's server (a replacement for testing/running, not the product): company and team endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Json.arr;
import static server.Json.fail;
import static server.Json.integer;
import static server.Json.invalid;
import static server.Json.message;
import static server.Json.o;
import static server.Json.required;
import static server.Json.str;

/** Companies, members and roles, invites, ownership transfer, switching to personal, and deactivation. */
final class TeamApi {
    private final BackendServer s;
    private final Store db;

    TeamApi(BackendServer server) {
        s = server;
        db = server.store;
    }

    void register() {
        s.on("POST", "companies", this::createCompany);
        s.on("POST", "company-change-name", r -> {
            Store.Company c = owned(r.user);
            c.name = required(r.body(), "name");
            db.touchScope(r.user, "companies");
            return message("The company is now called " + c.name + ".");
        });
        s.on("GET", "members", this::members);
        s.on("GET", "transfer-ownership", r -> {
            Store.Company c = owned(r.user);
            List<JsonObject> admins = new ArrayList<>();
            for (Store.Account m : sorted(db.members(c.id))) {
                if (m.roleId == 1 && m.id != c.ownerId) {
                    admins.add(member(c, m));
                }
            }
            return arr(admins);
        });
        s.on("POST", "transfer-ownership", this::transfer);
        s.on("POST", "user-remove-from-company", this::removeMember);
        s.on("POST", "assign-role", this::assignRole);
        s.on("POST", "invites", this::invite);
        s.on("POST", "resend-invite", r -> {
            Store.Invite invite = invite(r.user, integer(r.body(), "invite_id"));
            sendInvite(r.user, invite);
            return message("The invitation has been sent again to " + invite.email + ".");
        });
        s.on("POST", "invite-assign-role", r -> {
            Store.Invite invite = invite(r.user, integer(r.body(), "invite_id"));
            invite.roleId = role(r.user, r.body());
            return message(invite.email + " will join as " + Store.ROLES[invite.roleId] + ".");
        });
        s.on("DELETE", "delete-invite", r -> {
            Store.Invite invite = invite(r.user, integer(r.body(), "invite_id"));
            db.invites.remove(invite.id);
            return message("The invitation to " + invite.email + " has been withdrawn.");
        });
        s.on("POST", "switch-account", r -> {
            Store.Company c = owned(r.user);
            AccountApi.checkPassword(r.user, str(r.body(), "password"));
            for (Store.Account m : db.members(c.id)) {
                if (m != r.user) {
                    s.mail(m.email, "Team " + c.name + " has closed", "Your account is now a personal PathMile account.");
                }
            }
            db.dissolve(c);
            return message("Your account is now a personal account.");
        });
        s.on("POST", "deactivate-account", r -> {
            Store.Company c = owned(r.user);
            AccountApi.checkPassword(r.user, str(r.body(), "password"));
            for (Store.Account m : db.members(c.id)) {
                s.mail(m.email, "Team " + c.name + " has been deactivated", m == r.user
                        ? "Your team and your account have been deactivated." : "Your account is now a personal PathMile account.");
            }
            db.dissolve(c);
            db.deleteAccount(r.user);
            return message("The company account has been deactivated.");
        });
    }

    private Object createCompany(BackendServer.Req r) {
        if (r.user.companyId != null) {
            throw fail(422, "You already belong to a team.");
        }
        Store.Company c = db.newCompany(required(r.body(), "company_name"), r.user.id);
        c.metric = r.user.metric;
        r.user.companyId = c.id;
        r.user.roleId = 1;
        db.touch(r.user, Store.FLAGS);
        return Store.company(c);
    }

    /** network/response/manageTeam/GetAllMembersResponse: members (type "member") then pending invites (type "invite"). */
    private Object members(BackendServer.Req r) {
        Store.Company c = db.company(r.user);
        if (c == null) {
            throw fail(403, "You don't belong to a team.");
        }
        List<JsonObject> list = new ArrayList<>();
        sorted(db.members(c.id)).forEach(m -> list.add(member(c, m)));
        for (Store.Invite i : db.invites.values()) {
            if (i.companyId == c.id) {
                list.add(o("name", i.email, "role_id", i.roleId, "user_id", i.id, "type", "invite",
                        "label", "Invited as " + Store.ROLES[i.roleId], "email", i.email, "initials", i.email.substring(0, 1).toUpperCase(Locale.ROOT)));
            }
        }
        return arr(list);
    }

    private JsonObject member(Store.Company c, Store.Account m) {
        return o("name", m.name, "role_id", m.roleId, "user_id", m.id, "type", "member",
                "label", m.id == c.ownerId ? "Owner" : Store.ROLES[m.roleId], "email", m.email, "avatar", m.avatar,
                "initials", Store.initials(m.name));
    }

    private Object transfer(BackendServer.Req r) {
        Store.Company c = owned(r.user);
        Store.Account next = memberOf(c, integer(r.body(), "id"));
        if (next.roleId != 1 || next == r.user) {
            throw fail(422, "Ownership can only go to another admin of the team.");
        }
        c.ownerId = next.id;
        db.touchScope(r.user, "companies");
        s.mail(next.email, "You now own " + c.name, r.user.name + " has made you the owner of " + c.name + ".");
        return message(next.name + " is now the owner of " + c.name + ".");
    }

    private Object removeMember(BackendServer.Req r) {
        Store.Company c = lead(r.user);
        Store.Account m = memberOf(c, integer(r.body(), "user_id"));
        mayManage(r.user, c, m);
        db.touchScope(m, "companies", "users");
        db.leaveCompany(m);
        s.mail(m.email, "You have left " + c.name, r.user.name + " removed you from " + c.name
                + ". Your account is now a personal PathMile account.");
        return message(m.name + " has been removed from the team.");
    }

    private Object assignRole(BackendServer.Req r) {
        Store.Company c = lead(r.user);
        Store.Account m = memberOf(c, integer(r.body(), "user_id"));
        mayManage(r.user, c, m);
        m.roleId = role(r.user, r.body());
        db.touch(m, Store.FLAGS);
        return message(m.name + " is now " + Store.ROLES[m.roleId] + ".");
    }

    /**
     * Body: InviteRequest, a list of EmployeeInvite {index, email}. Any bad row answers HTTP 422
     * with ValidationError[] ({employee_index, message}) and no invite is made.
     */
    private Object invite(BackendServer.Req r) {
        Store.Company c = lead(r.user);
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonElement> e : r.body().entrySet()) {
            if (e.getValue().isJsonArray()) {
                rows = e.getValue().getAsJsonArray();
                break;
            }
        }
        List<JsonObject> errors = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            Integer index = integer(row, "index");
            String email = String.valueOf(str(row, "email")).trim().toLowerCase(Locale.ROOT);
            Store.Account existing = db.byEmail(email);
            String problem = !AccountApi.EMAIL.matcher(email).matches() ? email + " is not a valid email address."
                    : existing != null && existing.companyId != null && existing.companyId == c.id ? email + " is already in your team."
                    : existing != null && existing.companyId != null ? email + " already belongs to another team."
                    : emails.contains(email) || db.invites.values().stream().anyMatch(i -> i.companyId == c.id && i.email.equals(email))
                    ? email + " has already been invited." : null;
            if (problem != null) {
                errors.add(o("employee_index", index, "message", problem));
            }
            emails.add(email);
        }
        if (!errors.isEmpty()) {
            throw new BackendServer.ApiError(422, arr(errors));
        }
        if (emails.isEmpty()) {
            throw fail(422, "Add at least one email address.");
        }
        for (String email : emails) {
            Store.Invite invite = new Store.Invite();
            invite.id = db.nextId(Store.Invite.class);
            invite.companyId = c.id;
            invite.email = email;
            invite.roleId = 3;
            invite.createdAt = Store.now();
            db.invites.put(invite.id, invite);
            sendInvite(r.user, invite);
        }
        return message(emails.size() == 1 ? "The invitation has been sent." : emails.size() + " invitations have been sent.");
    }

    private void sendInvite(Store.Account from, Store.Invite invite) {
        Store.Company c = db.companies.get(invite.companyId);
        s.mail(invite.email, "Join " + c.name + " on PathMile", from.name + " invites you to join " + c.name + " as "
                + Store.ROLES[invite.roleId] + ".\nSign up or log in with " + invite.email + " to join the team.");
    }

    // ---- rules ----

    private Store.Company lead(Store.Account user) {
        Store.Company c = db.company(user);
        if (c == null || user.roleId > 2) {
            throw fail(403, "Only team admins and managers can manage the team.");
        }
        return c;
    }

    private Store.Company owned(Store.Account user) {
        Store.Company c = db.company(user);
        if (c == null || c.ownerId != user.id) {
            throw fail(403, "Only the owner of the company can do this.");
        }
        return c;
    }

    private Store.Account memberOf(Store.Company c, Integer id) {
        Store.Account m = id == null ? null : db.accounts.get(id);
        if (m == null || m.companyId == null || m.companyId != c.id) {
            throw fail(404, "Member not found.");
        }
        return m;
    }

    /** The owner manages everyone else; other admins and managers only those below their own role. */
    private static void mayManage(Store.Account user, Store.Company c, Store.Account m) {
        if (m.id == c.ownerId || m == user) {
            throw fail(403, "This member can't be changed.");
        }
        if (user.id != c.ownerId && m.roleId <= user.roleId) {
            throw fail(403, "You can only manage members below your own role.");
        }
    }

    private static int role(Store.Account user, JsonObject body) {
        Integer role = integer(body, "role_id");
        if (role == null || role < 1 || role > 3) {
            throw invalid("role_id", "The selected role is invalid.");
        }
        if (role < user.roleId) {
            throw fail(403, "You can't give a role above your own.");
        }
        return role;
    }

    private Store.Invite invite(Store.Account user, Integer id) {
        Store.Company c = lead(user);
        Store.Invite invite = id == null ? null : db.invites.get(id);
        if (invite == null || invite.companyId != c.id) {
            throw fail(404, "Invitation not found.");
        }
        return invite;
    }

    private static List<Store.Account> sorted(List<Store.Account> list) {
        list.sort(Comparator.comparing((Store.Account m) -> m.roleId).thenComparing(m -> m.name.toLowerCase(Locale.ROOT)));
        return list;
    }
}
