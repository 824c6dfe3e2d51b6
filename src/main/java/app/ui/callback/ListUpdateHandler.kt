package app.ui.callback

import com.ixvano.android.dhits.data.AdapterItem

class ListUpdateHandler(
    private val fragment: SearchInputFragment,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val programs: List<AdapterItem> = value as List<AdapterItem>
        // The cast fails only if value isn't a List. If handler is null, the update is dropped.
        fragment.handler?.post {
            fragment.showMessageItems(programs)
        }
    }
}
