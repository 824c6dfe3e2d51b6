/*
 * Fetches banner campaigns on the IO dispatcher, turns each campaign into an adapter item posted
 * to the view model's banner list, then calls the view model's banner request. Some error types
 * still go on to that request without posting banners, while others end the chain and mark banners
 * as not loaded.
 */
package app.viewmodel

import app.domain.GetApiBannerLambda
import app.util.Logger
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun requestAPIBanner(viewModel: MyHitsViewModel, reload: Boolean) {
    val result = withContext(Dispatchers.IO) {
        GetApiBannerLambda(viewModel.myHitsUseCase)()
    }

    if (result is Result.Success<*>) {

        // A success payload with no campaignList array ends the function here, so no list is
        // posted and requestBanners is not called.
        val campaignList = (result.data as JSONObject).optJSONArray("campaignList") ?: return

        val bannerItems = mutableListOf<AdapterItem>()

        val size = campaignList.length()
        // One adapter item per array entry, kept in array order; an empty array still posts an
        // empty list.
        for (i in 0 until size) {

            val map = AdapterItem(111)
            val item = campaignList.optJSONObject(i)
            map.put("banner", Banner(item))

            bannerItems.add(map)
        }

        // postValue hands the list to the main thread later, so observers may receive it after
        // requestBanners has already started.
        viewModel.bannerItems.postValue(bannerItems)

        MyHitsViewModel.requestBanners(viewModel, reload)

    } else if (result is Result.Error<*>) {

        when (result.errorType) {
            // These two error types skip the banner list but still continue to requestBanners.
            Result.ErrorType.RESULT_ERROR,
            Result.ErrorType.RESPONSE_FAILURE -> {

                MyHitsViewModel.requestBanners(viewModel, reload)

            }
            // These error types stop the chain: requestBanners is not called and bannerLoaded
            // becomes false.
            Result.ErrorType.DEFAULT,
            Result.ErrorType.RESPONSE_ERROR -> {

                result.exception
                Logger.logLevel

                viewModel.bannerLoaded = false
            }

            else -> {}
        }

    }
}
