package ir.mimelin.android.data.model.api.flight

import java.io.Serializable

/** The passengers chosen for a refund (their travelerRefNumber), carried between the refund steps. */
data class PersonId(var personId: ArrayList<String>? = arrayListOf()) : Serializable
