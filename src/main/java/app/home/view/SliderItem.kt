/*
 * One slider page's nullable image URL, printed by a hand-written toString.
 */
package app.home.view

data class SliderItem(
    val imageURL: String? = null
) {
    override fun toString(): String {
        return "SliderItem(imageURL=" + imageURL + ")"
    }
}
