/*
 * Reads the three String navigation arguments identifier, tripType and reason out of a Bundle into
 * a map and exposes them through typed getters. fromBundle rejects a missing or null value for any
 * of the three, so an instance it returns holds all three as non-null Strings. equals, hashCode
 * and toString are built from the same getters, so instances read from bundles with equal strings
 * compare equal and hash alike.
 */
package app.flight.esterdad.listofperson;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ListOfPersonFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. The getters cast what they read to String, so a value of another type
   * under these keys throws ClassCastException on read.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static ListOfPersonFragmentArgs fromBundle(Bundle bundle) {
    ListOfPersonFragmentArgs __result = new ListOfPersonFragmentArgs();
    // Sets the class loader used to unparcel custom classes in the bundle to this app's loader;
    // here only Strings are read.
    bundle.setClassLoader(ListOfPersonFragmentArgs.class.getClassLoader());
    // Arguments are checked in the fixed order identifier, tripType, reason, and the first failure
    // throws. For example, a bundle holding only identifier fails with the missing tripType
    // message.
    if (bundle.containsKey("identifier")) {
      String identifier;
      identifier = bundle.getString("identifier");
      // getString also yields null when the key maps to a non-String value, so that case is
      // reported here as a null argument too.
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
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getIdentifier() {
    return (String) arguments.get("identifier");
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
    ListOfPersonFragmentArgs that = (ListOfPersonFragmentArgs) object;
    if (arguments.containsKey("identifier") != that.arguments.containsKey("identifier")) {
      return false;
    }
    // Each field is compared by key presence first, then by value, with null equal only to null.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, identifier "a", tripType "b" and reason "c" (hash codes 97, 98, 99) give
    // 31+97=128, then 31*128+98=4066, then 31*4066+99=126145.
    result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
    result = 31 * result + (getTripType() != null ? getTripType().hashCode() : 0);
    result = 31 * result + (getReason() != null ? getReason().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ListOfPersonFragmentArgs{"
        + "identifier=" + getIdentifier()
        + ", tripType=" + getTripType()
        + ", reason=" + getReason()
        + "}";
  }
}
