/*
 * Keeps the running Application in instance from onCreate on, so helpers get a Context without one
 * passed in; reading instance earlier throws.
 */
package com.app.core

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getContext(): Context = applicationContext

    companion object {
        lateinit var instance: App
            private set
    }
}
