/*
 * Handles a click on the SNI host control by opening a dialog that edits the vmess bean's request
 * host and mirrors it in the sni_disply text view, where "Empty" means no host. Editing is refused
 * with a warning while the service runs. When the isLock preference is "cm", the dialog also
 * requires isOpenSNI to be "cm". Otherwise both branches build the same dialog.
 */
package com.belnono.v2rayinjector.ui

import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.belnono.v2rayinjector.R
import com.belnono.v2rayinjector.dto.AngConfig
import es.dmoral.toasty.Toasty

/**
 * requestHost is assigned on the bean in place on Save or Reset. The value is not written to prefs
 * here.
 */
internal class SniHostClickListener(
    private val activity: MainActivity,
    private val prefs: SharedPreferences,
    private val vmess: AngConfig.VmessBean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only a value of true blocks editing, so null or false falls through to the preference
        // checks.
        if (activity.mainViewModel.isRunning.value == true) {
            Toasty.warning(
                activity,
                "Service is running, Please stop service first",
                Toast.LENGTH_SHORT,
                true
            ).show()
        } else if (prefs.getString("isLock", "") == "cm") {
            // A missing isOpenSNI reads as "", so with the lock set the click silently does
            // nothing unless it is exactly "cm".
            if (prefs.getString("isOpenSNI", "") != "cm") {
                return
            }

            val builder = AlertDialog.Builder(activity)
            // The layout is inflated with a null parent because the dialog supplies its own
            // container.
            val dialoglayout = activity.layoutInflater.inflate(R.layout.sni_host, null)
            builder.setTitle("SNI Host")
            builder.setView(dialoglayout)
            // The field is prefilled from the displayed host. The "Empty" placeholder becomes a
            // blank field, so it is never saved as a host name.
            if (activity.findViewById<TextView>(R.id.sni_disply).text.toString()
                    .equals("Empty")
            ) {
                dialoglayout.findViewById<EditText>(R.id.sni_host).setText("")
            } else {
                dialoglayout.findViewById<EditText>(R.id.sni_host).setText(
                    activity.findViewById<TextView>(R.id.sni_disply).text.toString()
                )
            }
            builder.setPositiveButton(
                "Save"
            ) { _, _ ->
                if (dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString().length == 0) {
                    activity.findViewById<TextView>(R.id.sni_disply).text = "Empty"
                    vmess.requestHost =
                        dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString()
                } else {
                    activity.findViewById<TextView>(R.id.sni_disply).text =
                        dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString()
                    vmess.requestHost =
                        dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString()
                }
            }
            // Cancel leaves both the view and the bean unchanged.
            builder.setNegativeButton("Cancel") { _, _ ->
            }
            // Reset clears the host without reading the field, even if something was typed.
            builder.setNeutralButton("Reset") { _, _ ->
                activity.findViewById<TextView>(R.id.sni_disply).text = "Empty"
                vmess.requestHost = ""
            }
            builder.create().show()
        } else {
            // This is the same dialog as the locked branch, without the isOpenSNI check.
            val builder = AlertDialog.Builder(activity)
            val dialoglayout = activity.layoutInflater.inflate(R.layout.sni_host, null)
            builder.setTitle("SNI Host")
            builder.setView(dialoglayout)
            if (activity.findViewById<TextView>(R.id.sni_disply).text.toString()
                    .equals("Empty")
            ) {
                dialoglayout.findViewById<EditText>(R.id.sni_host).setText("")
            } else {
                dialoglayout.findViewById<EditText>(R.id.sni_host).setText(
                    activity.findViewById<TextView>(R.id.sni_disply).text.toString()
                )
            }
            builder.setPositiveButton(
                "Save"
            ) { _, _ ->
                if (dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString().length == 0) {
                    activity.findViewById<TextView>(R.id.sni_disply).text = "Empty"
                    vmess.requestHost =
                        dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString()
                } else {
                    activity.findViewById<TextView>(R.id.sni_disply).text =
                        dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString()
                    vmess.requestHost =
                        dialoglayout.findViewById<EditText>(R.id.sni_host).text.toString()
                }
            }
            builder.setNegativeButton("Cancel") { _, _ ->
            }
            builder.setNeutralButton("Reset") { _, _ ->
                activity.findViewById<TextView>(R.id.sni_disply).text = "Empty"
                vmess.requestHost = ""
            }
            builder.create().show()
        }
    }
}
