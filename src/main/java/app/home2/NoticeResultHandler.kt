package app.home2

import com.ixvano.android.dhits.ui.viewmodel.HomeNoticeViewModel

class NoticeResultHandler(val owner: HomeFragment) :
    (HomeNoticeViewModel.AnalyzeJsonData) -> Unit {
    /**
     * Notice JSON is handled by viewModel2, not the notice view model.
     */
    override operator fun invoke(result: HomeNoticeViewModel.AnalyzeJsonData) {
        owner.viewModel2.analyzeNoticeJson(result.json, result.isRefresh)
    }

}
