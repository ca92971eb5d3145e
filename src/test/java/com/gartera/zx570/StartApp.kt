/*
 * Starts the app under Robolectric as a launcher tap would and finds the launched activity through
 * the package manager. It then drains the main looper, prints every text in the home fragment's
 * view tree, and renders the whole window into a PNG.
 */
package com.gartera.zx570

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartera.zx570.fragment.HomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The start, not a job test: Robolectric opens the app as a phone does (the manifest's Application,
 * then its launcher activity), prints the texts of the home page and writes home.png of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The first activity in this package that answers MAIN with LAUNCHER is taken; if there is
        // none, indexing the empty list throws here.
        val info = app.packageManager.queryIntentActivities(launcher, 0)[0].activityInfo
        launcher.setClassName(app, info.name)
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<MainActivity>, launcher).setup().get()
        // Runs the work posted to the main thread during startup before the home fragment's view
        // is read.
        shadowOf(activity.mainLooper).idle()
        println("Started ${app.javaClass.simpleName} and ${activity.javaClass.simpleName}; the home page shows:")
        printTexts(HomeFragment.instance.view!!)
        val root = activity.window.decorView
        // The decor view's laid-out size sets the picture size; with the NATIVE graphics mode,
        // draw paints real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("home.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }

    private fun printTexts(view: View) {
        // Walks the tree depth first, so buttons and other TextView subclasses print too.
        if (view is TextView) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
