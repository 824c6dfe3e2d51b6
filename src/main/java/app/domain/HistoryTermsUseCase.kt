/*
 * Loads history terms as a JSON array from the terms repository on the IO dispatcher. Each element
 * is wrapped as a HistoryTerm under the "history_term" key of an AdapterItem built with 298.
 * HistoryTerms groups the displayed items with the term and detail lists.
 */
package app.domain

import app.util.Logger
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.HistoryTerm
import com.ixvano.android.dhits.data.model.HistoryDetailItem
import com.ixvano.android.dhits.data.model.HistoryTermItem
import com.ixvano.android.dhits.data.repository.HistoryApiRepository
import com.ixvano.android.dhits.data.repository.MyHitsHistoryTermsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

class HistoryTermsUseCase(
    val apiRepository: HistoryApiRepository,
    val termsRepository: MyHitsHistoryTermsRepository,
) {
    suspend fun fetchHistoryTerms(): ArrayList<AdapterItem> {
        val term = withContext(Dispatchers.IO) {
            termsRepository.getMyHitsHistoryTerms()
        }

        val fetched = ArrayList<AdapterItem>()
        for (idx in 0 until term.length()) {
            // An element that throws JSONException is skipped, so the result can be shorter than
            // the array.
            try {
                val data = AdapterItem(298)
                val info = term.getJSONObject(idx)
                data["history_term"] = HistoryTerm(info)
                fetched.add(data)
            } catch (jex: JSONException) {
                // the log level is read, nothing is logged
                Logger.logLevel
            }
        }

        return fetched
    }

    /**
     * Pairs the displayed items with mutable lists of set terms, term items and detail items.
     */
    data class HistoryTerms(
        val displayedList: List<AdapterItem>,
        val exeSetTerm: MutableList<AdapterItem>,
        val historyTermItems: MutableList<HistoryTermItem>,
        val historyDetailItems: MutableList<HistoryDetailItem>,
    )
}
