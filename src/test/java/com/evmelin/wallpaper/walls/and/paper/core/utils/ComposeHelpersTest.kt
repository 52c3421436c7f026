/*
 * Runs Compose helpers in a Robolectric ComponentActivity and checks their effects: the
 * grid-bottom check, the resume callback, the status-bar hiding screen and the self-resetting
 * pop-up flag. idle() flushes the main looper so composition and posted work run.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.os.Looper
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComposeHelpersTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun reachedBottomOnlyAtTheEnd() {
        val state = LazyGridState()
        activity.setContent {
            // Sixty 100dp cells in three columns make 20 rows, of which a 300dp grid shows three.
            // So the first screen is not the bottom, and scrolling to item 59, the last one, is.
            LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.size(300.dp), state = state) {
                items(60) { Box(Modifier.size(100.dp)) }
            }
        }
        idle()
        assertFalse(state.reachedBottom())
        runBlocking { state.scrollToItem(59) }
        idle()
        assertTrue(state.reachedBottom())
    }

    @Test
    fun onLifecycleEventRunsOnResume() {
        var resumed = 0
        activity.setContent { OnLifecycleEvent(lifecycleOwner = activity) { resumed++ } }
        idle()
        // The callback fires once on the first resume, then once more after pause and resume,
        // giving 2.
        assertEquals(1, resumed)
        controller.pause().resume()
        idle()
        assertEquals(2, resumed)
    }

    @Test
    fun hideStatusBarScreenHidesTheBarWhileShown() {
        var shown by mutableStateOf(true)
        var padding = 0f
        activity.setContent { if (shown) ViewUtils.HideStatusBarScreen { padding = toPx(8.dp) } }
        idle()
        val statusBars = WindowInsets.Type.statusBars()
        // A masked value of zero means the status bar is requested hidden while the composable is
        // on screen. Its content also ran, with toPx turning 8dp into 8 times the density.
        assertEquals(0, activity.window.insetsController!!.requestedVisibleTypes and statusBars)
        assertEquals(8 * activity.resources.displayMetrics.density, padding)
        // Taking the composable out of composition must request the status bar visible again.
        shown = false
        idle()
        assertEquals(statusBars, activity.window.insetsController!!.requestedVisibleTypes and statusBars)
    }

    @Test
    fun showPopUpGoesBackAfterThreeSeconds() {
        val popUp = mutableStateOf(false)
        ViewUtils.showPopUp(popUp)
        // At 2900ms the flag is still true and by 3100ms it is false, so the reset falls between
        // the two, in line with three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(popUp.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(popUp.value)
    }
}
