package com.belnono.v2rayinjector.ui

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.belnono.v2rayinjector.R
import com.belnono.v2rayinjector.dto.AngConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    lateinit var mainViewModel: MainViewModel
    val vmess = AngConfig.VmessBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        val prefs = getSharedPreferences("belnono-v2ray", Context.MODE_PRIVATE)
        findViewById<TextView>(R.id.sni_disply).setOnClickListener(SniHostClickListener(this, prefs, vmess))
        // The notice stored by the last fetch shows now; this start's fetch shows at the next.
        val title = prefs.getString("note_title", null)
        if (title != null) {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(prefs.getString("note_msg", ""))
                .setPositiveButton("OK", OnCreateNoOpListener)
                .show()
        }
        val noticeUrl = getString(R.string.notice_url)
        CoroutineScope(Dispatchers.IO).launch { fetchNotifi(this@MainActivity, noticeUrl) }
    }

    fun importCustomizeConfig(text: String) {
    }
}
