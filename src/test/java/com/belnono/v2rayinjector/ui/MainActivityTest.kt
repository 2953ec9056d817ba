/*
 * Drives MainActivity under Robolectric against a local HTTP server that answers every path with
 * the body in served and counts requests in reads. Each test starts the activity, clicks views,
 * reads the newest dialog or toast, then checks the shared preferences file and vmess. Work on
 * background threads is awaited with idleUntil, which pumps the main looper between short sleeps.
 */
package com.belnono.v2rayinjector.ui

import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnono.v2rayinjector.R
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("belnono-v2ray", 0)
    private val noticeUrl = URL(app.getString(R.string.notice_url))
    private var served = ""
    private var reads = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", noticeUrl.port), 0).apply {
        createContext("/") {
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write(served.toByteArray()) }
            reads++
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun label(activity: MainActivity) = activity.findViewById<TextView>(R.id.sni_disply)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun idleUntil(done: () -> Boolean) = repeat(50) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!done()) Thread.sleep(20)
    }

    /**
     * Returns what the SNI field held before typing, so callers can check that the dialog is
     * prefilled with the current host.
     */
    private fun editSni(activity: MainActivity, host: String, button: Int): String {
        label(activity).performClick()
        val field = dialog()!!.findViewById<EditText>(R.id.sni_host)!!
        val shown = field.text.toString()
        field.setText(host)
        dialog()!!.getButton(button).performClick()
        idleUntil { true }
        return shown
    }

    @Test
    fun startShowsEmptySniLabel() {
        assertEquals("Empty", label(start()).text.toString())
    }

    @Test
    fun sniSaveShowsHostOnLabelAndConfig() {
        val activity = start()
        editSni(activity, "cdn.example.org", BUTTON_POSITIVE)
        assertEquals("cdn.example.org", label(activity).text.toString())
        assertEquals("cdn.example.org", activity.vmess.requestHost)
    }

    @Test
    fun sniEmptySaveAndResetClearHost() {
        val activity = start()
        // Each round first saves cdn.example.org into a field that must be empty, then clears it
        // either by saving "" or by pressing the neutral button, which ignores the typed x.org.
        for ((typed, button) in listOf("" to BUTTON_POSITIVE, "x.org" to BUTTON_NEUTRAL)) {
            assertEquals("", editSni(activity, "cdn.example.org", BUTTON_POSITIVE))
            assertEquals("cdn.example.org", editSni(activity, typed, button))
            assertEquals("Empty", label(activity).text.toString())
            assertEquals("", activity.vmess.requestHost)
        }
    }

    @Test
    fun sniWhileRunningWarnsAndOpensNothing() {
        val activity = start()
        activity.mainViewModel.isRunning.value = true
        label(activity).performClick()
        assertNull(dialog())
        assertEquals("Service is running, Please stop service first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sniLockedOpensOnlyWithOpenSni() {
        // With isLock alone the dialog stays closed; once isOpenSNI is also "cm", it opens and
        // saving works.
        prefs.edit().putString("isLock", "cm").commit()
        val activity = start()
        label(activity).performClick()
        assertNull(dialog())
        prefs.edit().putString("isOpenSNI", "cm").commit()
        editSni(activity, "cdn.example.org", BUTTON_POSITIVE)
        assertEquals("cdn.example.org", activity.vmess.requestHost)
    }

    @Test
    fun noticeIsFetchedThenShownAtNextStartAndKeptWithoutDollar() {
        served = "Maintenance\$Servers restart at 02:00"
        start()
        idleUntil { prefs.contains("note_msg") }
        // The second start shows the notice stored by the first fetch. Its own fetch of a body
        // without '$' leaves note_msg untouched, and reads reaches 2.
        served = "no separator"
        start()
        idleUntil { false }
        assertEquals(2, reads)
        assertEquals("Maintenance", dialog()!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("Servers restart at 02:00", dialog()!!.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("Servers restart at 02:00", prefs.getString("note_msg", null))
        dialog()!!.getButton(BUTTON_POSITIVE).performClick()
        idleUntil { true }
        assertFalse(dialog()!!.isShowing)
    }

    @Test
    fun importStoresServedConfigAndKeepsItOnFailure() {
        val activity = start()
        served = "{\"add\":\"cdn.example.org\"}"
        // The server returns the same body on /config, so the first import stores served. The
        // empty URL then fails, and custom_config must still hold the first import.
        for (url in listOf(URL(noticeUrl, "/config").toString(), "")) {
            activity.findViewById<Button>(R.id.import_config).performClick()
            val custom = dialog()!!.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!
            (custom.getChildAt(0) as EditText).setText(url)
            dialog()!!.getButton(BUTTON_POSITIVE).performClick()
            idleUntil { false }
            assertEquals(if (url == "") "Failed to import config" else "Config imported", ShadowToast.getTextOfLatestToast())
            assertEquals(served, prefs.getString("custom_config", null))
        }
    }
}
