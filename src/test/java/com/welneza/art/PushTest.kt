/*
 * Checks the push service on Robolectric. A new token is saved in the prefloader preferences and
 * registered with TestBackend, and an empty token is never marked registered. Incoming messages
 * post a notification only when they carry one, and isURL tells a real address from plain text.
 */
package com.welneza.art

import Utils.prefloader
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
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
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(prefloader.PREFS_NAME, Context.MODE_PRIVATE)
    private val service = Robolectric.buildService(myFireBaseMessagingService::class.java).create().get()

    /**
     * Builds a RemoteMessage from raw data. The gcm.n keys give it a notification with this title
     * and body, and link, when not null, goes in as a data entry.
     */
    private fun message(notification: Boolean, link: String?) = RemoteMessage(Bundle().apply {
        if (notification) {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New wallpapers")
            putString("gcm.n.body", "Twenty new forests")
        }
        if (link != null) putString("link", link)
    })

    @Test
    fun newTokenIsStoredAndRegistered() {
        service.onNewToken("token-1")
        // The token is stored at once under firebase_token, while registered becomes 1 only after
        // the backend's reply, hence the wait.
        assertEquals("token-1", prefs.getString("firebase_token", null))
        TestBackend.waitFor { prefs.getString("registered", null) == "1" }
        assertTrue(TestBackend.stub.registrations[app.packageName]!!.contains("token-1"))
    }

    @Test
    fun emptyTokenIsNotRegistered() {
        val requests = TestBackend.stub.hits["/register.php"] ?: 0
        service.onNewToken("")
        // The request does reach register.php. The sleep and the trivial wait let its reply
        // callback run before the check that registered was never written.
        TestBackend.waitFor { (TestBackend.stub.hits["/register.php"] ?: 0) > requests }
        Thread.sleep(300)
        TestBackend.waitFor { true } // the reply's callback runs
        assertFalse(prefs.contains("registered"))
    }

    @Test
    fun notificationOpensLinkOrMainActivity() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        service.onMessageReceived(message(notification = false, link = "https://example.org/a"))
        // A message with no notification payload posts nothing.
        assertTrue(notifications.allNotifications.isEmpty())

        service.onMessageReceived(message(notification = true, link = "https://example.org/forest"))
        // single(), here and after the third message, requires each new notification to replace
        // the previous one rather than add another.
        val shown = notifications.allNotifications.single()
        assertEquals("New wallpapers", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Twenty new forests", shown.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the intent inside the tap PendingIntent. With a link it views that
        // address; without one it opens MainActivity with no data.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals(Uri.parse("https://example.org/forest"), tap.data)

        service.onMessageReceived(message(notification = true, link = null))
        val plain = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, plain.component!!.className)
        assertNull(plain.data)
    }

    @Test
    fun isUrlOpensTheAddress() {
        assertTrue(service.isURL(TestBackend.url("search.php?query=x")))
        assertFalse(service.isURL("not a url"))
    }
}
