/*
 * Lists SingleChoice options, each read from an AdapterItem's "single_choice" entry, in three row
 * layouts picked by view type. Holders paint a row by its isValid flag: white text, a checked
 * radio and a red background, or else gray text and the theme's selectable background. Clicks go
 * to choiceListener.onSelect with the row index. The constructor used decides showMark, which only
 * ItemHolder reads.
 */
package app.adapter

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.ColorInt
import app.hilt.ChoiceSelectionListener
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.SingleChoice
import app.viewholder.BaseViewHolder

class SingleChoiceAdapter : ItemAdapter {
    /**
     * True only through the ChoiceSelectionListener constructor; when false, ItemHolder removes
     * the mark view from the layout.
     */
    val showMark: Boolean
    val choiceListener: ChoiceListener?

    constructor(context: Context, list: ArrayList<AdapterItem>?, listener: ChoiceListener?) : super(context, list) {
        choiceListener = listener
        showMark = false
    }

    /**
     * The assignment below compiles only because ChoiceSelectionListener is a ChoiceListener; this
     * form turns the mark column on.
     */
    constructor(
        context: Context,
        list: ArrayList<AdapterItem>?,
        choiceSelectionListener: ChoiceSelectionListener?
    ) : super(context, list) {
        showMark = true
        choiceListener = choiceSelectionListener
    }

    /**
     * Maps view type 283 to ItemHolder, 281 to IndentHolder and 282 to IndexHolder; any other type
     * yields null.
     */
    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder?
    {
        return when (type) {
            283                -> {
                val view = mInflater.inflate(R.layout.item_single_choice, parent, false)

                ItemHolder(view)
            }

            281         -> {
                val view = mInflater.inflate(R.layout.item_single_choice_indent, parent, false)

                IndentHolder(view)
            }

            282          -> {
                val view = mInflater.inflate(R.layout.item_single_choice_index, parent, false)

                IndexHolder(view)
            }

            else                                      -> null
        }
    }

    /**
     * Items without a SingleChoice bind nothing. Categories "I" and "H" only bind. Every other
     * category also wires the radio button, but only when the holder is an ItemHolder, since
     * ItemHolder.bind leaves the radio without a click listener.
     */
    override fun bindItem(vh: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, index: Int)
    {
        val choice = item?.get("single_choice") as SingleChoice?
        choice?.let {
            when (it.category) {
                "I"           -> {
                    vh?.bind(context, item, index)
                }

                "H"   -> {
                    vh?.bind(context, item, index)
                }

                else                                -> {
                    vh?.bind(context, item, index)

                    // ラジオボタンのクリック処理設定
                    (vh as? ItemHolder)?.let {
                        // Reports the index given at bind time, not the holder's current adapter
                        // position.
                        it.radioButton.setOnClickListener { choiceListener?.onSelect(index) }
                    }
                }
            }
        }
    }

    interface ChoiceListener {
        fun onSelect(position: Int)
    }

    /**
     * Plain option row with a mark, a title and a radio button; the lookups are forced non-null,
     * so the layout must contain all three ids.
     */
    inner class ItemHolder(val rootView: View) : BaseViewHolder(rootView) {
        val markView: ImageView = itemView.findViewById(R.id.image_mark)!!
        val titleView: TextView = itemView.findViewById(android.R.id.text1)!!
        val radioButton: RadioButton = itemView.findViewById(R.id.radio_valid)!!

        /**
         * Gives a fresh row the theme's pressed-state background before its first bind.
         */
        init {
            val typedValue = TypedValue()
            rootView.context.theme
                .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            rootView.setBackgroundResource(typedValue.resourceId)
        }

        override fun bind(context: Context?, item: AdapterItem?, index: Int)
        {
            val choice = item?.get("single_choice") as SingleChoice?
            if (choice == null) return

            // アイコン表示設定
            if (!showMark) {
                // GONE frees the mark's space when marks are off, while INVISIBLE keeps the space
                // so unmarked titles line up with marked ones.
                markView.visibility = View.GONE
            } else if (choice.isMark) {
                markView.visibility = View.VISIBLE
            } else {
                markView.visibility = View.INVISIBLE
            }

            titleView.text = choice.text

            // タイトルの文字色
            @ColorInt val txtColor = if (choice.isValid) {
                // Colors are resolved through the adapter's mContext, not the context argument.
                mContext.resources.getColor(R.color.alvono_white, mContext.theme)
            } else {
                mContext.resources.getColor(R.color.alvono_gray, mContext.theme)
            }
            titleView.setTextColor(txtColor)

            // チェック状態の設定
            radioButton.isChecked = choice.isValid

            // 背景色の設定
            if (choice.isValid) {
                rootView.setBackgroundColor(
                    mContext.resources.getColor(R.color.alvono_red, mContext.theme)
                )
            } else {
                // A recycled holder may have been painted red for a valid row, so the selectable
                // background must be restored here or the red would stay.
                val typedValue = TypedValue()
                rootView.context.theme
                    .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                rootView.setBackgroundResource(typedValue.resourceId)
            }

            // Clicking anywhere on the row selects the option too, reporting the same bound index.
            rootView.setOnClickListener { choiceListener?.onSelect(index) }
        }
    }

    /**
     * Paints a row the same way as ItemHolder but has no mark, and it wires its own radio click
     * inside bind.
     */
    inner class IndentHolder(val rootViews: View) : BaseViewHolder(rootViews) {
        val titleView: TextView = itemView.findViewById(android.R.id.text1)!!
        val radioButton: RadioButton = itemView.findViewById(R.id.radio_valid)!!

        init {
            val typedValue = TypedValue()
            rootViews.context.theme
                .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            rootViews.setBackgroundResource(typedValue.resourceId)
        }

        override fun bind(context: Context?, item: AdapterItem?, index: Int)
        {
            val choice = item?.get("single_choice") as SingleChoice?
            if (choice == null) return

            // タイトルの設定
            titleView.text = choice.text


            // タイトルの文字色
            @ColorInt val txtColor = if (choice.isValid) {
                mContext.resources.getColor(R.color.alvono_white, mContext.theme)
            } else {
                mContext.resources.getColor(R.color.alvono_gray, mContext.theme)
            }
            titleView.setTextColor(txtColor)

            // チェック状態の設定
            radioButton.isChecked = choice.isValid

            // ラジオボタンのクリック処理設定
            radioButton.setOnClickListener { choiceListener?.onSelect(index) }

            // 背景色の設定
            if (choice.isValid) {
                rootViews.setBackgroundColor(
                    mContext.resources.getColor(R.color.alvono_red, mContext.theme)
                )
            } else {
                val typedValue = TypedValue()
                rootViews.context.theme
                    .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                rootViews.setBackgroundResource(typedValue.resourceId)
            }

            // 本体のクリック処理設定
            rootViews.setOnClickListener { choiceListener?.onSelect(index) }
        }
    }

    /**
     * Text-only row with no check state, background change or click handling.
     */
    inner class IndexHolder(view: View) : BaseViewHolder(view) {
        val textView: TextView = view.findViewById(android.R.id.text1)!!

        override fun bind(context: Context?, item: AdapterItem?, position: Int)
        {
            val choice = item?.get("single_choice") as SingleChoice?
            if (choice == null) return

            // タイトルの設定
            textView.text = choice.text
        }
    }
}
