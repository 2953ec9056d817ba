/*
 * Downloads configuration text from a URL and hands it to the activity's custom config import on
 * the main thread; a failed download hands over an empty string instead of skipping the import.
 */
package com.belnono.v2rayinjector.ui

import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.importConfigCustomUrl(activity: MainActivity, url: String) {
    val configText = try {
        URL(url).readText()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    launch(Dispatchers.Main) {
        activity.importCustomizeConfig(configText)
    }
}
