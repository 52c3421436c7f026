/*
 * Gives prefloader the application context at app start, which SavePref needs first.
 */
package com.evmelin.wallpaper.walls.and.paper

import Utils.prefloader
import android.app.Application

class WallpapersApp : Application() {
    override fun onCreate() {
        super.onCreate()
        prefloader.init(this)
    }
}
