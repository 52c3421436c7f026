/*
 * Drives AppOpenAdManager on a Robolectric activity and checks when an ad loads and shows. idle()
 * runs the main looper so the manager's load can finish.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppOpenAdManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = AppOpenAdManager()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstAdShowsAtOnceAndAShowingAdIsNotShownAgain() {
        // With a WebView package installed, the first call starts a load that shows the ad at once
        // after the looper idles. The other test shows that without it nothing loads.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        manager.showAdIfAvailable(activity)
        assertTrue(manager.isLoadingAd)
        idle()
        assertFalse(manager.isLoadingAd)
        assertTrue(manager.adShowed)
        assertTrue(manager.isShowingAd)
        assertTrue(manager.isAdAvailable())

        manager.showAdIfAvailable(activity)
        assertTrue(manager.isShowingAd)
        // Clearing adShowed while isShowingAd is still true must not lead to a new show or load:
        // after idling, adShowed stays false.
        manager.adShowed = false
        manager.showAdIfAvailable(activity)
        idle()
        assertFalse(manager.adShowed)
        assertFalse(manager.isLoadingAd)
    }

    @Test
    fun nothingLoadsWithoutWebView() {
        manager.showAdIfAvailable(activity)
        idle()
        assertFalse(manager.isLoadingAd)
        assertFalse(manager.isAdAvailable())
        assertFalse(manager.adShowed)
    }
}
