package com.belnono.v2rayinjector.ui

import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnono.v2rayinjector.R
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
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("belnono-v2ray", 0)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun label(activity: MainActivity) = activity.findViewById<TextView>(R.id.sni_disply)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun idleUntil(done: () -> Boolean) = repeat(50) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!done()) Thread.sleep(20)
    }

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
        prefs.edit().putString("isLock", "cm").commit()
        val activity = start()
        label(activity).performClick()
        assertNull(dialog())
        prefs.edit().putString("isOpenSNI", "cm").commit()
        editSni(activity, "cdn.example.org", BUTTON_POSITIVE)
        assertEquals("cdn.example.org", activity.vmess.requestHost)
    }
}
