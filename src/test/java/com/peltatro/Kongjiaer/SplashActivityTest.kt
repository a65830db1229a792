package com.peltatro.Kongjiaer

import android.os.Looper
import com.peltatro.Kongjiaer.activities.MainActivity
import com.peltatro.Kongjiaer.activities.SplashActivity
import com.peltatro.Kongjiaer.model.ApiResponse
import com.peltatro.Kongjiaer.utils.AdMobUtils
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.time.Duration

/** The splash against a config host of its own on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the OS pick a free port, which is read back in serve().
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var body = ""
    @Volatile
    private var served = 0

    @Before
    fun serve() {
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // Counts finished answers only after the body has been written.
            served++
        }
        server.start()
        // This must be set before launch() so the splash fetches from this server.
        System.setProperty("ads.config.url", "http://127.0.0.1:${server.address.port}/ads_config.txt")
        // Resets the shared config to an ApiResponse whose fields read "test", so results from
        // earlier tests do not carry over.
        AdMobUtils.dropBoxApiResponse = ApiResponse()
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("ads.config.url")
    }

    /**
     * The package's launch intent targets the manifest's launcher activity, which is expected to
     * be SplashActivity.
     */
    private fun launch() = Robolectric.buildActivity(
        SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
    ).setup()

    /** Runs the main looper until the splash logs under [tag], as it does once the answer is in. */
    private fun awaitLog(tag: String) {
        // At most 500 passes of about 10 ms, so roughly 5 s. On timeout it returns quietly and the
        // later assertions fail instead.
        repeat(500) {
            if (ShadowLog.getLogsForTag(tag).isNotEmpty()) return
            Thread.sleep(10)
            // Each pass idles the main looper so that whatever the fetch posts back to the main
            // thread runs.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun servedConfigIsTakenAndHomeOpensThreeSecondsAfterTheFetchBegan() {
        body = """{"banner": "banner-unit", "full": "full-unit", "appid": "app"}"""
        val began = System.currentTimeMillis()
        val splash = launch().get()
        awaitLog("response-dropbox")
        val waited = System.currentTimeMillis() - began
        assertEquals("banner-unit", AdMobUtils.dropBoxApiResponse!!.banner)
        assertEquals("full-unit", AdMobUtils.dropBoxApiResponse!!.full)

        // The two idles add up to 3000 ms of looper time. For example, if waited is 120, 2879 ms
        // pass with nothing started, then 121 ms more must start home. When waited is over 2999,
        // maxOf keeps the first idle at 0.
        idleFor(maxOf(0, 2999 - waited))
        assertNull(started())
        idleFor(waited + 1)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failedFetchIsLoggedAndHomeOpensWithTheDefaults() {
        // An invalid body takes the error path.
        body = "not json"
        val splash = launch().get()
        awaitLog("error-dropbox")
        idleFor(3000)
        // The banner is still "test", so the failed parse left the default config in place.
        assertEquals("test", AdMobUtils.dropBoxApiResponse!!.banner)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun leavingTheSplashCancelsTheFetch() {
        body = """{"banner": "banner-unit", "full": "full-unit", "appid": "app"}"""
        // Destroying right after setup leaves the request in flight.
        launch().destroy()
        // Waits up to about 5 s for the server to answer, then 200 ms for the client to receive
        // the answer. Idling 5000 ms then runs anything posted, past the 3 s delay.
        repeat(500) { if (served == 0) Thread.sleep(10) }
        Thread.sleep(200)
        idleFor(5000)
        assertEquals("test", AdMobUtils.dropBoxApiResponse!!.banner)
        assertNull(started())
    }

    @Test
    fun missingConfigFieldKeepsTestAndTheFieldsReadBeforeIt() {
        // The JSON omits "full" but has "appid" after it. The expected values show that reading
        // stops at the first missing key, so appid also stays "test".
        val response = ApiResponse(JSONObject("""{"banner": "banner-unit", "appid": "app"}"""))
        assertEquals("banner-unit", response.banner)
        assertEquals("test", response.full)
        assertEquals("test", response.appid)
    }
}
