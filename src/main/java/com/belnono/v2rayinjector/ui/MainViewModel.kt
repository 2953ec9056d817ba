/*
 * Holds isRunning, which is null until something sets it; setting it to true blocks SNI edits.
 */
package com.belnono.v2rayinjector.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    val isRunning = MutableLiveData<Boolean>()
}
