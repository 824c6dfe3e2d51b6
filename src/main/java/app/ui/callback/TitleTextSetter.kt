/*
 * Copies each display name it receives, null included, into the text of textPrimary.
 */
package app.ui.callback

/** 表示テキストのセッター。 */
class TitleTextSetter(val owner: ArtistFragment) : (String?) -> Unit {
    override fun invoke(displayName: String?) {
        owner.binding.textPrimary.text = displayName
    }
}
