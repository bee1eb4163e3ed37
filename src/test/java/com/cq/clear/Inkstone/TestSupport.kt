package com.cq.clear.Inkstone

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's tasks due within the next ms milliseconds. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Idles the main looper until ok() holds, for work that runs on other threads; fails after 10 s. */
fun idleUntil(ok: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        if (ok()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Creates, starts, resumes and shows the activity for the intent. */
fun <T : Activity> launch(activity: Class<T>, intent: Intent): T = Robolectric.buildActivity(activity, intent).setup().get()

inline fun <reified T : Activity> launch(vararg extras: Pair<String, Any?>): T =
    launch(T::class.java, AnkoInternals.createIntent(RuntimeEnvironment.getApplication(), T::class.java, extras))

/** The intent of the next activity this one started, or null. */
fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

fun Activity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
