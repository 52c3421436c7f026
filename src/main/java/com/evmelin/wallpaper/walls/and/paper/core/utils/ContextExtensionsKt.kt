package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.datastore.core.DataStore
import B0.u
import J.d_2
import c.n_2
import c0.b_2
import c0.g_2

/**
 * Walks the ContextWrapper chain until it reaches an n_2; returns null if the chain ends
 * elsewhere.
 */
tailrec fun Context.findActivity(): n_2? {
    return when (this) {
        is n_2 -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

val Context.dataStore: DataStore<g_2> by j3.a_2.u(
    "wallpaper_prefs",
    u {
        b_2(true)
    },
)


/**
 * True only when WRITE_EXTERNAL_STORAGE is granted.
 */
fun Context.hasStoragePermission() :Boolean {
    return d_2.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        d_2.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

/**
 * Opens this app's details page in system settings, addressed by its package name.
 */
fun Context.openAppSettings() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }.also { startActivity(it) }
}

fun Context.showToast(text : String, duration : Int = Toast.LENGTH_SHORT){
    Toast.makeText(this,text,duration).show()
}
