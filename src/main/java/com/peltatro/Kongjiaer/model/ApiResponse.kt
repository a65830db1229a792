/*
 * Holds three ad settings, either given directly or parsed from JSON, each defaulting to "test".
 */
package com.peltatro.Kongjiaer.model

import org.json.JSONObject

class ApiResponse {
    var banner = "test"
    var full = "test"
    var appid = "test"

    constructor()
    constructor(banner: String, full: String, appid: String) {
        this.banner = banner
        this.full = full
        this.appid = appid
    }

    constructor(jsonObject: JSONObject) {
        // Reading stops at the first missing key: if full is absent, banner keeps its parsed value
        // while full and appid stay at their defaults.
        try {
            banner = jsonObject.getString("banner")
            full = jsonObject.getString("full")
            appid = jsonObject.getString("appid")
        } catch (e: Exception) {
            // Missing fields keep their default values
        }
    }
}
