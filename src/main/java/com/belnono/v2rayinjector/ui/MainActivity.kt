/*
 * Builds the main screen and wires three flows around the shared preferences file "belnono-v2ray".
 * Clicking the SNI label is handed to a listener that shares those preferences and the vmess
 * object. The import button asks for a URL and imports from it on an IO thread, and
 * importCustomizeConfig stores the text. At each start it shows the notice saved by an earlier
 * fetch, then starts a new fetch.
 */
package com.belnono.v2rayinjector.ui

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.belnono.v2rayinjector.R
import com.belnono.v2rayinjector.dto.AngConfig
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    lateinit var mainViewModel: MainViewModel
    /**
     * A single instance lives as long as the activity, and the SNI listener gets this same object,
     * so its edits are seen through activity.vmess.
     */
    val vmess = AngConfig.VmessBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // ViewModelProvider(this) gives back the same MainViewModel across configuration changes,
        // so isRunning outlives a rotation.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        val prefs = getSharedPreferences("belnono-v2ray", Context.MODE_PRIVATE)
        findViewById<TextView>(R.id.sni_disply).setOnClickListener(SniHostClickListener(this, prefs, vmess))
        findViewById<Button>(R.id.import_config).setOnClickListener {
            val field = EditText(this)
            AlertDialog.Builder(this)
                .setTitle("Import config from URL")
                .setView(field)
                .setPositiveButton("Import") { _, _ ->
                    val url = field.text.toString()
                    // The field text is read on the main thread before switching to
                    // Dispatchers.IO, because views must not be touched from other threads.
                    CoroutineScope(Dispatchers.IO).launch { importConfigCustomUrl(this@MainActivity, url) }
                }
                .setNegativeButton("Cancel", ImportCancelNoOpListener)
                .show()
        }
        // The notice stored by the last fetch shows now; this start's fetch shows at the next.
        val title = prefs.getString("note_title", null)
        // If only a title is stored, note_msg falls back to "" and the dialog shows an empty body.
        if (title != null) {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(prefs.getString("note_msg", ""))
                .setPositiveButton("OK", OnCreateNoOpListener)
                .show()
        }
        val noticeUrl = getString(R.string.notice_url)
        CoroutineScope(Dispatchers.IO).launch { fetchNotice(this@MainActivity, noticeUrl) }
    }

    /**
     * A non-empty text replaces the previous config outright; apply() writes the preferences file
     * asynchronously.
     */
    fun importCustomizeConfig(text: String) {
        // An empty text is a failed read or an empty field; the config stored before stays.
        if (text.isEmpty()) {
            Toasty.error(this, "Failed to import config", Toast.LENGTH_SHORT, true).show()
        } else {
            getSharedPreferences("belnono-v2ray", Context.MODE_PRIVATE).edit()
                .putString("custom_config", text).apply()
            Toasty.success(this, "Config imported", Toast.LENGTH_SHORT, true).show()
        }
    }
}
