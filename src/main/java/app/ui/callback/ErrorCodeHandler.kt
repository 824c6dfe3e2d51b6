/*
 * Passes each observed code to the fragment's showResultCode, with null as the second argument.
 */
package app.ui.callback

import androidx.lifecycle.Observer

class ErrorCodeHandler constructor(val fragment: SearchInputFragment) : Observer<Int> {

    override fun onChanged(value: Int) {
        // 結果コードの詳細表示
        fragment.showResultCode(value, null)
    }
}
