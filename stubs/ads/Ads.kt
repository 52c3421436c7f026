// Stand-in for Google's ad SDK (com.google.android.gms:play-services-ads), which can't be had here.
// Only the members that AppOpenAdManager calls: load hands one ad to the callback on the main thread,
// and show reports the ad as shown to the ad's callback, when one is set.
package com.google.android.gms.ads

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}

    open fun onAdShowedFullScreenContent() {}
}
