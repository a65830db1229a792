/*
 * Fetches the ad configuration JSON with a Volley queue owned by each instance, and reports the
 * result through IApiCalling as an ApiResponse or an ApiError. Only the latest fetch can deliver,
 * because each new call cancels the previous one. onDestroy cancels the fetch and stops the queue.
 */
package com.peltatro.Kongjiaer.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.peltatro.Kongjiaer.model.ApiError
import com.peltatro.Kongjiaer.model.ApiResponse

class ApiCalling(private val context: Context) {

    private val queue: RequestQueue
    /**
     * Holds the latest request so that a repeat call or onDestroy can cancel it, and a cancelled
     * Volley request calls neither listener.
     */
    private var dropBoxRequest: JsonObjectRequest? = null

    init{
        queue = Volley.newRequestQueue(context)
    }

    fun getAdFromDropBox(iApiCalling: IApiCalling){
        if (dropBoxRequest != null) {
            dropBoxRequest!!.cancel()
        }

        // The URL comes from the ads.config.url system property when it is set, else from the
        // built-in default. An error with no message reaches onError as the text "null".
        dropBoxRequest = JsonObjectRequest(
            Request.Method.GET, System.getProperty("ads.config.url", "https://files.example/s/ads_config.txt?dl=0"),
            null,
            Response.Listener { response ->
                iApiCalling.onSuccess(ApiResponse(response!!))
            },
            Response.ErrorListener { e ->
                iApiCalling.onError(ApiError("${e.message}"))
            })
        queue.add(dropBoxRequest)
    }

    interface IApiCalling{
        fun onSuccess(apiResponse: ApiResponse?)
        fun onError(apiError: ApiError?)
    }

    /**
     * Cancelling here stops a late response from calling back after the owner is destroyed, and
     * stopping the queue ends its dispatcher threads.
     */
    fun onDestroy(){
        if (dropBoxRequest != null) {
            dropBoxRequest!!.cancel()
        }
        queue.stop()
    }
}
