package search

import app.ui.callback.SearchPagerFragment

/**
 * The search tab's screen: SearchActivity builds it with create() and tags it with TAG. It is the
 * category pager itself.
 */
internal typealias SearchFragment = SearchPagerFragment
