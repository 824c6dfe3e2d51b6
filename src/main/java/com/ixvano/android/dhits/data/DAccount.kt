/*
 * Holds d account display data built from a server JSON object and passed between Android
 * components as a Parcelable. The data is a display flag, a message, a link and a stage rank image
 * URL. The JSON constructor never sets isLogin, so it stays false until assigned, while the parcel
 * carries it along with the other fields.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class DAccount : Parcelable {
    /**
     * d アカウント表示判定フラグ
     * 1 : 表示する
     */
    private var mIsDisplay = 0

    /**
     * メッセージを格納
     */
    var message: String?  = null
        private set

    /**
     * リンクURLを格納
     */
    var linkUrl: String? = null
        private set

    /**
     * ランクイメージ
     */
    var stageRankImageUrl: String? = null
        private set

    /**
     * ログイン フラグ
     */
    var isLogin: Boolean = false
    /**
     * True only for the raw value 1. A value of 0, 2 or any other number reads as not displayed.
     */
    val isDisplay: Boolean
        get() = mIsDisplay == 1

    fun setIsDisplay(isDisplay: Int) {
        mIsDisplay = isDisplay
    }

    constructor(json: JSONObject) {
        setIsDisplay(json.optInt("isDisplay"))
        message = json.optString("message")
        linkUrl = json.optString("linkUrl")
        stageRankImageUrl = json.optString("stageRankImageUrl")
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * isLogin is stored as a long, 1 or 0, and the Parcel constructor turns it back into true only
     * for 1. The write order here must match that constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeInt(mIsDisplay)
            dest.writeString(this.message)
            dest.writeString(this.linkUrl)
            dest.writeString(this.stageRankImageUrl)
            dest.writeLong(if (this.isLogin) 1 else 0)
        }
    }

    constructor(parcel: Parcel) {
        parcel.let {
            this.mIsDisplay = it.readInt()
            this.message = it.readString()
            this.linkUrl = it.readString()
            this.stageRankImageUrl = it.readString()
            this.isLogin = it.readLong() == 1L
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DAccount> {
            override fun createFromParcel(source: Parcel): DAccount {
                return DAccount(source)
            }

            override fun newArray(size: Int): Array<DAccount?> {
                return arrayOfNulls<DAccount>(size)
            }
        }
    }

}
