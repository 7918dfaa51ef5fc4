package backend;

/** user/info and notification/id. */
public final class UserApi extends Api {

    public UserApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("GET /api/user/info", this::info);
        router.add("PUT /api/user/info", this::updateInfo);
        router.add("POST /api/notification/id", this::notificationId);
    }

    /** UserInfoResponse: data is the user info that the app caches (its BillGroup model). */
    private Object info(Received r) {
        Store.User u = user(r);
        return success(obj("name", u.name, "referrerId", u.referrerId, "identifierCode", u.identifierCode,
                "verificationStatus", u.verificationStatus,
                "credit", obj("toman", u.creditToman, "blockedRial", u.blockedRial),
                "ibans", u.ibans, "favoriteNumbers", u.favoriteNumbers, "billsInfo", u.billsInfo));
    }

    private Object updateInfo(Received r) {
        Store.User u = user(r);
        u.name = required(r, "name");
        return done("Your information was saved.");
    }

    /** Records the device's push id; the answer is an empty JSON object. */
    private Object notificationId(Received r) {
        store.notificationIds.put(required(r, "uniqueId"), required(r, "notificationId"));
        return obj();
    }
}
