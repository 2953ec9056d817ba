/*
 * Dialog button listener whose click does nothing, for buttons needing no action.
 */
package com.belnono.v2rayinjector.ui

import android.content.DialogInterface

internal object ImportCancelNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
