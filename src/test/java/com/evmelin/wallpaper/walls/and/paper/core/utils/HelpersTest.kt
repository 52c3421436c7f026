/*
 * Checks the small utilities on the Robolectric application: Context extensions, the preferences
 * DataStore, JSON helpers, list helpers, pixel conversion and the resource provider.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.Manifest
import android.content.ContextWrapper
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.evmelin.wallpaper.walls.and.paper.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun contextHelpers() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Two ContextWrapper layers still resolve to the same activity instance, while the
        // Application's chain ends without one.
        assertSame(activity, ContextWrapper(ContextWrapper(activity)).findActivity())
        assertNull(app.findActivity())

        // Granting and then denying WRITE_EXTERNAL_STORAGE flips hasStoragePermission both ways.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(app.hasStoragePermission())
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertFalse(app.hasStoragePermission())

        activity.openAppSettings()
        // nextStartedActivity takes the intent openAppSettings started, so it can be checked
        // without a settings app.
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)
        activity.showToast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dataStoreKeepsValues() = runBlocking {
        val theme = stringPreferencesKey("theme")
        // Writing through edit and reading data.first() shows that the wallpaper_prefs DataStore
        // keeps the value.
        app.dataStore.edit { it[theme] = "dark" }
        assertEquals("dark", app.dataStore.data.first()[theme])
    }

    @Test
    fun jsonHelpers() {
        val titles = listOf("Dark forest", "Red moon")
        assertEquals(titles, fromJson<List<String>>(toJson(titles)))
        assertEquals(listOf(1, 2), moshi.listAdapter<Int>().fromJson("[1,2]"))
        assertEquals(titles, parseGenericJson<List<String>, String>(moshi, """["Dark forest","Red moon"]"""))
        // parseGenericJson answers null rather than throwing, for both empty and malformed text.
        assertNull(parseGenericJson<List<String>, String>(moshi, ""))
        assertNull(parseGenericJson<List<String>, String>(moshi, "{not json"))
    }

    @Test
    fun listHelpersAndResources() {
        val items = mutableListOf(1, 2, 3)
        // swap(0, 2) on [1, 2, 3] exchanges the ends, giving [3, 2, 1]. contains with a predicate
        // is then true for a value above 2 but false for one above 3.
        items.swap(0, 2)
        assertEquals(listOf(3, 2, 1), items)
        assertTrue(items.contains { it > 2 })
        assertFalse(items.contains { it > 3 })
        // toPx(8f) must equal 8 times the density, for example 16 px at density 2.0.
        assertEquals(8 * app.resources.displayMetrics.density, toPx(8f, app))
        assertEquals("Walls and Papers", MyResourceProvider(app).getString(R.string.app_name))
    }
}
