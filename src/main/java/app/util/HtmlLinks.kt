package app.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.util.regex.Pattern

object HtmlLinks {
  class LinkInfo(val tag: String, val url: String, val text: String)

  /**
   * Group 1 is the quoted href and group 2 the link text, which cannot contain '<'. A tag with any
   * attribute after href does not match.
   */
  val linkPattern: Pattern = Pattern.compile("<a\\s+href=['\"]([^'\"]+?)['\"]>([^<]+)</a>")

  /**
   * Each matched anchor is replaced by its text, with a LinkClickSpan that passes its url to
   * callback.
   */
  fun linkify(str: String, callback: (url: String) -> Boolean): SpannableStringBuilder {
    // Escape the anchor tags so that they survive fromHtml as plain text
    val escapedHtml = str.replace("<a ", "&lt;a ", true)
    val escapedAnchors = escapedHtml.replace("</a>", "&lt;/a&gt;", true)
    
    // Parse HTML using HtmlCompat
    val spanned = HtmlCompat.fromHtml(escapedAnchors, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val ssb = SpannableStringBuilder(spanned)
    
    // Find link patterns and apply click spans
    val matcher = linkPattern.matcher(ssb)
    val links = mutableListOf<LinkInfo>()


    /**
     * Matches are collected first because the loop below changes the length of ssb.
     */
    while (matcher.find()) {
      links.add(LinkInfo(matcher.group(0) ?: "", matcher.group(1) ?: "", matcher.group(2) ?: ""))
    }
    
    /**
     * A tag listed twice finds nothing on its second pass, since the first pass already replaced
     * every copy.
     */
    for (link in links) {
      var pattern = link.tag
      // Backslash comes first in this ordered set, so backslashes added for later characters are
      // not escaped again.
      for (char in setOf("\\", ".", "[", "]", "(", ")", "{", "}", "^", "$", "*", "+", "?", "|")) {
        pattern = pattern.replace(char, "\\" + char, false)
      }
      
      // Find and replace all occurrences of the link tag
      val tagMatcher = Pattern.compile(pattern).matcher(ssb)
      var searchFrom = 0
      while (tagMatcher.find(searchFrom)) {
        val start = tagMatcher.start()
        // The inclusive span over the tag range is kept on link.text once that range is replaced.
        val end = tagMatcher.end()
        
        // Apply click span first (before replacing text)
        ssb.setSpan(LinkClickSpan(callback, link), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        
        // Then replace the text
        ssb.replace(start, end, link.text)
        searchFrom = start + link.text.length
      }
    }
    
    return ssb
  }
}
