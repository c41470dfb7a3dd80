/*
 * Robolectric tests for MainActivity, run against a MockWebServer that serves a stub settings
 * JSON. Each test starts the activity through start, which points the app at the server and pumps
 * the main looper until the play button is wired. The tests then check the views, the fetched and
 * stored preferences, and the intents that buttons launch. They also check the player and web
 * activities fed those intents.
 */
package tv.selronia.app.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.selronia.app.Application
import tv.selronia.app.R
import tv.selronia.app.data.UserPreferences

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val json = File("stubs/cdn/selronia_new.json").readText()
    /**
     * The same file is both served and parsed, so stub is exactly what a successful fetch should
     * store.
     */
    private val stub = Gson().fromJson(json, UserPreferences::class.java)
    private val server = MockWebServer()
    private val app = getApplication() as Application

    // Starts MainActivity against the stub server; waits for its fetch and buttons.
    private fun start(response: MockResponse = MockResponse().setBody(json)): MainActivity {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e } // a coroutine's crash fails the test
        server.enqueue(response)
        // Set before setup so the activity's fetch goes to the stub server;
        // fetchesStoresAndBindsSettings expects the request path /cdn/selronia_new.json under it.
        System.setProperty("cdn.url", server.url("/cdn/").toString())
        val activity = buildActivity(MainActivity::class.java).setup().get()
        // Runs at least 50 rounds of about 10 ms, then continues until play has a click listener
        // or 1000 rounds have passed. Each round idles the main looper so posted work runs.
        for (i in 0..999) if (i < 50 || !activity.view(R.id.play).hasOnClickListeners()) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    private fun Activity.view(id: Int) = findViewById<View>(id)

    /**
     * Returns the intent the click started, or null if none was started.
     */
    private fun Activity.click(id: Int) = view(id).performClick().let { shadowOf(this).nextStartedActivity }

    private fun Activity.content() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    @Test
    fun startsWithItsViews() {
        val activity = start()
        assertEquals(app, activity.app)
        listOf(R.id.play, R.id.youtube, R.id.telegram, R.id.instagram, R.id.facebook, R.id.conductor, R.id.archive,
            R.id.aboutus, R.id.contactus, R.id.logo).forEach { activity.view(it)!! }
    }

    @Test
    fun fetchesStoresAndBindsSettings() {
        val activity = start()
        assertEquals("/cdn/selronia_new.json", server.takeRequest().path)
        assertEquals(stub, runBlocking { app.dataStore.getFromDataStore().first() })
        assertEquals(stub.youtube, activity.click(R.id.youtube).dataString)
    }

    @Test
    fun failedFetchKeepsStoredSettings() {
        // Stored beforehand, because after the 500 response the activity's archive link can only
        // come from this snapshot.
        runBlocking { app.dataStore.saveToDataStore(stub) }
        assertEquals(stub.archive, start(MockResponse().setResponseCode(500)).click(R.id.archive).dataString)
    }

    @Test
    fun playOpensPlayerWithStream() {
        // Robolectric only records started activities, so the play button's intent is used to
        // build PlayerActivity directly.
        val view = buildActivity(PlayerActivity::class.java, start().click(R.id.play)).setup().get().content()
        val item = (view as StyledPlayerView).player!!.currentMediaItem!!
        assertEquals(stub.stream, item.localConfiguration!!.uri.toString())
    }

    @Test
    fun linkWithoutViewerToasts() {
        // Makes startActivity fail when no activity resolves the intent, which is what produces
        // the toast.
        shadowOf(app).checkActivities(true)
        start().view(R.id.telegram).performClick()
        assertEquals("برنامه برای نمایش پیدا نشد!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun telegramOpensClientElseUrl() {
        val activity = start()
        assertEquals(stub.telegram, activity.click(R.id.telegram).dataString)
        // After the Telegram package is installed, the same button yields a tg: link instead of
        // the stored URL.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        assertEquals("tg://resolve?domain=selronia", activity.click(R.id.telegram).dataString)
    }

    @Test
    fun logoOpensPortal() = assertEquals("https://portal.example/", start().click(R.id.logo).dataString)

    @Test
    fun webActivityShowsUrl() {
        val web = buildActivity(WebActivity::class.java, Intent().putExtra("URL", stub.aboutus)).setup().get()
        assertEquals(stub.aboutus, shadowOf(web.content() as WebView).lastLoadedUrl)
    }
}
