/*
 * Exercises Utils and WallpaperUtils against TestBackend and Robolectric: downloading to the
 * pictures folder, setting wallpapers from a bitmap or a wallpaper record, sharing an image, the
 * store, privacy, feedback and share intents, and DataStore file creation. Network work finishes
 * asynchronously, so tests wait with TestBackend.waitFor or join before asserting.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import backend.BackendStub
import com.evmelin.wallpaper.walls.and.paper.R
import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse
import com.welneza.art.TestBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallpaperFilesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * This is a getter, not a stored value: each read takes the next intent the activity started,
     * so each read pairs with the action just before it.
     */
    private val started get() = shadowOf(activity).nextStartedActivity

    @Test
    fun downloadSavesJpegOrFails() {
        var saved: String? = null
        var failed = false
        Utils.download(app, TestBackend.url("image/3.png"), { saved = it }, { failed = true })
        // The callbacks set either saved or failed, so the wait ends once the download reports.
        // saved!! then fails the test if the download reported failure.
        TestBackend.waitFor { saved != null || failed }
        val file = File(saved!!)
        assertEquals(Utils.saveFolder, file.parentFile!!.name)
        // The listing must hold only this file, so nothing else may have been written into that
        // folder during the test.
        assertEquals(listOf(file), file.parentFile!!.listFiles()!!.toList())
        // These two bytes mark a JPEG file, even though the URL names a .png.
        assertEquals(listOf(0xFF, 0xD8), file.readBytes().take(2).map { it.toInt() and 0xFF })
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        assertEquals(BackendStub.IMAGE_WIDTH, bounds.outWidth)
        assertEquals(BackendStub.IMAGE_HEIGHT, bounds.outHeight)

        Utils.download(app, TestBackend.url("image/none.png"), { saved = it }, { failed = true })
        // A path the stub does not serve must end in the failure callback.
        TestBackend.waitFor { failed }
    }

    @Test
    fun setWallpaperFromBitmapPicksScreens() = runBlocking {
        val manager = shadowOf(WallpaperManager.getInstance(app))
        val wide = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        val tall = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)
        // A 40x30 bitmap set on the lock screen only leaves the home wallpaper empty and stores a
        // lock image 1080 wide, along its longer side.
        WallpaperUtils.setWallpaper(app, screenToSet = app.getString(R.string.lock_screen), bitmap = wide)
        assertNull(manager.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(1080, manager.getBitmap(WallpaperManager.FLAG_LOCK)!!.width)

        // The 30x40 bitmap set on both screens ends up 1080 high on each, again along its longer
        // side.
        WallpaperUtils.setWallpaper(app, screenToSet = "both", bitmap = tall)
        assertEquals(1080, manager.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.height)
        assertEquals(1080, manager.getBitmap(WallpaperManager.FLAG_LOCK)!!.height)

        WallpaperUtils.setWallpaper(app, screenToSet = app.getString(R.string.home_screen), bitmap = wide)
        assertEquals(1080, manager.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)
        // Setting only the home screen replaces that image and keeps the lock image from the
        // previous call, still 1080 high.
        assertEquals(1080, manager.getBitmap(WallpaperManager.FLAG_LOCK)!!.height)
    }

    @Test
    fun setWallpaperFromRecordDownloadsOnce() = runBlocking {
        val manager = shadowOf(WallpaperManager.getInstance(app))
        val wallpaper = WallpapersResponse(id = "5", downloadUrl = TestBackend.url("image/5.png"))
        // Counts the requests already made for this image so the test checks only the increase.
        // The two setWallpaper calls must cost one download, with the second reusing the file at
        // getFilePath.
        val requests = TestBackend.stub.hits["/image/5.png"] ?: 0
        WallpaperUtils.setWallpaper(app, wallpaper, app.getString(R.string.home_screen))
        WallpaperUtils.setWallpaper(app, wallpaper, "both")
        assertEquals(requests + 1, TestBackend.stub.hits["/image/5.png"])
        assertTrue(File(wallpaper.getFilePath(app)).length() > 10)
        assertEquals(BackendStub.IMAGE_WIDTH, manager.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)
        assertEquals(BackendStub.IMAGE_WIDTH, manager.getBitmap(WallpaperManager.FLAG_LOCK)!!.width)
    }

    @Test
    fun shareImageOffersContentUri() = runBlocking {
        // join waits for the returned job, so the chooser has been started before it is read.
        Utils.shareImage(activity, TestBackend.url("image/1.png")).join()
        val chooser = started
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val image = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", image.scheme)
        // The stream is a content URI whose authority is the package name, and reading it through
        // the ContentResolver yields the stub's image.
        assertEquals(app.packageName, image.authority)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeStream(app.contentResolver.openInputStream(image), null, bounds)
        assertEquals(BackendStub.IMAGE_HEIGHT, bounds.outHeight)
    }

    @Test
    fun rateAppFallsBackToWebPage() {
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web-page intent gets a resolver here, so rateApp must end by starting it.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        Utils.rateApp(activity)
        assertEquals(web.data, started.data)
    }

    @Test
    fun storePrivacyFeedbackAndShareIntents() {
        Utils.goToStore(activity)
        assertEquals(Uri.parse(app.getString(R.string.store_uri)), started.data)
        Utils.openPrivacy(activity)
        assertEquals(Uri.parse(app.getString(R.string.privacy_policy)), started.data)
        Utils.sendEmail(activity)
        // sendEmail and shareApp start a chooser that wraps the real intent in EXTRA_INTENT, so
        // the mailto address and the share text are read from inside it.
        val mail = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:" + app.getString(R.string.feedback_email)), mail.data)
        Utils.shareApp(activity)
        val text = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", text.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ensureDataStoreInitializedCreatesFile() {
        val prefsFile = File(app.filesDir, "datastore/wallpaper_prefs.preferences_pb")
        assertFalse(prefsFile.exists())
        Utils.ensureDataStoreInitialized(app)
        // The file, named after wallpaper_prefs under datastore in filesDir, appears
        // asynchronously, so the test waits for it.
        TestBackend.waitFor { prefsFile.exists() }
    }
}
