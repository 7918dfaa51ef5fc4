/*
 * Reads the pay way screen's four required navigation arguments into a map exposed by typed
 * getters: the Strings identifier, tripType and reason, plus a PersonId. fromBundle checks them in
 * that order and throws IllegalArgumentException at the first one that is missing or null, so a
 * returned instance holds all four. The keys match those that ListOfPersonFragmentDirections puts
 * in its action's Bundle. equals, hashCode and toString read through the same getters.
 */
package app.flight.esterdad.payway;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import ir.mimelin.android.data.model.api.flight.PersonId;

import java.io.Serializable;
import java.util.HashMap;

public class PayWayFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name, with Strings under three keys and a PersonId under personId; the
   * getters cast what they read.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static PayWayFragmentArgs fromBundle(Bundle bundle) {
    PayWayFragmentArgs __result = new PayWayFragmentArgs();
    // Needed before reading personId: if PersonId is a Parcelable class, it must be unparceled
    // with a loader that can see app classes.
    bundle.setClassLoader(PayWayFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("identifier")) {
      String identifier;
      identifier = bundle.getString("identifier");
      if(identifier == null) {
        throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("identifier", identifier);
    } else {
      throw new IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("tripType")) {
      String tripType;
      tripType = bundle.getString("tripType");
      if(tripType == null) {
        throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("tripType", tripType);
    } else {
      throw new IllegalArgumentException("Required argument \"tripType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("reason")) {
      String reason;
      reason = bundle.getString("reason");
      if(reason == null) {
        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("reason", reason);
    } else {
      throw new IllegalArgumentException("Required argument \"reason\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("personId")) {
      PersonId personId;
      // The type test is on the PersonId class, so it passes or fails the same way for every
      // bundle. A type that is neither Parcelable nor Serializable throws
      // UnsupportedOperationException whenever the key is present.
      if (Parcelable.class.isAssignableFrom(PersonId.class) || Serializable.class.isAssignableFrom(PersonId.class)) {
        // bundle.get returns the raw stored object. If that object is not a PersonId, the cast
        // throws ClassCastException rather than the IllegalArgumentException used for other bad
        // input.
        personId = (PersonId) bundle.get("personId");
      } else {
        throw new UnsupportedOperationException(PersonId.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key mapped explicitly to null passes containsKey but is rejected here.
      if(personId == null) {
        throw new IllegalArgumentException("Argument \"personId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("personId", personId);
    } else {
      throw new IllegalArgumentException("Required argument \"personId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getIdentifier() {
    return (String) arguments.get("identifier");
  }

  @SuppressWarnings("unchecked")
  public PersonId getPersonId() {
    return (PersonId) arguments.get("personId");
  }

  @SuppressWarnings("unchecked")
  public String getReason() {
    return (String) arguments.get("reason");
  }

  @SuppressWarnings("unchecked")
  public String getTripType() {
    return (String) arguments.get("tripType");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PayWayFragmentArgs that = (PayWayFragmentArgs) object;
    if (arguments.containsKey("identifier") != that.arguments.containsKey("identifier")) {
      return false;
    }
    if (getIdentifier() != null ? !getIdentifier().equals(that.getIdentifier()) : that.getIdentifier() != null) {
      return false;
    }
    if (arguments.containsKey("tripType") != that.arguments.containsKey("tripType")) {
      return false;
    }
    if (getTripType() != null ? !getTripType().equals(that.getTripType()) : that.getTripType() != null) {
      return false;
    }
    if (arguments.containsKey("reason") != that.arguments.containsKey("reason")) {
      return false;
    }
    if (getReason() != null ? !getReason().equals(that.getReason()) : that.getReason() != null) {
      return false;
    }
    if (arguments.containsKey("personId") != that.arguments.containsKey("personId")) {
      return false;
    }
    // PersonId is compared with its own equals, so equality of two argument sets depends on how
    // PersonId defines it.
    if (getPersonId() != null ? !getPersonId().equals(that.getPersonId()) : that.getPersonId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
    result = 31 * result + (getTripType() != null ? getTripType().hashCode() : 0);
    result = 31 * result + (getReason() != null ? getReason().hashCode() : 0);
    // Extends the three-String hash with a fourth step. For example, a running value of 126145 and
    // a personId hash of 5 give 31*126145+5=3910500.
    result = 31 * result + (getPersonId() != null ? getPersonId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PayWayFragmentArgs{"
        + "identifier=" + getIdentifier()
        + ", tripType=" + getTripType()
        + ", reason=" + getReason()
        + ", personId=" + getPersonId()
        + "}";
  }
}
