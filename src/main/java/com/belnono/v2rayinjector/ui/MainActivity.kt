package com.belnono.v2rayinjector.ui

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.belnono.v2rayinjector.R
import com.belnono.v2rayinjector.dto.AngConfig

class MainActivity : AppCompatActivity() {
    lateinit var mainViewModel: MainViewModel
    val vmess = AngConfig.VmessBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        val prefs = getSharedPreferences("belnono-v2ray", Context.MODE_PRIVATE)
        findViewById<TextView>(R.id.sni_disply).setOnClickListener(SniHostClickListener(this, prefs, vmess))
    }

    fun importCustomizeConfig(text: String) {
    }
}
