/*
 * Builds library menu entries by pairing a string array of titles with a typed array of icons by
 * index. The number of titles sets the number of entries.
 */
package app.domain

import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Library
import com.ixvano.android.dhits.data.repository.ResourcesRepository

class LibraryUseCase(
    private val resources: ResourcesRepository,
) {

    private fun createLibraryModel(position: Int, @DrawableRes icon: Int, title: String): Library {
        return Library().apply {
            this.position = position
            this.icon = icon
            this.title = title
        }
    }

    fun getLibraryList(
        @ArrayRes titlesId: Int,
        @ArrayRes iconsId: Int,
    ): ArrayList<Library> {
        val arrayList =
            mutableListOf<Library>()
        val titles = resources.getStringArray(titlesId)
        // The typed array supplies each entry's icon, and the launcher mipmap is used where the
        // entry at that index holds no resource id.
        val icons = resources.obtainTypedArray(iconsId)
        for (position in titles.indices) {
            val item = createLibraryModel(
                position = position,
                icon = icons.getResourceId(position, R.mipmap.ic_launcher),
                title = titles[position]
            )
            arrayList.add(item)
        }
        // Recycling must wait until the loop ends, because a recycled TypedArray can no longer be
        // read.
        icons.recycle()
        return ArrayList(arrayList)
    }
}
