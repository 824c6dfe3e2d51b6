/*
 * Replaces the child fragment in the container with MusicTrackFragment when true, or
 * ProgramHistoryVideoFragment when false.
 */
package app.ui.callbacks

import androidx.fragment.app.FragmentTransaction

/** 選択状態に応じて表示するFragmentを切り替える。 */
class MusicFragmentSwitcher(private val fragment: PlaylistHistoryTabFragment) :
	Function1<Boolean, Unit> {
	override fun invoke(isSelectedMusic: Boolean) {
		fragment.childFragmentManager.beginTransaction().run {
			replace(
				fragment.binding.container.id,
				if (isSelectedMusic) MusicTrackFragment() else ProgramHistoryVideoFragment()
			)
			commit()
		}
	}
}
