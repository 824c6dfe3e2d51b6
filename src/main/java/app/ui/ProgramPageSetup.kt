package app.ui

import app.adapter.VideoProgramPageAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel

/**
 * Runs when program_video_info has answered: builds the video program page's list (the program
 * header, the videos, the artists and the footer) and binds the header again.
 */
class ProgramPageSetup(
    private val fragment: VideoProgramPageFragment,
    private val viewModel: VideoProgramPageViewModel
) : (Unit) -> Unit {

    override fun invoke(p1: Unit) {
        val binding = fragment.binding ?: return
        // Without a context no adapter is built, so the steps below use whatever adapter the
        // fragment already holds.
        fragment.context?.let { ctx ->
            val adapter = VideoProgramPageAdapter(ctx, viewModel.videoList, ArtistSearchItemCallback(fragment))
            fragment.adapter = adapter
            val map = AdapterItem(11)
            map["videoProgram"] = viewModel.currentVideo
            adapter.headers.add(map)
            binding.recyclerView.adapter = adapter
        }
        // Runs even with no context; the safe call makes it a no-op when no adapter exists.
        fragment.adapter?.addFooter(AdapterItem(110))
        fragment.bindProgramInfo(viewModel.currentVideo)
    }
}
