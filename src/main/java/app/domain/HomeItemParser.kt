/*
 * Turns one keyed array of a home JSON response into an AdapterItem, using a per-key descriptor
 * from the home repository that supplies the table type, summary-text key and outline builder for
 * each element.
 */
package app.domain

import androidx.compose.runtime.internal.StabilityInferred

import app.constants.CategoryIds

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.repository.HomeApiRepository
import com.ixvano.android.dhits.data.repository.HomeRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.RefreshDateRepository
import com.ixvano.android.dhits.data.repository.TrialPlayerRepository

import org.json.JSONException
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class HomeItemParser(
    val trialPlayerRepository: TrialPlayerRepository,
    val refreshDateRepository: RefreshDateRepository,
    val preferenceRepository: PreferenceRepository,
    val homeRepository: HomeRepository,
    val homeApiRepository: HomeApiRepository
) {
    @Throws(JSONException::class)
    fun parseHomeItem(jsonObject: JSONObject, jsonKey: String, categorySeq: Int): AdapterItem? {
        var result: AdapterItem?
        val itemConstant = homeRepository.createParcelableCreator(jsonKey)
        if (itemConstant == null) {
            result = null
        } else {
            // categorySeq indexes CategoryIds directly, so it must be within that list's range.
            result = AdapterItem(CategoryIds.categoryIds[categorySeq])
            // getJSONArray throws JSONException if the key is missing or not an array.
            val jsonArray = jsonObject.getJSONArray(jsonKey)
            val tableType = itemConstant.tableType
            // optString does not throw when the summary field is absent.
            val summaryText = jsonObject.optString(itemConstant.summaryTextConst)
            result.put(itemConstant.summaryTextConst, summaryText)
            val list: ArrayList<Any?> = ArrayList()
            var index = 0
            val length = jsonArray.length()
            while (index < length) {
                val albumJson = jsonArray.getJSONObject(index)
                // Outlines keep array order, so list index i matches jsonArray element i.
                val outline = itemConstant.createOutline(albumJson)
                list.add(outline)
                ++index
            }
            result.put("jsonArray", jsonArray)
            result.put("tableType", tableType)
            result.put("outline", list)
        }
        return result
    }
}
