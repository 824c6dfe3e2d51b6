package app.viewmodel2

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel

/**
 * ビデオプログラム取得リクエストのサスペンド関数
 */
internal suspend fun VideoProgramPageViewModel.requestProgramVideoInfoJob(
    programId: Long,
    key: String
) {
    when (val response = videoUseCase.requestProgramVideoInfo(programId, key)) {
        is Result.Error -> {
            // Only RESULT_ERROR raises the load-failed event; every other error type goes to the
            // API error event.
            if (response.errorType == Result.ErrorType.RESULT_ERROR) {
                mutableLoadFailedEvent.value = response.errorCode
            } else {
                mutableApiErrorEvent.value = response.errorCode
            }
        }
        is Result.Success -> {
            val result = response.data
            currentVideo = VideoProgramInfo(result)
            // A null video list yields no items; entries are appended, so items already in
            // videoList stay.
            val playlist = currentVideo?.videoList
            val tempVideoList: MutableList<AdapterItem> = ArrayList()
            for (i in playlist.orEmpty()) {
                // Each video is wrapped in an AdapterItem(294) under the key "video".
                val item = AdapterItem(294)
                item["video"] = i
                tempVideoList.add(item)
            }
            if (tempVideoList.isNotEmpty()) {
                for (item in tempVideoList) {
                    videoList.add(item)
                }
            }

            val artistArray = currentVideo?.artistList
            var tempArtistList = ArrayList<AdapterItem>()
            tempArtistList = artistUseCase.parseArtistArray(artistArray, tempArtistList)
            // Artist items are added after all video items, so they follow them.
            if (tempArtistList.isNotEmpty()) {
                for (item in tempArtistList) {
                    videoList.add(item)
                }
            }
            // Fires only after both videos and artists have been added.
            mutableLoadEvent.value = Unit
        }
    }
}
