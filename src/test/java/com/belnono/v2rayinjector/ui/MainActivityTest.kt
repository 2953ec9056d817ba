package com.belnono.v2rayinjector.ui

import android.widget.TextView
import com.belnono.v2rayinjector.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun label(activity: MainActivity) = activity.findViewById<TextView>(R.id.sni_disply)

    @Test
    fun startShowsEmptySniLabel() {
        assertEquals("Empty", label(start()).text.toString())
    }
}
