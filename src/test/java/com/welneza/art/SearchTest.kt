/*
 * Drives ActivitySearch in Robolectric against TestBackend. submitQuery, also used by the
 * app-start runner, types a query and fires the keyboard's search action. The tests check the
 * launcher hand-off, the close button, a three-column result grid, and the try-again views for
 * empty or failed searches.
 */
package com.welneza.art

import Adapters.WallpaperAdapter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Types [query] and presses the keyboard's search action, then waits until the screen leaves its loading state. */
fun submitQuery(activity: ActivitySearch, query: String) {
    val input = activity.requireViewById<EditText>(R.id.searchInpt)
    input.setText(query)
    // onEditorAction with IME_ACTION_SEARCH runs the field's editor listener, as the keyboard's
    // search key would.
    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    // The progress bar going GONE marks the end of loading, whether results came back or the
    // request failed.
    TestBackend.waitFor { activity.requireViewById<View>(R.id.progressBartt).visibility == View.GONE }
}

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * The image, the two texts and the try-again button, which show together when a search gives
     * no grid.
     */
    private val tryAgainViews = intArrayOf(R.id.imageView, R.id.textView3, R.id.textView4, R.id.tryAgain)

    private fun search(query: String) =
        Robolectric.buildActivity(ActivitySearch::class.java).setup().get().also { submitQuery(it, query) }

    private fun assertVisibility(activity: ActivitySearch, visibility: Int, vararg ids: Int) =
        ids.forEach { assertEquals(visibility, activity.requireViewById<View>(it).visibility) }

    @Test
    fun launcherOpensSearchScreenAndCloseGoesBack() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ActivitySearch::class.java.name, next.component!!.className)
        // MainActivity only forwards: it starts ActivitySearch and finishes itself during
        // onCreate.
        assertTrue(main.isFinishing)

        val search = Robolectric.buildActivity(ActivitySearch::class.java, next).setup().get()
        search.requireViewById<View>(R.id.close).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun resultsFillThreeColumnGrid() {
        TestBackend.stub
        val activity = search("forest")
        val grid = activity.requireViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        // For forest, the adapter must hold wallpapers 1 and 2, in that order.
        assertEquals(listOf("1", "2"), (grid.adapter as WallpaperAdapter).list.map { it.id })
        assertVisibility(activity, View.VISIBLE, R.id.recyclerView)
        assertVisibility(activity, View.GONE, *tryAgainViews)
    }

    @Test
    fun emptyResultAndFailedRequestShowTryAgain() {
        TestBackend.stub
        val empty = search("no such wallpaper")
        assertVisibility(empty, View.VISIBLE, *tryAgainViews)
        assertVisibility(empty, View.GONE, R.id.recyclerView)

        // A failed request inside TestBackend.down must show the same try-again views as an empty
        // result.
        TestBackend.down {
            val failed = search("forest")
            assertVisibility(failed, View.VISIBLE, *tryAgainViews)
            assertVisibility(failed, View.GONE, R.id.recyclerView)
        }
    }
}
