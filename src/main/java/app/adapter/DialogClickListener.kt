/*
 * Handles two click cases chosen by viewType. 0 forwards an AdapterItem to ContentAdapter's
 * listener as action 2. Any other value asks for confirmation before deleting the checked My Hits
 * contents of an InformationListFragment, and in that case extra is a TextView used only for its
 * context.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import app.hilt.InformationListFragment
import app.hilt.InformationListFragment.DeleteMyHitsDialogListener
import app.util.DialogFactory
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.Music

class DialogClickListener(val viewType: Int, val owner: Any?, val extra: Any?) : View.OnClickListener {
	override fun onClick(view: View) {
		when(viewType) {
			0 -> {
        val adp = owner as ContentAdapter
        val txt = extra as AdapterItem
				adp.listener.onItemAction(2, txt)
			}
			else -> {
        val tag = owner as InformationListFragment
        val dialog = extra as TextView
        // Keeps rows whose "checked" entry is true and takes each row's music cloud resource,
        // skipping rows that have none. A null adapter or item list leaves this null, so no dialog
        // is shown.
        val resources: MutableList<CloudResource>? = tag.adapter?.items?.filter { it.containsKey("checked") && (it["checked"] as Boolean) }?.mapNotNull { (it["music"] as Music?)?.getCloudResource() }?.toMutableList()
				if (resources != null && resources.isNotEmpty()) {
					val dlg = DialogFactory.createMessageDialogWithArgs(dialog.context, R.string.dialog_title_delete_myhits_contents, R.string.dialog_message_delete_myhits_select_contents, arrayOf(R.string.button_yes, R.string.button_no), null)
					dlg?.setCallback(DeleteMyHitsDialogListener(tag, resources), 0, tag.screenName)
					dlg?.show(tag.parentFragmentManager, "dialog")
				}
			}
		}
	}
}
