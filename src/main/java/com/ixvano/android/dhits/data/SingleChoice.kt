/*
 * Holds one choice with its id, category, text and valid, selectable and mark flags, and copies
 * them to and from a Parcel.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

/**
 * アンケートの設問と選択肢の情報
 */
class SingleChoice : Parcelable {
    var id = 0
    var category : String? = null
    var text : String? = null
    var isValid = false

    /**
     * Not exposed outside the class; it is only carried through the Parcel.
     */
    private var isSelectable = false

    var isMark = false

    constructor()

    /**
     * Public, unlike the Parcel constructors of the other data classes here; a null parcel yields
     * an object with default values.
     */
    constructor(parcel: Parcel?) {
        parcel?.also {
            id = it.readInt()
            category = it.readString()
            text = it.readString()
            isValid = (it.readInt() == 1)
            isSelectable = (it.readInt() == 1)
            isMark = (it.readInt() == 1)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(category)
        dest.writeString(text)
        // Booleans travel as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(if (isValid) 1 else 0)
        dest.writeInt(if (isSelectable) 1 else 0)
        dest.writeInt(if (isMark) 1 else 0)
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SingleChoice> = object : Parcelable.Creator<SingleChoice> {
            override fun createFromParcel(parcel: Parcel): SingleChoice? {
                return SingleChoice(parcel)
            }

            override fun newArray(size: Int): Array<SingleChoice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
