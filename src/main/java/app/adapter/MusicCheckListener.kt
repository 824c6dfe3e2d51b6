/*
 * Keeps the adapter's musicList in step with a music row's check box. Checking adds the music only
 * when containsMusic does not already find it, so no duplicate is added, and unchecking removes
 * the first entry with the same id.
 */
package app.adapter

import android.widget.CompoundButton
import com.ixvano.android.dhits.data.Music

class MusicCheckListener(val owner: PlaylistAddAdapter, val music: Music) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(button: CompoundButton, b: Boolean) {
    val adapter: PlaylistAddAdapter = owner
    val checkedMusic: Music = music
    val selected: MutableList<Music> = adapter.musicList
    if (b) {
      if (!adapter.containsMusic(checkedMusic)) {
        selected.add(checkedMusic)
      }
    }
    else if (adapter.containsMusic(checkedMusic)) {
      // index of the entry with the same id, or -1
      var found = -1
      val size: Int = selected.size
      var index = 0
      while (true) {
        if (index < size) {
          // For example, with ids [7, 3, 5], unchecking 3 stops at index 1 and leaves [7, 5].
          if (selected[index].id == checkedMusic.id) {
            found = index
            break
          }
          else {
            index++
          }
          continue
        }
        break
      }
      if (found >= 0 && selected.size > found) {
        selected.removeAt(found)
      }
    }
  }
}
