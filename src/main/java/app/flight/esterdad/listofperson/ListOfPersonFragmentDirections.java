/*
 * Builds the navigation action from the person list screen to the pay way screen. The static
 * factory validates four arguments into a map, and getArguments turns that map into the Bundle
 * handed to navigation. The Bundle carries identifier, tripType, reason and personId, the same
 * four keys PayWayFragmentArgs.fromBundle requires. equals and hashCode cover all four values plus
 * the action id.
 */
package app.flight.esterdad.listofperson;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.flight.PersonId;

import java.io.Serializable;
import java.util.HashMap;

public class ListOfPersonFragmentDirections {
  /**
   * Parameters are identifier, tripType, reason and personId, in that order. The three Strings
   * share a type, so swapped arguments compile and show up only as wrong values at the
   * destination.
   */
  public static ActionListOfPersonToPayWay actionListOfPersonToPayWay(
      String identifier, String tripType,
      String reason, PersonId personId) {
    return new ActionListOfPersonToPayWay(identifier, tripType, reason, personId);
  }

  public static class ActionListOfPersonToPayWay implements NavDirections {
    /**
     * Holds one entry per argument name, filled by the constructor with non-null values; the
     * getters cast them back on read.
     */
    public final HashMap arguments = new HashMap();

    private ActionListOfPersonToPayWay(String identifier,
        String tripType, String reason, PersonId personId) {
      // Each argument is checked and stored in turn. A null reason therefore throws after
      // identifier and tripType are already in the map, and the unfinished object is discarded.
      if (identifier  == null) {
        throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
      }
      arguments.put("identifier", identifier );
      if (tripType  == null) {
        throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
      }
      arguments.put("tripType", tripType );
      if (reason  == null) {
        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
      }
      arguments.put("reason", reason );
      if (personId  == null) {
        throw new IllegalArgumentException("Argument \"personId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("personId", personId );
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Each key is copied only if present. After the constructor all four are present, so the
      // output Bundle holds four entries.
      if (arguments.containsKey("identifier")) {
        String identifier = (String) arguments.get("identifier");
        __outBundle.putString("identifier", identifier);
      }
      if (arguments.containsKey("tripType")) {
        String tripType = (String) arguments.get("tripType");
        __outBundle.putString("tripType", tripType);
      }
      if (arguments.containsKey("reason")) {
        String reason = (String) arguments.get("reason");
        __outBundle.putString("reason", reason);
      }
      if (arguments.containsKey("personId")) {
        PersonId personId = (PersonId) arguments.get("personId");
        // The branch depends on PersonId's declared type, not on the instance. A Parcelable type
        // goes through putParcelable, otherwise a Serializable type goes through putSerializable,
        // and a type that is neither throws UnsupportedOperationException. A null value would also
        // take the putParcelable path.
        if (Parcelable.class.isAssignableFrom(PersonId.class) || personId == null) {
          __outBundle.putParcelable("personId", (Parcelable) Parcelable.class.cast(personId));
        } else if (Serializable.class.isAssignableFrom(PersonId.class)) {
          __outBundle.putSerializable("personId", (Serializable) Serializable.class.cast(personId));
        } else {
          throw new UnsupportedOperationException(PersonId.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionListOfPersonToPayWay that = (ActionListOfPersonToPayWay) object;
      // Two actions are equal only when the other is the same class and each argument matches in
      // key presence and value, with null equal only to null, followed by the action id check.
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
      if (getPersonId() != null ? !getPersonId().equals(that.getPersonId()) : that.getPersonId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @SuppressWarnings("unchecked")
    public String getTripType() {
      return (String) arguments.get("tripType");
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the same 31-multiplier scheme over identifier, tripType, reason and personId, then
      // the action id, so equal actions hash equally.
      result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
      result = 31 * result + (getTripType() != null ? getTripType().hashCode() : 0);
      result = 31 * result + (getReason() != null ? getReason().hashCode() : 0);
      result = 31 * result + (getPersonId() != null ? getPersonId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionListOfPersonFragmentToPayWayFragment(actionId=" + getActionId() + "){"
          + "identifier=" + getIdentifier()
          + ", tripType=" + getTripType()
          + ", reason=" + getReason()
          + ", personId=" + getPersonId()
          + "}";
    }

    @Override
    public int getActionId() {
      // A resource constant fixed for this class, which the navigation library uses to find the
      // action's destination.
      return R.id.action_listOfPersonFragment_to_payWayFragment;
    }
  }
}
