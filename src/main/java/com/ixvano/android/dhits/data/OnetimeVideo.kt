/*
 * Holds what is needed to play a video: stream, token, key id, user agent and optional DRM details
 * parsed from the server JSON. DRM details exist only when the JSON carries a drm object. When an
 * instance is restored from a Parcel, the four strings are read back but drmInfo stays null.
 */
package com.ixvano.android.dhits.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * ビデオ再生用情報
 */
class OnetimeVideo : Parcelable {

    private var stream: String = ""
    private var atpToken: String = ""
    private var keyId: String = ""
    private var userAgent: String = ""

    var drmInfo: DrmInfo? = null
        private set

    /**
     * JSONObjectから各情報を呼び出す
     * @param json JSONObject
     */
    constructor(json: JSONObject) {
        stream = json.optString("stream")
        atpToken = json.optString("atpToken")
        keyId = json.optString("keyId")

        var type = ""
        var uri = ""
        var customData: List<String> = emptyList()

        json.optJSONObject("drm")?.apply {
            type = optString("type")
            uri = optString("server")

            // authHeader is optional. customData becomes a one-element list only when customdata
            // is a non-empty string. Otherwise it stays empty.
            optJSONObject("authHeader")
                ?.also {
                    it.optString("customdata")
                        .takeIf { customData -> customData.isNotEmpty() }
                        ?.run {
                            customData = listOf(this)
                        }
                }
            // Built only inside the drm block, so a JSON without drm leaves drmInfo null. stream
            // and atpToken are copied in, which is why they are parsed before this block.
            drmInfo = DrmInfo(
                type = type,
                server = uri,
                authHeader = customData,
                stream = stream,
                atpToken = atpToken
            )
        }
        userAgent = json.optString("userAgent")
    }

    /**
     * Parcelから各情報を復元する
     * @param parcel Parcel
     */
    constructor(parcel: Parcel) {
        // A null string read from the Parcel becomes an empty string, matching the empty defaults
        // of the JSON path.
        stream = parcel.readString() ?: ""
        atpToken = parcel.readString() ?: ""
        keyId = parcel.readString() ?: ""
        userAgent = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Dummy
    }

    companion object CREATOR : Parcelable.Creator<OnetimeVideo> {

        override fun createFromParcel(parcel: Parcel): OnetimeVideo {
            return OnetimeVideo(parcel)
        }

        override fun newArray(size: Int): Array<OnetimeVideo?> {
            return arrayOfNulls(size)
        }
    }
}
