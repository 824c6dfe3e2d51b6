/*
 * A clickable span that passes its link's url to the callback and ignores the Boolean result.
 */
package app.util

import android.text.style.ClickableSpan
import android.view.View

class LinkClickSpan(val callback: (url: String) -> Boolean, val link: HtmlLinks.LinkInfo) :
  ClickableSpan() {

  override fun onClick(textView: View) {
    callback(link.url)
  }
}
