/*
 * Shows the sleep timer screen. It places a HomeNavigationFragment built with argument 2 in the
 * navigation container and an AdapterFragment in the main container, committing both in one
 * back-stack transaction.
 */
package com.ixvano.android.dhits.activity

import android.os.Bundle
import com.ixvano.android.dhits.R
import dagger.hilt.android.AndroidEntryPoint
import app.hilt.AdapterFragment
import app.ui.HomeNavigationFragment

/**
 * スリープタイマーアクティビティ
 * 画面上側に「残り」タイマーfragmentと、画面上端部、下端部にHeader/Footerのために固定用の
 * fragmentを使用する
 */
@AndroidEntryPoint
class SleepTimerActivity : Hilt_SleepTimerActivity() {

    /**
     * 画面生成
     * @param savedInstanceState 保存済みインスタンス
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面タイトル（ActionBarに表示される）を非表示とする
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val navigation : HomeNavigationFragment = HomeNavigationFragment.newInstance(2)
        val fragment : AdapterFragment = AdapterFragment()

        // Skipped when restoring state, since the fragment manager brings back the fragments
        // committed the first time; both are tagged AdapterFragment.TAG.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_navigation, navigation, AdapterFragment.TAG)
            transaction.replace(R.id.fragment_container, fragment, AdapterFragment.TAG)
            transaction.addToBackStack(AdapterFragment.TAG)
            transaction.commit()
        }
    }

}
