/*
 * Forwards every click to the owner's listener.onAddClicked; the position argument plays no part.
 */
package app.adapter

import android.view.View

class ClickListener constructor(
    val owner: PlaylistEditAdapter,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        owner.listener.onAddClicked()
    }
}
