package app.ui

import android.content.Context
import app.adapter.ProgramDetailAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel
import dagger.hilt.android.internal.managers.ViewComponentManager

class ProgramPageSetup(
    private val fragment: ProgramDetailFragment,
    private val viewModel: VideoProgramPageViewModel
) : (Unit) -> Unit {

    override fun invoke(p1: Unit) {
        val f = fragment
        // Without a context no adapter is built, so the steps below use whatever adapter the
        // fragment already holds.
        f.context?.let { ctx: Context ->
            val adapter = ProgramDetailAdapter(
                ctx as ViewComponentManager.FragmentContextWrapper,
                f.programViewModel.videoList,
                ArtistSearchItemCallback(f)
            )
            f.adapter = adapter
            val map = AdapterItem(11)
            map["videoProgram"] = f.programViewModel.currentVideo
            f.adapter?.headers?.add(map)
            f.binding.recyclerView.adapter = f.adapter
        }
        // Runs even with no context; the safe call makes it a no-op when no adapter exists.
        f.adapter?.addFooter(AdapterItem(110))
        f.bindProgramInfo(viewModel.currentVideo)
    }
}
