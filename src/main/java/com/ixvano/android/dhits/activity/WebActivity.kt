/*
 * Shows a WebViewFragment in the simple layout, handing it the intent's extras as arguments and
 * adding it to the back stack under the tag WebActivity.
 */
package com.ixvano.android.dhits.activity

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.ixvano.android.dhits.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.WebViewFragment

/**
 * WebActivity
 * URLに対してWebViewによるPageを読み込むためのActivity
 */

@AndroidEntryPoint
class WebActivity : Hilt_WebActivity() {
    /**
     * 画面生成
     * @param savedInstanceState 保存したインスタンス
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面タイトル（ActionBarに表示される）を非表示とする
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val fragment : WebViewFragment = WebViewFragment()
        // Every launch extra becomes the fragment's arguments unchanged.
        fragment.arguments = intent.extras
        val transaction : FragmentTransaction  = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, "WebActivity")
            .addToBackStack("WebActivity").commit()
    }

    /**
     * Overrides the base class layout hook with activity_simple.
     */
    override fun setContentView() {
        setContentView(R.layout.activity_simple)
    }
}
