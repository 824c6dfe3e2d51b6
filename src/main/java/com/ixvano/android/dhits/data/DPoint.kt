/*
 * Holds d point balance data parsed from JSON and passed between components as a Parcelable. The
 * data is the point string, a message, a link, a negative flag and a rank image URL. messageType
 * decides what to display by looking at the point and message strings together.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class DPoint : Parcelable {
    /**
     * d ポイント
     */
    var dPoint: String?  = null
        private set

    /**
     * メッセージ
     */
    private var message: String?  = null

    /**
     * リンクURL
     */
    var linkUrl: String? = null
        private set

    /**
     * 負の数
     */
    var isNegativeNumber: Boolean = false
        private set

    /**
     * ランクイメージ
     */
    var rankImageUrl: String? = null
        private set

    /**
     * ログイン
     */
    var isLogin: Boolean = false
    val messageType: DPOINT_MESSAGE_TYPE
        /**
         * 表示内容のタイプを取得
         *
         * @return ：タイプ
         */
        get() {
            // An empty dPoint gives NOTHING when message is also empty, and MESSAGE otherwise. A
            // non-empty or null dPoint gives DPOINT_ONLY. For example, dPoint "" with message ""
            // gives NOTHING, dPoint "" with message "Hi" gives MESSAGE, and dPoint "120" gives
            // DPOINT_ONLY.
            var type: DPOINT_MESSAGE_TYPE? = null

            if (dPoint != null && dPoint!!.isEmpty()) {
                if (message != null && message!!.isEmpty()) {
                    type = DPOINT_MESSAGE_TYPE.NOTHING
                } else {
                    type = DPOINT_MESSAGE_TYPE.MESSAGE

                }
            } else {
                type = DPOINT_MESSAGE_TYPE.DPOINT_ONLY
            }

            return type
        }

    enum class DPOINT_MESSAGE_TYPE {
        /**
         * 無し
         */
        NOTHING,  /** メッセージ  */
        MESSAGE,  /** dポイント情報のみ  */
        DPOINT_ONLY
    }

    /**
     * A missing isNegativeNumber defaults to 0, so the flag is true only when the server sends 1.
     * optString makes missing strings empty rather than null, and isLogin is not set here.
     */
    constructor(json: JSONObject) {
        dPoint= json.optString("dPoint")
        message = json.optString("message")
        linkUrl = json.optString("linkUrl")
        setNegativeNumber(json.optInt("isNegativeNumber", 0))
        rankImageUrl = json.optString("rankImageUrl")
    }

    override fun describeContents(): Int {
        return 0
    }

    fun setNegativeNumber(isNegativeNumber: Int) {
        this.isNegativeNumber = isNegativeNumber == 1
    }

    /**
     * Both booleans travel as 1 or 0, isNegativeNumber as an int and isLogin as a long. The Parcel
     * constructor must read the same types in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(this.dPoint)
            dest.writeString(this.message)
            dest.writeString(this.linkUrl)
            dest.writeInt(
                if (this.isNegativeNumber) 1
                else 0
            )
            dest.writeString(this.rankImageUrl)
            dest.writeLong(if (this.isLogin) 1 else 0)
        }
    }

    constructor(parcel: Parcel) {
        parcel.let {
            this.dPoint = it.readString()
            this.message = it.readString()
            this.linkUrl = it.readString()
            this.isNegativeNumber = it.readInt() == 1
            this.rankImageUrl = it.readString()
            this.isLogin = it.readLong() == 1L
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DPoint> {
            override fun createFromParcel(source: Parcel): DPoint {
                return DPoint(source)
            }

            override fun newArray(size: Int): Array<DPoint?> {
                return arrayOfNulls<DPoint>(size)
            }
        }
    }


}
