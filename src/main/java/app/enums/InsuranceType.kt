package app.enums

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * Insurance kinds sold through Dana: API value, title and icon.
 */
enum class InsuranceType(val value: String, val title: Int, val icon: Int) {
    BODY("body", R.string.insurance_body, R.drawable.ic_insurance_body),
    THIRDPARTY("thirdparty", R.string.insurance_thirdparty, R.drawable.ic_insurance_thirdparty),
    DISASTERS("disasters", R.string.insurance_disasters, R.drawable.ic_insurance_disasters),
    PERSONAL("personal", R.string.insurance_personal, R.drawable.ic_insurance_personal);

    companion object {
        /** The title of a type value; null when unknown. */
        fun getTitle(type: String?): String? = values().firstOrNull { it.value == type }?.let { Base.get().getString(it.title) }

        fun getIcon(type: String): Int = values().firstOrNull { it.value == type }?.icon ?: R.drawable.ic_security
    }
}
