/*
 * formatDate reads the date and an optional hour and minute at the start of the text, then
 * converts the date through toJalali.
 */
package app.utils

/**
 * Server dates (ISO 8601, "2023-05-01T10:20:30...") as Persian-calendar text: "1402/02/11 10:20".
 */
object DateUtils {

    /** Text that is no ISO date stays as it is. */
    fun formatDate(date: String?): String {
        // Null gives empty text; only the start must match, so trailing seconds or a zone are
        // dropped, and the time is not shifted.
        val m = Regex("^(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2}))?").find(date ?: return "") ?: return date
        val (gy, gm, gd) = m.destructured
        val (jy, jm, jd) = toJalali(gy.toInt(), gm.toInt(), gd.toInt())
        val day = "%04d/%02d/%02d".format(jy, jm, jd)
        return if (m.groupValues[4].isEmpty()) day else "$day ${m.groupValues[4]}:${m.groupValues[5]}"
    }

    /** Gregorian year, month, day to the Jalali ones. */
    fun toJalali(gy: Int, gm: Int, gd: Int): Triple<Int, Int, Int> {
        val monthDays = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        val gy2 = if (gm > 2) gy + 1 else gy
        // After February, gy2 is the next year, so the leap-day terms also count the current
        // year's leap day.
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthDays[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        // Offsets below 186 fall in the six 31-day months; later ones fall in 30-day months from
        // the seventh.
        val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
        val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
        return Triple(jy, jm, jd)
    }
}
