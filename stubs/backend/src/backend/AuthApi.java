package backend;

import java.util.UUID;

/** auth/*: pre-registration check, sign-up with an SMS code, login, logout and passwords. */
public final class AuthApi extends Api {

    public AuthApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/auth/preRegistration/checkNumber/{mobileNumber}", this::checkNumber);
        router.add("POST /api/auth/register", this::register);
        router.add("POST /api/auth/register/verify", this::verify);
        router.add("POST /api/auth/register/resend", this::resend);
        router.add("POST /api/auth/login", this::login);
        router.add("POST /api/auth/logout", this::logout);
        router.add("POST /api/auth/password/forgot", this::forgot);
        router.add("PUT /api/auth/password/change/token", this::changeWithCode);
        router.add("PUT /api/auth/password/change", this::change);
    }

    /** A number may give a referrer id unless it is already known with the id of whoever invited it. */
    private Object checkNumber(Received r) {
        Store.User u = store.user(r.pathParams.get("mobileNumber"));
        boolean registered = u != null && u.registered();
        boolean blocked = u != null && u.blocked;
        boolean referrerValid = u == null || u.identifierCode == null || u.identifierCode.isEmpty();
        return success(obj("registered", registered, "blocked", blocked, "referrerValid", referrerValid));
    }

    private Object register(Received r) {
        String phone = required(r, "phone");
        String password = required(r, "password");
        String referrerId = r.param("referrerId") == null ? "" : r.param("referrerId").trim();
        Store.User u = store.user(phone);
        if (u != null && u.blocked) throw error(403, "This phone number is blocked.");
        if (u != null && u.registered()) throw error(400, "This phone number is already registered.");
        if (!referrerId.isEmpty() && byReferrerId(referrerId) == null) throw error(400, "No user has this referrer id.");
        Store.Pending p = new Store.Pending();
        p.phone = phone;
        p.password = password;
        p.referrerId = referrerId;
        p.token = store.newId("R");
        store.pending.put(phone, p);
        store.sendCode(phone);
        return obj("success", true, "token", p.token, "message", "A code was sent to " + phone + ".");
    }

    private Object verify(Received r) {
        String phone = required(r, "phone");
        Store.Pending p = store.pending.get(phone);
        if (p == null) throw error(404, "No registration is waiting for this phone number.");
        if (!store.useCode(phone, required(r, "code"))) throw error(400, "The code is wrong.");
        store.pending.remove(phone);
        Store.User u = store.user(phone);
        if (u == null) store.users.put(phone, u = new Store.User());
        u.id = store.newId("");
        u.phone = phone;
        u.password = p.password;
        u.referrerId = store.newId("U");
        if (!p.referrerId.isEmpty()) u.identifierCode = p.referrerId;
        return obj("success", true, "token", p.token, "message", "Your account is ready.");
    }

    private Object resend(Received r) {
        String phone = required(r, "phone");
        if (!store.pending.containsKey(phone)) throw error(404, "No registration is waiting for this phone number.");
        store.sendCode(phone);
        return done("The code was sent again.");
    }

    /** Answers the AccessToken JSON: accessToken, refreshToken, tokenType, userId. */
    private Object login(Received r) {
        Store.User u = store.user(required(r, "username"));
        if (u != null && u.blocked) throw error(403, "This phone number is blocked.");
        if (u == null || !u.registered() || !u.password.equals(r.param("password")))
            throw error(400, "The phone number or password is wrong.");
        return obj("accessToken", store.issueToken(u), "refreshToken", UUID.randomUUID().toString(), "tokenType", "Bearer",
                "userId", u.id);
    }

    /** Ends the session of the token, and the device stops getting push messages. */
    private Object logout(Received r) {
        user(r);
        store.revokeToken(r.header("Authorization"));
        String device = r.param("deviceUID");
        if (device != null) store.notificationIds.remove(device);
        return done("You are logged out.");
    }

    private Object forgot(Received r) {
        String phone = required(r, "phone");
        Store.User u = store.user(phone);
        if (u == null || !u.registered()) throw error(404, "No account has this phone number.");
        if (u.blocked) throw error(403, "This phone number is blocked.");
        store.sendCode(phone);
        return done("A code was sent to " + phone + ".");
    }

    private Object changeWithCode(Received r) {
        String phone = required(r, "phone");
        Store.User u = store.user(phone);
        if (u == null || !u.registered()) throw error(404, "No account has this phone number.");
        String password = required(r, "password");
        if (!store.useCode(phone, required(r, "token"))) throw error(400, "The code is wrong.");
        u.password = password;
        return done("Your password was changed.");
    }

    private Object change(Received r) {
        Store.User u = user(r);
        if (!u.password.equals(r.param("oldpass"))) throw error(400, "The current password is wrong.");
        u.password = required(r, "password");
        return done("Your password was changed.");
    }

    private Store.User byReferrerId(String referrerId) {
        for (Store.User u : store.users.values())
            if (u.registered() && referrerId.equals(u.referrerId)) return u;
        return null;
    }
}
