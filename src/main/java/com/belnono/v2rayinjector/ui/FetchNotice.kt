/*
 * Downloads a notice whose title and message are separated by "$", then stores both in the
 * "belnono-v2ray" shared preferences on the main thread.
 */
package com.belnono.v2rayinjector.ui

import android.content.Context
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.fetchNotice(
    activity: MainActivity,
    url: String
) {
    val text = try {
        URL(url).readText()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    launch(Dispatchers.Main) {
        // The notice is sent as "title$message"
        val parts = text.split("$")
        // A failed download becomes an empty string, which splits into one part, so nothing is
        // stored and any earlier notice stays; text after a second "$" is dropped.
        if (parts.size < 2) {
            return@launch
        }
        val title = parts[0]
        val message = parts[1]
        val editor = activity.getSharedPreferences("belnono-v2ray", Context.MODE_PRIVATE).edit()
        editor.putString("note_title", title).apply()
        editor.putString("note_msg", message).apply()
    }
}
