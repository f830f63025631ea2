/*
 * Wraps a nullable list of Feed and makes it Parcelable by writing the list as typed Feed parcels.
 */
package com.selsavan.app.model

import android.os.Parcel
import android.os.Parcelable

data class FeedModel(var posts: ArrayList<Feed>?) : Parcelable {

    /**
     * createTypedArrayList rebuilds each element with Feed.CREATOR, and a null list written by
     * writeTypedList comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(Feed.CREATOR))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(posts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedModel> {
        override fun createFromParcel(parcel: Parcel): FeedModel {
            return FeedModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedModel?> {
            return arrayOfNulls(size)
        }
    }
}
