/*
 * On a dialog click, saves the first checked item's label as the sound quality, then shows the
 * stored type name in the fragment's cache text view.
 */
package app.hilt

import android.content.DialogInterface

class SoundQualityClickListener(
    private val checkedItems: ArrayList<Int>,
    private val fragment: MenuSettingFragment,
    private val items: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The saved label comes from checkedItems[0], not from which; with nothing checked,
        // nothing happens.
        if (checkedItems.isNotEmpty()) {
            // 選択された音質をプリファレンスに保存
            fragment.viewModel.saveSoundQuality(items[checkedItems[0]])

            val soundQuality = fragment.viewModel.getSoundQualityTypeName()
            fragment.requireActivity().runOnUiThread {
                fragment.binding.textCurrentMyHitsCache.text = soundQuality
            }
        }
    }

}
