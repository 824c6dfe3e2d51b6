/*
 * Fills the notice detail view from a Notice: title, body with links sent to LinkClickHandler, and
 * the open date. It also sets an optional link area that shows an image, a text link, or nothing.
 * It stores the link URL on the fragment and marks an unread notice read through the view model. A
 * null notice leaves the view unchanged.
 */
package app.hilt

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import app.util.HtmlLinks
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NoticeBinder(private val fragment: NoticeFragment) : (Notice?) -> Unit { override fun invoke(p1: Notice?) {
    p1?.let { n ->
        fragment.binding.textQuaternary.setText(n.title)
        val text = n.text
        // A null body becomes empty text, so linkify always receives a string.
        val t = text ?: ""
        val linkify = HtmlLinks.linkify(t, LinkClickHandler(fragment))
        fragment.binding.textTertiary.setText(linkify)
        // Without LinkMovementMethod the linkified spans would not respond to taps.
        fragment.binding.textTertiary.setMovementMethod(LinkMovementMethod.getInstance())
        val dateModified = Calendar.getInstance()
        dateModified.setTimeInMillis(n.openDate)
        // Month and day are not zero-padded, so the fifth day of the third month prints as
        // year.3.5.
        val format = SimpleDateFormat("yyyy.M.d", Locale.getDefault())
        val dateText = format.format(dateModified.time)
        fragment.binding.textPrimary.setText(dateText)
        fragment.noticeLinkUrl = n.linkUrl
        val imgUrl = n.linkImageUrl
        val txtUrl = n.linkName
        // An image URL takes precedence over link text; the divider is shown whenever either one
        // is present.
        if (!imgUrl.isNullOrEmpty()) {
            fragment.binding.contentLayout.setVisibility(View.VISIBLE)
            fragment.binding.textSecondary.setVisibility(View.GONE)
            fragment.binding.imageView.setVisibility(View.VISIBLE)
            fragment.binding.dividerBinding.contentView.setVisibility(View.VISIBLE)
            ImageUtils.loadImage(fragment.requireContext(), fragment.binding.imageView, imgUrl, 2, R.drawable.now_loading_noimage_600x400)
        } else if (!TextUtils.isEmpty(txtUrl)) {
            fragment.binding.contentLayout.setVisibility(View.VISIBLE)
            fragment.binding.textSecondary.setVisibility(View.VISIBLE)
            fragment.binding.textSecondary.setText(txtUrl)
            fragment.binding.imageView.setVisibility(View.GONE)
            fragment.binding.dividerBinding.contentView.setVisibility(View.VISIBLE)
        } else {
            fragment.binding.contentLayout.setVisibility(View.GONE)
            fragment.binding.textSecondary.setVisibility(View.GONE)
            fragment.binding.imageView.setVisibility(View.GONE)
            fragment.binding.dividerBinding.contentView.setVisibility(View.GONE)
        }
        // Only unread notices call setNoticeRead, so reopening a read notice writes nothing.
        if (!n.isRead) {
            (fragment.noticeViewModel.value as NoticeViewModel).setNoticeRead(n)
        }
    }
} }
