/*
 * Builds a navigation action, named for moving from the reason screen to a list of persons, that
 * carries identifier, tripType and reason as strings. The static factory hands its three arguments
 * straight to the action's constructor, which rejects any null. Navigation then uses getActionId
 * for the target and getArguments for the Bundle to pass on. equals and hashCode cover the three
 * arguments plus the fixed action id.
 */
package app.flight.reason;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

public class ReasonFragmentDirections {

    /**
     * Arguments are identifier, tripType and reason in that order; a null in any of them makes the
     * constructor throw.
     */
    public static ActionReasonToListOfPerson actionReasonToListOfPerson(String str, String str2, String str3) {
        return new ActionReasonToListOfPerson(str, str2, str3);
    }

    public static class ActionReasonToListOfPerson implements NavDirections {
        public final HashMap arguments = new HashMap();

        @Override
        public int getActionId() {
            // Fixed id returned on every call; it is also the last term checked by equals and
            // added by hashCode.
            return 2131361871;
        }

        /**
         * Checks for null in the order identifier, tripType, reason and throws
         * IllegalArgumentException naming the first null one. Each put runs only after its check
         * passes, so a constructed action always holds all three keys.
         */
        public ActionReasonToListOfPerson(String str, String str2, String str3) {
            if (str != null) {
                this.arguments.put("identifier", str);
                if (str2 != null) {
                    this.arguments.put("tripType", str2);
                    if (str3 != null) {
                        this.arguments.put("reason", str3);
                    } else {
                        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
                    }
                } else {
                    throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
            }
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle is built on each call, so changing it does not touch this action; only
            // keys present in the map are copied, which after the constructor means all three.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("identifier")) {
                bundle.putString("identifier", (String) this.arguments.get("identifier"));
            }
            if (this.arguments.containsKey("tripType")) {
                bundle.putString("tripType", (String) this.arguments.get("tripType"));
            }
            if (this.arguments.containsKey("reason")) {
                bundle.putString("reason", (String) this.arguments.get("reason"));
            }
            return bundle;
        }

        public String getIdentifier() {
            return (String) this.arguments.get("identifier");
        }

        public String getTripType() {
            return (String) this.arguments.get("tripType");
        }

        public String getReason() {
            return (String) this.arguments.get("reason");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || ActionReasonToListOfPerson.class != obj.getClass()) {
                return false;
            }
            ActionReasonToListOfPerson actionReasonToListOfPerson = (ActionReasonToListOfPerson) obj;
            if (this.arguments.containsKey("identifier") != actionReasonToListOfPerson.arguments.containsKey("identifier")) {
                return false;
            }
            if (getIdentifier() == null ? actionReasonToListOfPerson.getIdentifier() != null : !getIdentifier().equals(actionReasonToListOfPerson.getIdentifier())) {
                return false;
            }
            if (this.arguments.containsKey("tripType") != actionReasonToListOfPerson.arguments.containsKey("tripType")) {
                return false;
            }
            if (getTripType() == null ? actionReasonToListOfPerson.getTripType() != null : !getTripType().equals(actionReasonToListOfPerson.getTripType())) {
                return false;
            }
            if (this.arguments.containsKey("reason") != actionReasonToListOfPerson.arguments.containsKey("reason")) {
                return false;
            }
            // Reason is the last argument compared; only when it also matches does the action id
            // decide the result.
            if (getReason() == null ? actionReasonToListOfPerson.getReason() == null : getReason().equals(actionReasonToListOfPerson.getReason())) {
                return getActionId() == actionReasonToListOfPerson.getActionId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Folds identifier, tripType, reason and then the action id as 31 * result + term
            // starting from 1, with int overflow wrapping; with all three strings null this is
            // 923521 plus the action id.
            return (((((((getIdentifier() != null ? getIdentifier().hashCode() : 0) + 31) * 31) + (getTripType() != null ? getTripType().hashCode() : 0)) * 31) + (getReason() != null ? getReason().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionReasonFragmentToListOfPersonFragment(actionId=" + getActionId() + "){identifier=" + getIdentifier() + ", tripType=" + getTripType() + ", reason=" + getReason() + "}";
        }
    }
}
