package app.hilt

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPreferences
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.StartApp
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.activity.PlayActivity
import com.ixvano.android.dhits.activity.RootActivity
import com.ixvano.android.dhits.activity.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/**
 * Settings are stored where the app reads them: the boot screen chosen in the settings is the tab
 * the next start opens, and the sound quality chosen is the one the streams ask for; the sleep
 * timer's screen shows the timer as it is.
 */
@RunWith(RobolectricTestRunner::class)
class MenuSettingTest {

    private lateinit var activity: MenuActivity

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        idle()
        val menu = activity.getActiveFragment() as ContextFragmentBase
        val list: RecyclerView = menu.binding.toolbarBinding.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.text1).text == activity.getString(R.string.menu_settings_dhits) }
            .performClick()
        idle()
    }

    @After
    fun tearDown() {
        StartApp.Services.destroyAll()
        StubServer.stop()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun settings(): MenuSettingFragment = activity.getActiveFragment() as MenuSettingFragment

    /** The tab the app opens when it is started from the launcher and past its checks. */
    private fun nextStart(): String? {
        val root = Robolectric.buildActivity(RootActivity::class.java, Intent().putExtra("launch", true)).setup().get()
        return shadowOf(root).nextStartedActivity.component?.className
    }

    @Test
    fun theBootScreenChosenIsTheTabOfTheNextStart() {
        settings().requireView().findViewById<android.view.View>(R.id.layout_boot_screen_library).performClick()
        idle()
        assertEquals(PlayActivity::class.java.name, nextStart())

        settings().requireView().findViewById<android.view.View>(R.id.radio_boot_screen_search).performClick()
        idle()
        assertEquals(SearchActivity::class.java.name, nextStart())
    }

    @Test
    fun theSoundQualityChosenIsTheOneStreamsAskFor() {
        assertEquals(128, AppPreferences.getSoundQualityValue(activity))
        settings().requireView().findViewById<android.view.View>(R.id.layout_sound_quality).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView.getChildAt(1), 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(320, AppPreferences.getSoundQualityValue(activity))
        assertEquals(
            settings().viewModel.getSoundQualityTypeName(),
            settings().requireView().findViewById<TextView>(R.id.text_sound_quality).text.toString()
        )
    }

    /** The sleep timer's title and choice follow the timer: chosen, turned off, and run out. */
    @Test
    @Config(shadows = [StartApp.Services::class, StartApp.Services.StopSelf::class, StartApp.Services.StopService::class], instrumentedPackages = ["app.ui"]) // the timer reads the host's clock
    fun theSleepTimersTitleAndChoiceFollowTheTimer() {
        StartApp.host(activity.application) // the device's part: WorkManager's start-up provider, for the player service
        settings().requireView().findViewById<android.view.View>(R.id.layout_sleep_timer).performClick()
        idle()
        val timer = activity.getActiveFragment() as AdapterFragment
        val rows = timer.binding.toolbarBinding.recyclerView
        val choose = { row: Int -> rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick(); idle() }
        val shown = { timer.binding.titleText.text.toString() to (0 until rows.childCount).filter { rows.getChildAt(it).findViewById<android.widget.RadioButton>(R.id.radio_valid).isChecked } }
        val off = activity.getString(R.string.message_sleep_timer_not_set) to listOf(0)
        choose(1) // 5 min
        assertEquals(activity.getString(R.string.message_sleep_timer_remainder, "5") to listOf(1), shown())
        choose(0) // Off
        assertEquals(off, shown())
        choose(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertEquals(off, shown())
    }
}
