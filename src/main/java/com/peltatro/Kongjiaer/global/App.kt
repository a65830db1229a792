/*
 * Application subclass whose creation hook only runs the platform default.
 */
package com.peltatro.Kongjiaer.global

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
