/*
 * Reports a program click to HomeSectionItemAdapter's listener with its viewMode. viewType 0 takes
 * the Program stored under "program" in extra, and any other value takes the one under
 * "programRecommendArtist".
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ProgramClickListener(val owner: HomeSectionItemAdapter, item: AdapterItem, position: Int, val extra: AdapterItem, val viewType: Int) : View.OnClickListener {
  override fun onClick(view: View) {

    when(viewType) {
      0 ->  {
        owner.listener?.onProgramClick((extra["program"] as Program?), owner.viewMode)
      }
      else ->  {
        owner.listener?.onProgramClick((extra["programRecommendArtist"] as Program?), owner.viewMode)
      }
    }
  }
}
