package app.fragment

/**
 * 一覧を表示する画面の共通基底クラス。
 */
abstract class BaseListFragment : BaseFragment()
