/*
 * Shows a popup page in the simple layout. It chooses CheckPopupFragment when the intent carries a
 * CHECK_KEY string and WebPopupFragment otherwise, giving the chosen fragment the intent's extras
 * as arguments. The can_close extra can block Back presses.
 */
package com.ixvano.android.dhits.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ixvano.android.dhits.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.CheckPopupFragment
import app.ui.WebPopupFragment

/**
 * WebPopupActivity
 * CHECK_KEY の有無により表示するポップアップ用Fragmentを切り替える
 */

@AndroidEntryPoint
class WebPopupActivity : com.ixvano.android.dhits.activity.Hilt_WebPopupActivity() {
    /**
     * 画面生成
     * @param savedInstanceState 保存したインスタンス
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面タイトル（ActionBarに表示される）を非表示とする
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val fragment : Fragment
        // Any non-null CHECK_KEY value selects the check popup, whatever its content.
        if(intent.getStringExtra("CHECK_KEY") == null) {
            fragment = WebPopupFragment()
        }else{
            fragment = CheckPopupFragment()
        }
        fragment.arguments = intent.extras
        val transaction : FragmentTransaction  = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment, "h6")
            .addToBackStack("h6").commit()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_simple)
    }

    override fun onBackPressed() {
        // can_close defaults to true; when it is false, Back is ignored and the activity stays
        // open.
        if(intent.getBooleanExtra("can_close", true)) {
            super.onBackPressed()
        }
    }
}
