/*
 * A serializable radio-option model whose tomanPrice divides serverValue by ten with integer
 * division, so "12345" gives "1234" and an empty or non-numeric serverValue throws.
 */
package app.payment.model

import java.io.Serializable

data class RadioThumbModel(
    val displayText: String = "",
    val displayPrice: String = "",
    var serverValue: String = "",
    var title: String = "",
    var subTitle: String = "",
    var bgColorRes: Int = 0,
    var checked: Boolean = false,
    var radioType: Int = 1,
    val id: Int = 0,
) : Serializable {
    // serverValue is in rials; one toman is ten rials
    val tomanPrice: String
        get() = "${serverValue.toInt() / 10}"
}
