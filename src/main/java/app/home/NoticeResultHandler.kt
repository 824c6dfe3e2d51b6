package app.home

import com.ixvano.android.dhits.ui.viewmodel.HomeNoticeViewModel

class NoticeResultHandler(val owner: HomeFragment) :
    (HomeNoticeViewModel.AnalyzeJsonData) -> Unit {
    /**
     * With the notices known, the home view model builds the sections.
     */
    override operator fun invoke(result: HomeNoticeViewModel.AnalyzeJsonData) {
        owner.homeViewModel.analyzeNoticeJson(result.json, result.isRefresh)
    }

}
