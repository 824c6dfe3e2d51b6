package app.ui.callbacks

import app.adapter.LibraryListAdapter
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

class PlaylistAdapterLambda(
    val fragment: HistoryFragment,
) : Function1<List<Any?>, Unit> {

    override fun invoke(items: List<Any?>) {
        val context = fragment.context
        val listener = LibrarySelectionListener(fragment)
        // The cast throws if the fragment is detached (null context) or its context is not a
        // FragmentContextWrapper.
        val adapter = LibraryListAdapter(
            context as FragmentContextWrapper,
            items,
            listener
        )

        fragment.adapter = adapter

        val binding = fragment.binding

        binding.recyclerView.setAdapter(fragment.adapter)
    }
}
