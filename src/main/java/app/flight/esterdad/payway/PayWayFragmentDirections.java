/*
 * Builds the navigation action from the pay way screen to the refund result screen. The static
 * factory passes five values to a private constructor, which rejects any null and stores each in a
 * map under its argument name. getArguments copies the map into a Bundle, writing personId as
 * Parcelable or Serializable depending on PersonId's type. equals, hashCode and toString cover all
 * five values plus the action id.
 */
package app.flight.esterdad.payway;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.data.model.api.flight.PersonId;

import java.io.Serializable;
import java.util.HashMap;

public class PayWayFragmentDirections {
  /**
   * Parameter order is personId, reason, identifier, tripType, refundPaymentType, unlike the
   * list-of-person action, which starts with identifier. Four Strings in a row mean a swapped pair
   * still compiles.
   */
  public static ActionPayWayToResultRefund actionPayWayToResultRefund(
      PersonId personId, String reason, String identifier,
      String tripType, String refundPaymentType) {
    return new ActionPayWayToResultRefund(personId, reason, identifier, tripType, refundPaymentType);
  }

  public static class ActionPayWayToResultRefund implements NavDirections {
    /**
     * After construction it holds five non-null entries, and the getters cast them back on read.
     */
    public final HashMap arguments = new HashMap();

    private ActionPayWayToResultRefund(PersonId personId, String reason,
        String identifier, String tripType,
        String refundPaymentType) {
      // Nulls are rejected in parameter order, so the exception names the first null argument. For
      // example, a null reason and a null tripType report reason.
      if (personId  == null) {
        throw new IllegalArgumentException("Argument \"personId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("personId", personId );
      if (reason  == null) {
        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
      }
      arguments.put("reason", reason );
      if (identifier  == null) {
        throw new IllegalArgumentException("Argument \"identifier\" is marked as non-null but was passed a null value.");
      }
      arguments.put("identifier", identifier );
      if (tripType  == null) {
        throw new IllegalArgumentException("Argument \"tripType\" is marked as non-null but was passed a null value.");
      }
      arguments.put("tripType", tripType );
      if (refundPaymentType  == null) {
        throw new IllegalArgumentException("Argument \"refundPaymentType\" is marked as non-null but was passed a null value.");
      }
      arguments.put("refundPaymentType", refundPaymentType );
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so putting entries into a returned Bundle does not
      // alter this action's map.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("personId")) {
        PersonId personId = (PersonId) arguments.get("personId");
        // The test is on PersonId's declared class, not on the value. A Parcelable type uses
        // putParcelable, else a Serializable type uses putSerializable, else
        // UnsupportedOperationException is thrown. A null value also takes the putParcelable path.
        if (Parcelable.class.isAssignableFrom(PersonId.class) || personId == null) {
          __outBundle.putParcelable("personId", (Parcelable) Parcelable.class.cast(personId));
        } else if (Serializable.class.isAssignableFrom(PersonId.class)) {
          __outBundle.putSerializable("personId", (Serializable) Serializable.class.cast(personId));
        } else {
          throw new UnsupportedOperationException(PersonId.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Strings need no type test. putString stores each under its argument name, and the output
      // Bundle ends with five entries.
      if (arguments.containsKey("reason")) {
        String reason = (String) arguments.get("reason");
        __outBundle.putString("reason", reason);
      }
      if (arguments.containsKey("identifier")) {
        String identifier = (String) arguments.get("identifier");
        __outBundle.putString("identifier", identifier);
      }
      if (arguments.containsKey("tripType")) {
        String tripType = (String) arguments.get("tripType");
        __outBundle.putString("tripType", tripType);
      }
      if (arguments.containsKey("refundPaymentType")) {
        String refundPaymentType = (String) arguments.get("refundPaymentType");
        __outBundle.putString("refundPaymentType", refundPaymentType);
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
      ActionPayWayToResultRefund that = (ActionPayWayToResultRefund) object;
      // Each argument is compared by key presence and then by value, with null equal only to null,
      // in constructor order, before the action id.
      if (arguments.containsKey("personId") != that.arguments.containsKey("personId")) {
        return false;
      }
      if (getPersonId() != null ? !getPersonId().equals(that.getPersonId()) : that.getPersonId() != null) {
        return false;
      }
      if (arguments.containsKey("reason") != that.arguments.containsKey("reason")) {
        return false;
      }
      if (getReason() != null ? !getReason().equals(that.getReason()) : that.getReason() != null) {
        return false;
      }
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
      if (arguments.containsKey("refundPaymentType") != that.arguments.containsKey("refundPaymentType")) {
        return false;
      }
      // refundPaymentType is the one argument this action adds over the list-of-person action's
      // four.
      if (getRefundPaymentType() != null ? !getRefundPaymentType().equals(that.getRefundPaymentType()) : that.getRefundPaymentType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @SuppressWarnings("unchecked")
    public String getRefundPaymentType() {
      return (String) arguments.get("refundPaymentType");
    }

    @SuppressWarnings("unchecked")
    public String getTripType() {
      return (String) arguments.get("tripType");
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Steps follow constructor order, personId first, then refundPaymentType and the action id,
      // so equal actions hash equally.
      result = 31 * result + (getPersonId() != null ? getPersonId().hashCode() : 0);
      result = 31 * result + (getReason() != null ? getReason().hashCode() : 0);
      result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
      result = 31 * result + (getTripType() != null ? getTripType().hashCode() : 0);
      result = 31 * result + (getRefundPaymentType() != null ? getRefundPaymentType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label text is fixed and puts the action id before the five values.
      return "ActionPayWayFragmentToResultRefunfFragment(actionId=" + getActionId() + "){"
          + "personId=" + getPersonId()
          + ", reason=" + getReason()
          + ", identifier=" + getIdentifier()
          + ", tripType=" + getTripType()
          + ", refundPaymentType=" + getRefundPaymentType()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of this navigation action. The navigation library uses it to pick the
      // destination, and it is also mixed into equals and hashCode.
      return R.id.action_payWayFragment_to_resultRefunfFragment;
    }
  }
}
