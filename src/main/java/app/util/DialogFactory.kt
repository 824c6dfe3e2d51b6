/*
 * Builds dialog fragments from string resource IDs. Each method resolves the IDs into text and
 * hands it to the fragment, either as Bundle arguments or through AlertDialogFragment.Factory. In
 * the Bundle-based builders, button positions follow one rule: index 0 is positive, 1 is negative
 * and 2 is neutral. Arrays of any other size add no buttons, and null IDs or empty labels leave
 * that button out. Those fragments are returned non-cancelable, so the user must pick a button.
 * Methods that accept a nullable context return null when it is null.
 */
package app.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.StringRes
import com.ixvano.android.dhits.R
import app.dialog.AlertDialogFragment
import app.dialog.CheckDialogFragment
import app.dialog.PlainDialogFragment

/**
 * アラートダイアログ用途共通ファクトリ
 */
object DialogFactory {

    /**
     * 確認ダイアログ（チェック付き）
     */
    fun createConfirmDialog(
        context: Context?,
        @StringRes message: Int,
        checkKey: String,
        @StringRes buttons: Array<Int?>
    ): CheckDialogFragment? {
        // Without a context no text can be resolved, so the method returns null.
        context?.let {
            // Keeps the same length and positions as buttons. An entry stays null where its
            // resource ID is null.
            val buttonLabel = arrayOfNulls<String>(buttons.size)
            buttons.forEachIndexed { index, button ->
                button?.let {
                    buttonLabel[index] = context.getString(button)
                }
            }
            // The title is always the fixed confirm title; callers cannot choose it.
            val title = context.getString(R.string.dialog_title_confirm)
            val bodyText = context.getString(message)
            val checkText = context.getString(R.string.never_ask_again)
            val bundle = Bundle().apply {
                if (!TextUtils.isEmpty(title)) {
                    putString("title", title)
                }
                putString("text", bodyText)
                putString("check_text", checkText)
                // The caller's checkKey is passed unchanged under "key" for CheckDialogFragment to
                // use.
                putString("key", checkKey)
                // Maps positions to button keys. For example, [OK, Cancel] gives positive "OK" and
                // negative "Cancel", while [OK, null] sets only the positive button.
                when (buttonLabel.size) {
                    1 -> {
                        if (!TextUtils.isEmpty(buttonLabel[0])) {
                            putString("positive_button", buttonLabel[0])
                        }
                    }
                    2 -> {
                        if (!TextUtils.isEmpty(buttonLabel[1])) {
                            putString("negative_button", buttonLabel[1])
                        }
                        if (!TextUtils.isEmpty(buttonLabel[0])) {
                            putString("positive_button", buttonLabel[0])
                        }
                    }
                    3 -> {
                        if (!TextUtils.isEmpty(buttonLabel[2])) {
                            putString("neutral_button", buttonLabel[2])
                        }
                        if (!TextUtils.isEmpty(buttonLabel[1])) {
                            putString("negative_button", buttonLabel[1])
                        }
                        if (!TextUtils.isEmpty(buttonLabel[0])) {
                            putString("positive_button", buttonLabel[0])
                        }
                    }
                    else -> {}
                }
            }
            // Not cancelable, so back presses and outside taps do not dismiss it.
            return CheckDialogFragment().apply {
                arguments = bundle
                isCancelable = false
            }
        }
        return null
    }

    /**
     * リスト表示ダイアログ
     */
    fun createListDialog(
        context: Context,
        @StringRes title: Int?,
        @StringRes buttons: Array<Int?>
    ): PlainDialogFragment {
        // Labels are resolved the same way as in createConfirmDialog, but this method needs a
        // non-null context and never returns null.
        val buttonLabel = arrayOfNulls<String>(buttons.size).apply {
            buttons.forEachIndexed { index, button ->
                if (button != null) {
                    this[index] = context.getString(button)
                }
            }
        }
        // A null title ID leaves titleString null, and the "title" entry is then omitted.
        val titleString: String? = title?.let {
            context.getString(it)
        }
        val bundle = Bundle().apply {
            if (!TextUtils.isEmpty(titleString)) {
                putString("title", titleString)
            }
            // The list items always come from the dialog_message_push_check array, with the first
            // item pre-selected. Callers only choose the title and the buttons.
            putInt("items_id", R.array.dialog_message_push_check)
            putInt("checked_item", 0)

            // Uses the same position-to-button mapping as createConfirmDialog.
            when (buttonLabel.size) {
                1 -> {
                    if (!TextUtils.isEmpty(buttonLabel[0])) {
                        putString("positive_button", buttonLabel[0])
                    }
                }
                2 -> {
                    if (!TextUtils.isEmpty(buttonLabel[1])) {
                        putString("negative_button", buttonLabel[1])
                    }
                    if (!TextUtils.isEmpty(buttonLabel[0])) {
                        putString("positive_button", buttonLabel[0])
                    }
                }
                3 -> {
                    if (!TextUtils.isEmpty(buttonLabel[2])) {
                        putString("neutral_button", buttonLabel[2])
                    }
                    if (!TextUtils.isEmpty(buttonLabel[1])) {
                        putString("negative_button", buttonLabel[1])
                    }
                    if (!TextUtils.isEmpty(buttonLabel[0])) {
                        putString("positive_button", buttonLabel[0])
                    }
                }
                else -> {}
            }
        }
        // Also not cancelable, matching the confirm dialog.
        return PlainDialogFragment().apply {
            arguments = bundle
            isCancelable = false
        }
    }

    /**
     * メッセージダイアログ
     */
    fun createMessageDialog(
        context: Context?,
        @StringRes title: Int?,
        @StringRes message: Int?,
        @StringRes buttons: Array<Int?>
    ): AlertDialogFragment? {
        // The same as the extras version, with no extra arguments.
        return createMessageDialogWithArgs(context, title, message, buttons, null)
    }

    /**
     * メッセージダイアログ
     */
    fun createMessageDialogWithArgs(
        context: Context?,
        @StringRes title: Int?,
        @StringRes message: Int?,
        @StringRes buttons: Array<Int?>,
        extras: Bundle?
    ): AlertDialogFragment? {
        context?.let {
            // Null IDs leave null entries in the label array, which is passed to the factory as it
            // is, without the size-based mapping used above.
            val buttonLabel = arrayOfNulls<String>(buttons.size).apply {
                buttons.forEachIndexed { index, button ->
                    if (button != null) {
                        this[index] = context.getString(button)
                    } }
            }
            val titleString = title?.let {
                context.getString(it)
            }
            val messageString = message?.let {
                context.getString(it)
            }
            // Null title or message IDs are passed on as null strings, and extras is forwarded
            // unchanged.
            return AlertDialogFragment.Factory.create(titleString, messageString, buttonLabel, extras)
        }
        return null
    }

    fun createMessageDialogFromStrings(
        title: String?,
        message: String?,
        buttons: Array<String?>,
        extras: Bundle?
    ): AlertDialogFragment? {
        // For text already resolved by the caller. No context or resource lookup is involved, and
        // all arguments go straight to the factory.
        return AlertDialogFragment.Factory.create(title, message, buttons, extras)
    }

}
