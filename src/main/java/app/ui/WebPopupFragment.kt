/*
 * Shows web content as a popup with its own layout, on top of WebViewFragment's handling. Links
 * tapped in the page go out through ACTION_VIEW. Background touches go to CancelTouchListener with
 * the "can_close" flag, and the close icon finishes the hosting activity whatever that flag says.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixvano.android.dhits.R

/**
 * Webコンテンツをポップアップ表示するFragment
 *
 */
internal open class WebPopupFragment : WebViewFragment() {

    /** レイアウトID */
    override val layoutId: Int = R.layout.fragment_web_popup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // ダイアログのタッチや閉じるボタンが操作可能かどうかのフラグ
        val canClose = arguments?.getBoolean("can_close", true)

        // URLタップ時のListener
        uriListener = object : WebViewFragment.UriListener {
            // Links tapped in the page open through ACTION_VIEW. A URI that no app handles is
            // ignored.
            override fun onSelectionUri(uri: Uri) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    // 対応するアプリがない場合は何もしない
                }
            }
        }

        // 背景タッチ時の処理
        view.findViewById<View>(R.id.layout_background).setOnTouchListener(
            CancelTouchListener(
                canClose = canClose,
                fragment = this
            )
        )

        // 閉じるボタン
        view.findViewById<View>(R.id.image_close).setOnClickListener { activity?.finish() }

        return view
    }
}
