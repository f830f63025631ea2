/*
 * Holds a name, age, email and phone, and implements Parcelable by hand so it can be passed
 * through a Parcel.
 */
package com.selsavan.app.model

import android.os.Parcel
import android.os.Parcelable

data class Feed(var name: String?, var age: Int, var email: String?, var phone: Long) : Parcelable {

    /**
     * Fields are read in the same order writeToParcel writes them (string, int, string, long), so
     * changing either order alone corrupts the read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(age)
        parcel.writeString(email)
        parcel.writeLong(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Feed> {
        override fun createFromParcel(parcel: Parcel): Feed {
            return Feed(parcel)
        }

        override fun newArray(size: Int): Array<Feed?> {
            return arrayOfNulls(size)
        }
    }
}
