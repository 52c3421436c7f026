/*
 * Offers two UI helpers: one sets a popup flag and clears it three seconds later, and a composable
 * wrapper hides the status bar while its content is in composition.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object ViewUtils {
    fun showPopUp(showPopUp: MutableState<Boolean>){
        showPopUp.value = true

        // The reset is posted to the main looper, so the flag clears about 3000 ms later on the
        // main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            showPopUp.value = false
        }, 3000)
    }

    @Composable
    fun HideStatusBarScreen(
        content: @Composable () -> Unit
    ) {
        // Requires the hosting view's context to be an Activity, otherwise this cast throws.
        val window = (LocalView.current.context as Activity).window

        // Keying on Unit runs the effect once on entering composition and disposes only on
        // leaving, not on recomposition.
        DisposableEffect(Unit) {
            // Hide the status bar while this screen is shown
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
            // An edge swipe shows the bar briefly without ending the hidden state.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            onDispose {
                // Bring the status bar back when leaving the screen
                val disposeController = WindowInsetsControllerCompat(window, window.decorView)
                disposeController.show(WindowInsetsCompat.Type.statusBars())
                disposeController.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        content()
    }

}
