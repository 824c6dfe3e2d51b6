/*
 * Requests My Hits terms from the API and builds two views of the same JSON. The first view is
 * adapter items wrapping each term and detail. The second is the model lists from the
 * createFromJson calls. All four go into one HistoryTerms result, and an API error is passed on
 * with its exception, type and code.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.HistoryDetail
import com.ixvano.android.dhits.data.HistoryTerm
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.model.HistoryDetailItem
import com.ixvano.android.dhits.data.model.HistoryTermItem
import org.json.JSONException
import org.json.JSONObject

class MyHitsTermsLoader(private val useCase: HistoryTermsUseCase) {
    suspend operator fun invoke(): Result<HistoryTermsUseCase.HistoryTerms> {
        return when (val result = useCase.apiRepository.requestMyHitsTermsAsync()) {
            is Result.Success<*> -> {
                // The payload must be a JSONObject holding both list keys; otherwise the cast or
                // getJSONArray throws.
                val obj = result.data as JSONObject
                val termArr = obj.getJSONArray("historyTermList")
                val detailArr = obj.getJSONArray("historyDetailList")
                val historyTermsList: MutableList<AdapterItem> = java.util.ArrayList()
                for (i in 0 until termArr.length()) {
                    try {
                        // Each term is wrapped in an AdapterItem built with 298 under
                        // history_term. A bad entry is dropped, so 5 entries with one bad give 4
                        // items.
                        val item = AdapterItem(298)
                        item["history_term"] =
                            HistoryTerm(termArr.getJSONObject(i))
                        historyTermsList.add(item)
                    } catch (e: JSONException) {
                        // entries that fail to parse are skipped
                    }
                }
                val historyDetailsList: MutableList<AdapterItem> = java.util.ArrayList()
                for (i in 0 until detailArr.length()) {
                    try {
                        // Details use the same pattern with 299 and history_detail.
                        val item = AdapterItem(299)
                        item["history_detail"] =
                            HistoryDetail(detailArr.getJSONObject(i))
                        historyDetailsList.add(item)
                    } catch (e: JSONException) {
                        // entries that fail to parse are skipped
                    }
                }
                val historyTermItemList = HistoryTermItem.createFromJson(obj)
                val historyDetailItemList = HistoryDetailItem.createFromJson(obj)
                // The constructor takes the details list first, then the terms list.
                Result.Success(
                    HistoryTermsUseCase.HistoryTerms(
                        historyDetailsList, historyTermsList, historyTermItemList, historyDetailItemList
                    )
                )
            }
            is Result.Error -> Result.Error(result.exception, result.errorType, result.errorCode)
        }
    }
}
