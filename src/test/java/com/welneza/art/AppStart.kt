package com.welneza.art

import Adapters.WallpaperAdapter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (README): runs the app in Robolectric against the backend stand-in, launcher first, as Android
 * does; types the query given as -Dquery, presses the keyboard's search action and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun run() {
        val query = System.getProperty("query", "forest")
        println("Backend stand-in: " + TestBackend.url(""))
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val search = Robolectric.buildActivity(ActivitySearch::class.java, shadowOf(main).nextStartedActivity).setup().get()
        submitQuery(search, query)

        val grid = search.requireViewById<RecyclerView>(R.id.recyclerView)
        if (grid.visibility == View.VISIBLE) {
            val wallpapers = (grid.adapter as WallpaperAdapter).list
            println("Search \"$query\": ${wallpapers.size} wallpapers in a grid of three columns")
            wallpapers.forEach { println("  wallpaper ${it.id}: ${it.downloadUrl}") }
        } else {
            val text = { id: Int -> search.requireViewById<TextView>(id).text }
            println("Search \"$query\": ${text(R.id.textView3)}. ${text(R.id.textView4)} [${text(R.id.tryAgain)}]")
        }
    }
}
