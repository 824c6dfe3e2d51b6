/*
 * Saves and toggles the MyHits sort order held in PreferenceRepository. toggleSortOrder reads the
 * saved playMyHitsSort, then either swaps to the paired code (201/202, 211/212, 231/232, 241/242)
 * or saves the requested code. The remaining members pass straight through to the same
 * PreferenceRepository.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.DeviceRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository

/**
 * マイヒッツのソート順の保存と切り替え
 */
class MyHitsSortController(
    val preferenceRepository: PreferenceRepository,
    val deviceRepository: DeviceRepository
) {
    /** The preferences under the names the view models use. */
    val repository: PreferenceRepository get() = preferenceRepository
    /**
     * repository, preferences and preference all return the same preferenceRepository instance.
     */
    val preferences: PreferenceRepository get() = preferenceRepository
    val preference: PreferenceRepository get() = preferenceRepository

    val videoLicenceFlag: Boolean get() = preferenceRepository.videoLicenceFlag

    fun addSearchCondition(searchCondition: String) = preferenceRepository.addSearchCondition(searchCondition)

    /**
     * ソート順を保存する
     */
    fun saveSortOrder(sortOrder: Int) = preferenceRepository.savePlayMyHitsSort(sortOrder)

    /**
     * 選択中のソート順なら昇順・降順を反転し、それ以外はそのソート順を保存する
     */
    fun toggleSortOrder(sortOrder: Int) {
        // True only when the requested code equals the code already saved.
        val isSelected = sortOrder == preferenceRepository.playMyHitsSort
        // Example: with 211 saved, toggling 211 saves 212; toggling 211 again finds 212 saved, so
        // 211 is saved back. Codes not listed here, such as 250, match no branch and nothing is
        // saved.
        when (sortOrder) {
            201 ->
                if (isSelected) saveSortOrder(
                    202
                ) else saveSortOrder(201)

            202 ->
                if (isSelected) saveSortOrder(
                    201
                ) else saveSortOrder(202)

            211 ->
                if (isSelected) saveSortOrder(
                    212
                ) else saveSortOrder(211)

            212 ->
                if (isSelected) saveSortOrder(
                    211
                ) else saveSortOrder(212)

            // 221 は反転しない
            221 -> saveSortOrder(221)

            231 ->
                if (isSelected) saveSortOrder(
                    232
                ) else saveSortOrder(231)

            232 ->
                if (isSelected) saveSortOrder(
                    231
                ) else saveSortOrder(232)

            241 ->
                if (isSelected) saveSortOrder(
                    242
                ) else saveSortOrder(241)

            242 ->
                if (isSelected) saveSortOrder(
                    241
                ) else saveSortOrder(242)
        }
    }
}
