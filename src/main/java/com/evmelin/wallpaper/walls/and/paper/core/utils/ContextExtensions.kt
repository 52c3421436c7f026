/*
 * Small Context helpers: finding the hosting activity, the app's preferences DataStore, a
 * storage-permission check, opening the app's settings page and showing a toast.
 */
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
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Walks the ContextWrapper chain until it reaches a ComponentActivity; returns null if the chain ends
 * elsewhere.
 */
tailrec fun Context.findActivity(): ComponentActivity? {
    // Each wrapper step recurses on baseContext, so an activity wrapped twice is still found. An
    // Application, whose wrapper chain ends in a plain Context, yields null, as HelpersTest
    // checks.
    return when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

/**
 * The delegate gives one DataStore per process, backed by the file wallpaper_prefs. A corrupted
 * file is replaced by empty preferences instead of failing reads.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    "wallpaper_prefs",
    corruptionHandler = ReplaceFileCorruptionHandler {
        emptyPreferences()
    },
)


/**
 * True only when WRITE_EXTERNAL_STORAGE is granted.
 */
fun Context.hasStoragePermission() :Boolean {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

/**
 * Opens this app's details page in system settings, addressed by its package name.
 */
fun Context.openAppSettings() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }.also { startActivity(it) }
}

/**
 * duration defaults to Toast.LENGTH_SHORT; pass Toast.LENGTH_LONG for the longer display.
 */
fun Context.showToast(text : String, duration : Int = Toast.LENGTH_SHORT){
    Toast.makeText(this,text,duration).show()
}
