package app.fragment

/**
 * 曲や番組を再生する画面の共通基底クラス。
 */
abstract class BaseFragmentPlayer : BaseFragment()
