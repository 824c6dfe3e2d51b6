/*
 * String-keyed map of arbitrary values whose "type" entry is read and written as an Int property.
 */
package com.ixvano.android.dhits.data

import androidx.compose.runtime.internal.StabilityInferred

import java.util.HashMap

/**
 * Adapter用アイテムクラス。アダプタに渡すためのデータとして使用する。<br></br>
 * リストへ渡す際に種類のTypeIDをType[String]に含めること。
 *
 */
@StabilityInferred(parameters = 0)
class AdapterItem : HashMap<String?, Any?> {
    /**
     * コンストラクタ
     */
    constructor() : super()

    /**
     * コンストラクタ
     *
     * @param type 種類のType
     */
    constructor(type: Int) : this() {
        this.type = type
    }

    /**
     * @return the type
     */
    var type: Int
        get() {
            val obj = get("type")
            // Returns -1 when there is no "type" entry; a non-Int value stored under "type" throws
            // ClassCastException.
            return if (obj == null) -1 else obj as Int
        }
        set(type) {
            put("type", type)
        }
}
