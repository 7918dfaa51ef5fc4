package ir.mimelin.android.data.model.api.insurance

import java.io.Serializable

/** What the user chose for a third-party insurance. */
class ThirdPartyInsuranceInfo : Serializable
