/*
 * Holds the two string arguments, identifier and tripType, that a navigation destination receives.
 * fromBundle reads them from a Bundle into a shared map, and the getters, equals, hashCode and
 * toString all read that map. fromBundle checks identifier before tripType and throws
 * IllegalArgumentException on the first key that is missing or maps to null. So any object it
 * returns holds both keys with non-null values.
 */
package app.flight.reason;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ReasonFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name and public, so its contents can change after fromBundle; an instance
     * made with the default constructor starts empty and its getters return null.
     */
    public final HashMap arguments = new HashMap();

    public static ReasonFragmentArgs fromBundle(Bundle bundle) {
        ReasonFragmentArgs reasonFragmentArgs = new ReasonFragmentArgs();
        // Set before any read so values stored as app classes can be unmarshalled with this class
        // loader.
        bundle.setClassLoader(ReasonFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("identifier")) {
            String string = bundle.getString("identifier");
            if (string != null) {
                reasonFragmentArgs.arguments.put("identifier", string);
                if (bundle.containsKey("tripType")) {
                    String string2 = bundle.getString("tripType");
                    if (string2 != null) {
                        reasonFragmentArgs.arguments.put("tripType", string2);
                        return reasonFragmentArgs;
                    }
                    throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"tripType\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue");
    }

    public String getIdentifier() {
        return (String) this.arguments.get("identifier");
    }

    public String getTripType() {
        return (String) this.arguments.get("tripType");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReasonFragmentArgs.class != obj.getClass()) {
            return false;
        }
        ReasonFragmentArgs reasonFragmentArgs = (ReasonFragmentArgs) obj;
        if (this.arguments.containsKey("identifier") != reasonFragmentArgs.arguments.containsKey("identifier")) {
            return false;
        }
        if (getIdentifier() == null ? reasonFragmentArgs.getIdentifier() != null : !getIdentifier().equals(reasonFragmentArgs.getIdentifier())) {
            return false;
        }
        if (this.arguments.containsKey("tripType") != reasonFragmentArgs.arguments.containsKey("tripType")) {
            return false;
        }
        if (getTripType() == null ? reasonFragmentArgs.getTripType() != null : !getTripType().equals(reasonFragmentArgs.getTripType())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same as starting at 1 and folding each field as 31 * result + hash; with both values
        // null the result is (0 + 31) * 31 + 0 = 961.
        return (((getIdentifier() != null ? getIdentifier().hashCode() : 0) + 31) * 31) + (getTripType() != null ? getTripType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ReasonFragmentArgs{identifier=" + getIdentifier() + ", tripType=" + getTripType() + "}";
    }
}
