/*
 * The splash screen asks ApiCalling for the ad settings. On success it stores the response in
 * AdMobUtils and starts the ad SDK; on error it skips both. Either way it then posts a delayed
 * launch of MainActivity, so the splash stays up for at least three seconds from the start of the
 * request. onDestroy releases the ApiCalling instance and cancels a launch that is still pending.
 */
package com.peltatro.Kongjiaer.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.peltatro.Kongjiaer.R
import com.peltatro.Kongjiaer.model.ApiError
import com.peltatro.Kongjiaer.model.ApiResponse
import com.peltatro.Kongjiaer.utils.AdMobUtils
import com.peltatro.Kongjiaer.utils.ApiCalling

class SplashActivity : AppCompatActivity() {

    /**
     * Created during construction on the main thread, so the posted launch runs on the main
     * thread.
     */
    private val nextActivityHandler = Handler()
    /**
     * Set just before the request starts. The gap between it and endTime decides how long the
     * launch is delayed.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Created on first use in fetchAdId and released in onDestroy.
     */
    private var apiCalling: ApiCalling? = null

    /**
     * finish() removes the splash screen, so back from the home screen does not return here.
     */
    private val nextActivityRunnable = object : Runnable {
        override fun run() {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        fetchAdId()
    }

    private fun fetchAdId() {
        if (apiCalling == null) apiCalling = ApiCalling(this)
        startLoading()
        startTime = System.currentTimeMillis()

        apiCalling!!.getAdFromDropBox(object : ApiCalling.IApiCalling {
            override fun onSuccess(apiResponse: ApiResponse?) {
                Log.println(Log.ASSERT, "response-dropbox", "$apiResponse")
                // The response is stored before initSdk is called, so the SDK starts after the ad
                // settings are available in AdMobUtils.
                AdMobUtils.dropBoxApiResponse = apiResponse
                AdMobUtils.initSdk(this@SplashActivity)
                endLoading()
                nextActivity()
            }

            // On error nothing is stored and the SDK is not started, but the app still moves on to
            // the home screen.
            override fun onError(apiError: ApiError?) {
                Log.println(Log.ASSERT, "error-dropbox", apiError!!.error)
                endLoading()
                nextActivity()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ApiCalling instance created in fetchAdId and drops a pending launch of home.
        if (apiCalling != null) apiCalling!!.onDestroy()
        nextActivityHandler.removeCallbacks(nextActivityRunnable)
    }

    private fun nextActivity() {
        endTime = System.currentTimeMillis()
        // Clearing the queue first means only one launch is pending, even if nextActivity runs
        // more than once. For example, a reply after 1200 ms gives a delay of 1800 ms, and a reply
        // after 4500 ms gives no delay.
        nextActivityHandler.removeCallbacksAndMessages(null)
        // Keep the splash screen up for at least three seconds in total
        nextActivityHandler.postDelayed(
            nextActivityRunnable,
            if (endTime - startTime >= 3000) 0 else 3000 - (endTime - startTime)
        )
    }


    private fun startLoading() {

    }

    private fun endLoading() {

    }
}
