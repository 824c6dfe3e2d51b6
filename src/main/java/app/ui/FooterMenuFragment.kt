/*
 * Shows a menu panel that slides in from the bottom over a background faded to partial opacity.
 * The panel's items come as integer menu-type codes, with a title, in the fragment arguments.
 * onCreate reads the arguments, and onCreateView inflates the base layout and keeps its
 * containers. onResume rebuilds the items with populateMenu and, the first time the panel becomes
 * visible, starts both animations. The animationStarted flag is shared with
 * FooterMenuAnimationListener and blocks a second slide-in while one runs. onDestroyView drops
 * every held view.
 */
package app.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.adapter.ClickHandler
import app.adapter.MultiClickListener
import app.fragment.ActionClickListener
import app.util.AppPreferences
import com.ixvano.android.dhits.R

class FooterMenuFragment : Fragment() {
    /**
     * This is the sliding panel. onResume brings it to the front and makes it visible.
     */
    var menuLayout: LinearLayout? = null
    /**
     * Receives one inflated row per three menu types and is emptied at the start of each
     * populateMenu.
     */
    var menuItemLayout: LinearLayout? = null
    /**
     * The full-screen layer that is faded in behind the panel and whose taps go to
     * ActionClickListener.
     */
    var backgroundView: View? = null
    var title: String? = null
    var menuTypes: ArrayList<Int>? = null
    /**
     * Set in onCreateView and used by populateMenu to inflate rows; it is null after
     * onDestroyView.
     */
    var lineInflater: LayoutInflater? = null
    var listener: OnMenuItemClickListener? = null
    /**
     * Set when the slide-in starts and cleared by FooterMenuAnimationListener when it ends.
     */
    var animationStarted: Boolean = false

    interface DismissListener {
        fun onDismiss()
    }

    interface OnMenuItemClickListener {
        fun onItemClick(id: Int, view: View)
    }

