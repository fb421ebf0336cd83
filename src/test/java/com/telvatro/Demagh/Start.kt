/*
 * Boots the app under Robolectric, finds the launcher activity's class by name from the manifest's
 * launch intent, runs it to its visible state, then walks its view tree depth-first and prints
 * each visible button's text.
 */
package com.telvatro.Demagh

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the program as Android does (App, then the launcher activity that the manifest names) and
 * prints the buttons that the launcher screen shows. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start, resume and visible in order, so the views are attached and
        // isShown can be true.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()

        println("${context.javaClass.name} started; launcher ${launcher.simpleName} shows:")
        printButtons(activity.window.decorView)
    }

    private fun printButtons(view: View) {
        // isShown is false when any ancestor is hidden, so this one check skips a whole hidden
        // subtree.
        if (!view.isShown) return
        if (view is Button) println("  [${view.text}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printButtons(view.getChildAt(i))
    }
}
