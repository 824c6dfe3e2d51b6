package app.hilt

/**
 * myヒッツ履歴の期間一覧画面。HiltBaseFragmentBetaが注入する画面で、実体はMyHitsHistoryTermFragment。
 */
typealias AdapterListFragment = MyHitsHistoryTermFragment
