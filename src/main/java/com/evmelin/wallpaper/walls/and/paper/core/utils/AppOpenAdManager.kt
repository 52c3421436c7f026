/*
 * Loads one app-open ad, keeps it for up to four hours and shows it over an activity, loading a
 * new one after each dismissal or failed show. loadAd and showAdIfAvailable call each other: a
 * show with no fresh ad starts a load, and the load callback shows the ad only while adShowed is
 * false. isLoadingAd and isShowingAd stop overlapping requests and double shows, and loadTime
 * records the last successful load. Loads started from showAdIfAvailable or after a failed show
 * are skipped when the WebView package is absent.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.evmelin.wallpaper.walls.and.paper.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager {

    /**
     * Holds the ad between load and show; the show callbacks set it to null so isAdAvailable turns
     * false.
     */
    private var appOpenAd: AppOpenAd? = null
    var isLoadingAd: Boolean = false

    var isShowingAd: Boolean = false
    var adShowed = false

    fun isAdAvailable(): Boolean {
        // A held ad counts only if it loaded under 4 hours (14,400,000 ms) ago; an older one stays
        // held until loadAd's callback replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /**
     * Looks the package up by name; NameNotFoundException means it is absent.
     */
    fun isWebViewInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.google.android.webview", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun loadAd(activity: Activity) {
        // Keeps one request in flight at a time and keeps a fresh held ad from being replaced.
        if (isLoadingAd || isAdAvailable()) {
            return
        }
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            activity,
            activity.getString(R.string.add_id_common_openapp_onstart),
            request,
            object :
                AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Clearing the flag lets a later loadAd or showAdIfAvailable try again;
                    // nothing retries from here.
                    isLoadingAd = false
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.message)
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time
                    // Only the first successful load shows straight away, through showAdIfAvailable;
                    // adShowed is set before show, so later loads just keep the ad for it.
                    if (!adShowed) {
                        adShowed = true
                        showAdIfAvailable(activity)
                    }
                    Log.d(LOG_TAG, "onAdLoaded.")
                }
            },
        )
    }

    private var loadTime: Long = 0L

    fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: a load 3 hours ago gives 10,800,000 ms, below 4 × 3,600,000, so the result is
        // true.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    fun showAdIfAvailable(activity: Activity) {
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.")
            return
        }
        // With no fresh ad, a load starts instead, and onAdLoaded shows it only if adShowed is
        // still false.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.")
            if (isWebViewInstalled(activity)) {
                loadAd(activity)
            } else {
                Log.d(LOG_TAG, "WebView is not installed!")
            }
            return
        }

        Log.d(LOG_TAG, "Will show ad.")
        appOpenAd!!.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set to null before loadAd so the isAdAvailable guard there lets the new load
                    // through.
                    appOpenAd = null
                    isShowingAd = false
                    Log.d(LOG_TAG, "onAdDismissedFullScreenContent.")
                    loadAd(activity)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Set to null for the same reason, so the reload below is not blocked by the
                    // stale ad.
                    appOpenAd = null
                    isShowingAd = false

                    Log.d(
                        LOG_TAG,
                        "onAdFailedToShowFullScreenContent: " + adError.message,
                    )

                    if (isWebViewInstalled(activity)) {
                        loadAd(activity)
                    } else {
                        Log.d(LOG_TAG, "WebView is not installed!")
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(LOG_TAG, "onAdShowedFullScreenContent.")
                    // Setting adShowed here also means later loads keep their ad instead of
                    // showing it at once.
                    adShowed = true
                }
            }
        // Set before show so a call that arrives during show returns at the first guard.
        isShowingAd = true
        appOpenAd!!.show(activity)
    }

    companion object {
        private const val LOG_TAG = "AppOpenAdManager"
    }
}
