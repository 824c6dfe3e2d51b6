/*
 * Runs the home data update action with the given JSON on the IO dispatcher and suspends until it
 * finishes.
 */
package app.viewmodel

import app.domain.UpdateHomeDataAction
import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun updateHomeInfoCoroutine(model: HomeViewModel, json: JSONObject) {
    val useCase = model.homeUseCase
    withContext(Dispatchers.IO) { UpdateHomeDataAction(useCase, json)() }
}
