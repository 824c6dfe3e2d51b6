/*
 * Hosts the search screen. It places a HomeNavigationFragment built with argument 2 in the
 * navigation container and a SearchFragment carrying the intent's extras in the main container,
 * committing both in one back-stack transaction.
 */
package com.ixvano.android.dhits.activity

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.ixvano.android.dhits.R
import dagger.hilt.android.AndroidEntryPoint
import app.fragment.CustomDialogFragment
import search.SearchFragment
import app.ui.HomeNavigationFragment

/**
 * 検索センターActivity
 * 画面上側に検索用のfragmentと、画面上端部、下端部にHeader/Footerのために固定用の
 * fragmentを使用する
 */
@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity() {

    var searchFragment: CustomDialogFragment? = null
    /**
     * 画面生成
     * @param savedInstanceState 保存済みインスタンス
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面タイトル（ActionBarに表示される）を非表示とする
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val navigation : HomeNavigationFragment = HomeNavigationFragment.newInstance(2)
        val fragment : SearchFragment = SearchFragment.create().also {
            // Passing intent.extras unchanged hands every launch extra to the search fragment,
            // such as start_resume and contents_id set by RootActivity.
            it.arguments = intent.extras
        }
        // Only on first creation; after recreation the fragment manager restores the committed
        // fragments, so the newly built instances are dropped.
        if (savedInstanceState == null) {
            val transaction : FragmentTransaction  = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_navigation, navigation, SearchFragment.TAG)
            transaction.replace(R.id.fragment_container, fragment, SearchFragment.TAG)
            transaction.addToBackStack(SearchFragment.TAG)
            transaction.commit()
        }

        // overrideActivityTransition exists only from API 34; passing 0 for both animations turns
        // off the open transition.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            // エンター・エグジットアニメーションを無し
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, 0, 0)
        }
    }

    override fun onDestroy() {
        searchFragment = null
        super.onDestroy()
    }
}