    /** Fills the menu with lines of up to three items and highlights the currently selected type. */
    fun populateMenu(menuTypes: List<Int?>?) {
        if (menuTypes == null) {
            return
        }
        // Without a context no colours or preferences can be read, so the menu is left as it was.
        val context = context ?: return
        // Clearing first keeps repeated onResume calls from stacking duplicate rows.
        menuItemLayout?.removeAllViews()
        val selectedType: Int = AppPreferences.getSelectedMenuType(context)
        var count = 0
        // Types fill rows three at a time. For example, 7 types give rows of 3, 3 and 1, and in
        // the last row only the first slot is made visible here.
        while (count < menuTypes.size) {
            val line: View = lineInflater?.inflate(R.layout.footer_menu_line, null, false) ?: continue
            menuItemLayout?.addView(line)
            var column = 0
            while (column < 3 && count < menuTypes.size) {
                // A null entry becomes 0, which matches no known code.
                val menuType: Int = menuTypes[count++] ?: 0
                val itemId: Int = when (column) {
                    0 -> R.id.footer_menu_item_01
                    1 -> R.id.footer_menu_item_02
                    else -> R.id.footer_menu_item_03
                }
                val itemView: View = line.findViewById(itemId) ?: continue
                itemView.visibility = View.VISIBLE
                val isSelected: Boolean = menuType == selectedType
                val textRes: Int
                val iconRes: Int
                // Ascending codes (201, 211, 231, 241) and 221 switch icons on selection.
                // Descending codes (202, 212, 232, 242) always use their selected icon. 251 shares
                // the custom icons with 221.
                when (menuType) {
                    201 -> {
                        textRes = R.string.my_hits_menu_artist
                        iconRes = if (isSelected) R.drawable.menu_button_artist_asc_select else R.drawable.menu_button_artist_asc
                    }
                    202 -> {
                        textRes = R.string.my_hits_menu_artist
                        iconRes = R.drawable.menu_button_artist_desc_select
                    }
                    211 -> {
                        textRes = R.string.my_hits_menu_music
                        iconRes = if (isSelected) R.drawable.menu_button_alphabet_asc_select else R.drawable.menu_button_alphabet_asc
                    }
                    212 -> {
                        textRes = R.string.my_hits_menu_music
                        iconRes = R.drawable.menu_button_alphabet_desc_select
                    }
                    221 -> {
                        textRes = R.string.my_hits_menu_custom
                        iconRes = if (isSelected) R.drawable.menu_button_custom_select else R.drawable.menu_button_custom
                    }
                    251 -> {
                        textRes = R.string.my_hits_menu_sort_delete
                        iconRes = if (isSelected) R.drawable.menu_button_custom_select else R.drawable.menu_button_custom
                    }
                    231 -> {
                        textRes = R.string.my_hits_menu_register
                        iconRes = if (isSelected) R.drawable.menu_button_registered_asc_select else R.drawable.menu_button_registered_asc
                    }
                    232 -> {
                        textRes = R.string.my_hits_menu_register
                        iconRes = R.drawable.menu_button_registered_desc_select
                    }
                    241 -> {
                        textRes = R.string.my_hits_menu_play_count
                        iconRes = if (isSelected) R.drawable.menu_button_play_count_asc_select else R.drawable.menu_button_play_count_asc
                    }
                    242 -> {
                        textRes = R.string.my_hits_menu_play_count
                        iconRes = R.drawable.menu_button_play_count_desc_select
                    }
                    301 -> {
                        textRes = R.string.playlist_edit
                        iconRes = R.drawable.menu_button_custom
                    }
                    302 -> {
                        textRes = R.string.playlist_delete
                        iconRes = R.drawable.menu_button_custom
                    }
                    101 -> {
                        textRes = R.string.common_menu_lyric
                        iconRes = R.drawable.ic_vector_lyrics_gray
                    }
                    102 -> {
                        textRes = R.string.common_menu_artist_page
                        iconRes = R.drawable.ic_vector_artist_favorite_dark_gray
                    }
                    103 -> {
                        textRes = R.string.common_menu_share
                        iconRes = R.drawable.ic_vector_share_android
                    }
                    104 -> {
                        textRes = R.string.common_menu_music_page
                        iconRes = R.drawable.ic_vector_song_gray
                    }
                    105 -> {
                        textRes = R.string.common_menu_program_page
                        iconRes = R.drawable.menu_button_program
                    }
                    106 -> {
                        textRes = R.string.common_menu_stop_player
                        iconRes = R.drawable.menu_button_close
                    }
                    107 -> {
                        textRes = R.string.common_menu_trial_music
                        iconRes = R.drawable.ic_vector_play_outline_dark_gray
                    }
                    401 -> {
                        textRes = R.string.my_page_all
                        iconRes = R.drawable.ic_vector_song_gray
                    }
                    402 -> {
                        textRes = R.string.my_page_month
                        iconRes = R.drawable.ic_vector_song_gray
                    }
                    403 -> {
                        textRes = R.string.my_page_season
                        iconRes = R.drawable.ic_vector_song_gray
                    }
                    else -> {
                        textRes = 0
                        iconRes = 0
                    }
                }
                (itemView.findViewById<View>(R.id.item_image) as ImageView).setImageResource(iconRes)
                // Each item's listener carries that item's menu-type code.
                itemView.setOnClickListener(MultiClickListener(this, menuType, 2))
                val textView = itemView.findViewById<View>(R.id.item_text) as TextView
                textView.setText(textRes)
                val background: View = itemView.findViewById(R.id.item_background) ?: continue
                // The selected type is drawn as white text on red, and every other type as gray
                // text on light gray.
                if (isSelected) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    background.setBackgroundColor(ContextCompat.getColor(context, R.color.alvono_red))
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.alvono_gray))
                    background.setBackgroundColor(ContextCompat.getColor(context, R.color.alvono_light_gray))
                }
                column++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, title and menuTypes stay null, and populateMenu then returns without
        // building anything.
        val arguments: Bundle? = arguments
        if (arguments != null) {
            title = arguments.getString("argument_menu_title")
            menuTypes = arguments.getIntegerArrayList("argument_menu_types")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is kept for populateMenu, which inflates each row without a parent.
        val baseInflater: LayoutInflater = LayoutInflater.from(context)
        lineInflater = baseInflater
        val view: View = baseInflater.inflate(R.layout.footer_menu_base, container, false)
        // The base layout must contain layout_background, or this throws.
        val background: View = view.findViewById(R.id.layout_background)!!
        background.setOnClickListener(ActionClickListener(this, 6))
        backgroundView = background
        (view.findViewById<View>(R.id.text_title) as TextView).text = title
        (view.findViewById<View>(R.id.text_title) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        // The close image and the background tap both pass the code 6 to their handlers.
        view.findViewById<View>(R.id.image_close)?.setOnClickListener(ClickHandler(this, 6))
        val menu = view.findViewById<View>(R.id.layout_menu) as LinearLayout
        menu.setOnClickListener(FooterMenuClickListener(0))
        menuLayout = menu
        menuItemLayout = view.findViewById<View>(R.id.layout_menu_item) as LinearLayout
        return view
    }

    /**
     * Drops every view reference and the item listener, so a caller must set
     * listener again after the view is recreated.
     */
    override fun onDestroyView() {
        // The background's click listener is removed before the reference is dropped.
        backgroundView?.setOnClickListener(null)
        backgroundView = null
        menuLayout = null
        menuItemLayout = null
        listener = null
        lineInflater = null
        super.onDestroyView()
    }

    /**
     * The menu is rebuilt on every resume, so a changed selected type in the preferences shows up.
     */
    override fun onResume() {
        super.onResume()
        populateMenu(menuTypes)
        synchronized(this) {
            val menu: View? = menuLayout
            if (menu != null) {
                menu.bringToFront()
                // The animations run only when the panel is not yet visible, so resuming with the
                // menu already shown only refreshes the items.
                if (menu.visibility != View.VISIBLE) {
                    menu.visibility = View.VISIBLE
                    if (!animationStarted) {
                        animationStarted = true
                        // The background fades from 0 to 0.3 opacity over 300 ms, and fillAfter
                        // holds it at 0.3 afterwards.
                        val fadeIn = AlphaAnimation(0.0f, 0.3f)
                        fadeIn.duration = 300L
                        fadeIn.fillAfter = true
                        backgroundView?.startAnimation(fadeIn)
                        val slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom)
                        // The listener clears animationStarted when the slide ends.
                        slideIn.setAnimationListener(FooterMenuAnimationListener(this))
                        menu.startAnimation(slideIn)
                    }
                }
            }
        }
    }
}

/**
 * Clears the animation flag when the slide-in ends, so a later hide can animate.
 */
internal class FooterMenuAnimationListener(private val owner: FooterMenuFragment) : Animation.AnimationListener {
    /**
     * Only the end of the animation matters here; the start and repeat callbacks do nothing.
     */
    override fun onAnimationEnd(animation: Animation) {
        owner.animationStarted = false
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}
}

/**
 * Consumes taps on the menu panel so they do not reach the dimmed background behind it.
 */
internal class FooterMenuClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
