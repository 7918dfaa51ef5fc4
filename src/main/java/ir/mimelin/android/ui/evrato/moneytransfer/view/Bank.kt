/*
 * A bank entry with an id, title, optional cover image and two flags, usable as an observable data
 * class and as a Parcelable. Only three fields cross a parcel, so the two flags come back false
 * after unparceling.
 */
package ir.mimelin.android.ui.evrato.moneytransfer.view

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable

/**
 * Show Bank item by below properties
 * @params id
 * @params title
 * @params imageCover
 * @params @isBankInListOrNot
 * @params @isSoon
 */
data class Bank(
    var id: Int = 0,
    var title: String = "",
    var imageCover: String? = null,
    var isBankInListOrNot:Boolean = false,
    var isSoon:Boolean = false
) : BaseObservable(), Parcelable {

    /**
     * Reads must follow writeToParcel's order: int, then string, then string. A null title read
     * here becomes the text "null" through toString.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString().toString()
        imageCover = parcel.readString()
    }

    /**
     * Takes the name first. It starts from all defaults and then overwrites every property, so the
     * result matches the primary constructor with the arguments reordered.
     */
    constructor(
        bankName: String,
        id: Int,
        logo: String,
        isBankInListOrNot: Boolean,
        isSoon: Boolean
    ) : this() {
        title = bankName
        this.id = id
        imageCover = logo
        this.isBankInListOrNot = isBankInListOrNot
        this.isSoon = isSoon
    }

    // Only id, title and imageCover are parceled
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(imageCover)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Bank> {
        override fun createFromParcel(parcel: Parcel): Bank = Bank(parcel)

        /**
         * Array slots start as null until the caller fills them.
         */
        override fun newArray(size: Int): Array<Bank?> = arrayOfNulls(size)
    }
}
