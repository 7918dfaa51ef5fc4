package backend;

import com.google.gson.JsonArray;

/** handshake (version check) and services/markup/{key} (guide texts and banners). */
public final class ServicesApi extends Api {

    public ServicesApi(Store store) {
        super(store);
    }

    @Override
    public void routes(Router router) {
        router.add("POST /api/handshake", this::handshake);
        router.add("GET /api/services/markup/{key}", this::markup);
    }

    /**
     * update when the app is older than the latest release, deprecation when it is older than the oldest supported
     * one. The build number decides; the version string is compared when no build number is sent.
     */
    private Object handshake(Received r) {
        Store.Version v = store.version;
        String build = r.param("buildNumber") != null ? r.param("buildNumber") : r.header("buildNumber");
        String version = r.param("version") != null ? r.param("version") : r.header("version");
        boolean update, deprecation;
        if (build != null && build.trim().matches("\\d+")) {
            int b = Integer.parseInt(build.trim());
            update = b < v.latestBuildNumber;
            deprecation = b < v.minBuildNumber;
        } else if (version != null) {
            update = compareVersions(version, v.latestVersion) < 0;
            deprecation = compareVersions(version, v.minVersion) < 0;
        } else {
            throw error(400, "The buildNumber field is required.");
        }
        return success(obj(
                "versionCheck", update
                        ? obj("update", true, "deprecation", deprecation, "message", v.message, "url", v.url, "uri", v.uri)
                        : obj("update", false, "deprecation", false),
                "serverInfo", obj("time", Store.now(), "timeZone", "UTC")));
    }

    /** CardListResponse: the key's markups, under both "items" and "markups"; a key without markups has none. */
    private Object markup(Received r) {
        JsonArray items = store.markups.get(r.pathParams.get("key"));
        if (items == null) items = new JsonArray();
        return success(obj("items", items, "markups", items));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
