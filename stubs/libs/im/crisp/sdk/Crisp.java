// Stand-in for the Crisp support-chat SDK (im.crisp:crisp-sdk 0.1.x, not served by Maven Central): only the members
// this app calls. There is no chat server: the user and session data are kept in memory for the running app, and the
// chat view (ui/ChatFragment) shows the user's phone and nickname.
package im.crisp.sdk;

import java.util.HashMap;
import java.util.Map;

public class Crisp {

    public static class Session {
        private static final Map<String, String> data = new HashMap<>();

        /** Attaches a key/value pair to the chat session. */
        public static synchronized void setData(String key, String value) {
            data.put(key, value);
        }
    }

    public static class User {
        private static String phone;
        private static String nickname;

        public static synchronized void setPhone(String phone) {
            User.phone = phone;
        }

        public static synchronized void setNickname(String nickname) {
            User.nickname = nickname;
        }

        /** Read by the chat view (ui/ChatFragment). */
        public static synchronized String getPhone() {
            return phone;
        }

        public static synchronized String getNickname() {
            return nickname;
        }
    }
}
