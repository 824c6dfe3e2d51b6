/*
 * Puts the given text into the fragment's summary text view.
 */
package app.hilt

/**
 * サブタイトルの更新
 */
class SubtitleTextUpdater(private val fragment: NotificationOtherFragment) :
    (String?) -> Unit {

    /**
     * A null value is passed through to the text view unchanged.
     */
    override fun invoke(text: String?) {
        // サブタイトルにテキストを設定する
        fragment.binding.summaryText.text = text
    }

}
