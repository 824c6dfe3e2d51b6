/*
 * Abstract ItemAdapter base that carries an optional ContentAdapter.ContentListener, null until a
 * caller assigns it.
 */
package app.adapter

import android.content.Context
import com.ixvano.android.dhits.data.AdapterItem

abstract class CallbackItemAdapter(context: Context, list: ArrayList<AdapterItem>?) :
    ItemAdapter(context, list) {
    var listener: ContentAdapter.ContentListener? = null
}
