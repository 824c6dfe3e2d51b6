/*
 * Holds the search screen's word list and typed text as plain mutable fields that stay null until
 * the screen sets them. The three use cases are exposed as internal for module code.
 */
package com.ixvano.android.dhits.ui.viewmodel

import com.ixvano.android.dhits.data.AdapterItem
import androidx.lifecycle.ViewModel
import app.domain.MyHitsSortController
import app.domain.SearchConditionMatcher
import app.domain.SearchUseCase

/**
 * library画面
 * 検索入力画面表示
 */
class LibrarySearchInputViewModel(
    internal val preferenceUseCase: MyHitsSortController,
    internal val librarySearchUseCase: SearchUseCase,
    internal val stringUseCase: SearchConditionMatcher
) : ViewModel() {
    var searchWords: ArrayList<AdapterItem>? = null
    var searchText: String? = null

}
