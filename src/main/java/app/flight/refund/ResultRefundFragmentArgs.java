/*
 * Holds the five arguments a refund result destination receives: a PersonId plus the strings
 * reason, identifier, tripType and refundPaymentType. fromBundle reads them in that order into a
 * shared map and throws on the first key that is missing or null. So any object it returns has all
 * five set to non-null values. The getters, equals, hashCode and toString then read only that map.
 * PersonId travels through the Bundle as a Parcelable or Serializable object, which fromBundle
 * confirms before reading it.
 */
package app.flight.refund;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.flight.PersonId;

import java.io.Serializable;
import java.util.HashMap;

public class ResultRefundFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name, with values typed only by the getters' casts. It is public, so its
     * contents can change after fromBundle; an instance from the default constructor is empty and
     * every getter returns null.
     */
    public final HashMap arguments = new HashMap();

    public static ResultRefundFragmentArgs fromBundle(Bundle bundle) {
        ResultRefundFragmentArgs resultRefundFragmentArgs = new ResultRefundFragmentArgs();
        // Needed before reading personId, since a Parcelable or Serializable PersonId must be
        // unmarshalled with a class loader that can find the app's classes.
        bundle.setClassLoader(ResultRefundFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("personId")) {
            // Checks the PersonId type itself, not the stored value, so the outcome is the same on
            // every call; if the type is neither Parcelable nor Serializable,
            // UnsupportedOperationException is thrown even though the key exists.
            if (Parcelable.class.isAssignableFrom(PersonId.class) || Serializable.class.isAssignableFrom(PersonId.class)) {
                // bundle.get returns whatever object was stored under the key, so a value of
                // another type fails this cast with ClassCastException rather than
                // IllegalArgumentException.
                PersonId personId = (PersonId) bundle.get("personId");
                if (personId != null) {
                    resultRefundFragmentArgs.arguments.put("personId", personId);
                    // From here each string is read with getString in turn. For example, a Bundle
                    // with personId and reason but no identifier throws the missing-identifier
                    // error below, and tripType and refundPaymentType are never examined.
                    if (bundle.containsKey("reason")) {
                        String string = bundle.getString("reason");
                        if (string != null) {
                            resultRefundFragmentArgs.arguments.put("reason", string);
                            if (bundle.containsKey("identifier")) {
                                String string2 = bundle.getString("identifier");
                                if (string2 != null) {
                                    resultRefundFragmentArgs.arguments.put("identifier", string2);
                                    if (bundle.containsKey("tripType")) {
                                        String string3 = bundle.getString("tripType");
                                        if (string3 != null) {
                                            resultRefundFragmentArgs.arguments.put("tripType", string3);
                                            if (bundle.containsKey("refundPaymentType")) {
                                                String string4 = bundle.getString("refundPaymentType");
                                                if (string4 != null) {
                                                    resultRefundFragmentArgs.arguments.put("refundPaymentType", string4);
                                                    // Returned only after all five puts succeed; no
                                                    // partly filled object leaves this method.
                                                    return resultRefundFragmentArgs;
                                                }
                                                throw new IllegalArgumentException("Argument \"refundPaymentType\" is marked as non-null but was passed a null value.");
                                            }
                                            throw new IllegalArgumentException("Required argument \"refundPaymentType\" is missing and does not have an android:defaultValue");
                                        }
                                        throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
                                    }
                                    throw new IllegalArgumentException("Required argument \"tripType\" is missing and does not have an android:defaultValue");
                                }
                                throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
                            }
                            throw new IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue");
                        }
                        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
                    }
                    throw new IllegalArgumentException("Required argument \"reason\" is missing and does not have an android:defaultValue");
                }
                throw new IllegalArgumentException("Argument \"personId\" is marked as non-null but was passed a null value.");
            }
            throw new UnsupportedOperationException(PersonId.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // Missing personId is checked first, so it is the error reported when several keys are
        // absent.
        throw new IllegalArgumentException("Required argument \"personId\" is missing and does not have an android:defaultValue");
    }

    public PersonId getPersonId() {
        return (PersonId) this.arguments.get("personId");
    }

    public String getReason() {
        return (String) this.arguments.get("reason");
    }

    public String getIdentifier() {
        return (String) this.arguments.get("identifier");
    }

    public String getTripType() {
        return (String) this.arguments.get("tripType");
    }

    public String getRefundPaymentType() {
        return (String) this.arguments.get("refundPaymentType");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ResultRefundFragmentArgs.class != obj.getClass()) {
            return false;
        }
        ResultRefundFragmentArgs resultRefundFragmentArgs = (ResultRefundFragmentArgs) obj;
        // Each argument is compared in two steps, first key presence and then null-safe value
        // equality, in the order personId, reason, identifier, tripType, refundPaymentType; the
        // first difference returns false.
        if (this.arguments.containsKey("personId") != resultRefundFragmentArgs.arguments.containsKey("personId")) {
            return false;
        }
        if (getPersonId() == null ? resultRefundFragmentArgs.getPersonId() != null : !getPersonId().equals(resultRefundFragmentArgs.getPersonId())) {
            return false;
        }
        if (this.arguments.containsKey("reason") != resultRefundFragmentArgs.arguments.containsKey("reason")) {
            return false;
        }
        if (getReason() == null ? resultRefundFragmentArgs.getReason() != null : !getReason().equals(resultRefundFragmentArgs.getReason())) {
            return false;
        }
        if (this.arguments.containsKey("identifier") != resultRefundFragmentArgs.arguments.containsKey("identifier")) {
            return false;
        }
        if (getIdentifier() == null ? resultRefundFragmentArgs.getIdentifier() != null : !getIdentifier().equals(resultRefundFragmentArgs.getIdentifier())) {
            return false;
        }
        if (this.arguments.containsKey("tripType") != resultRefundFragmentArgs.arguments.containsKey("tripType")) {
            return false;
        }
        if (getTripType() == null ? resultRefundFragmentArgs.getTripType() != null : !getTripType().equals(resultRefundFragmentArgs.getTripType())) {
            return false;
        }
        if (this.arguments.containsKey("refundPaymentType") != resultRefundFragmentArgs.arguments.containsKey("refundPaymentType")) {
            return false;
        }
        // The last argument decides: both null, or equal values, gives true.
        if (getRefundPaymentType() == null ? resultRefundFragmentArgs.getRefundPaymentType() == null : getRefundPaymentType().equals(resultRefundFragmentArgs.getRefundPaymentType())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the five values in fromBundle's order as 31 * result + hash starting from 1, with
        // int overflow wrapping; with every value null the result is 31^5 = 28629151.
        return (((((((((getPersonId() != null ? getPersonId().hashCode() : 0) + 31) * 31) + (getReason() != null ? getReason().hashCode() : 0)) * 31) + (getIdentifier() != null ? getIdentifier().hashCode() : 0)) * 31) + (getTripType() != null ? getTripType().hashCode() : 0)) * 31) + (getRefundPaymentType() != null ? getRefundPaymentType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ResultRefunfFragmentArgs{personId=" + getPersonId() + ", reason=" + getReason() + ", identifier=" + getIdentifier() + ", tripType=" + getTripType() + ", refundPaymentType=" + getRefundPaymentType() + "}";
    }
}
