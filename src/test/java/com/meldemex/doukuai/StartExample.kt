/*
 * Builds MainActivity against TestHost's MockWebServer and idles until the replies are shown. It
 * then prints the tab titles and the grid's visible titles and draws the window into a PNG. NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.meldemex.doukuai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.meldemex.doukuai.newactivity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app against the API stand-in, prints what the screen shows and writes target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        TestHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestHost.idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tl_theaternew)
        println("Tabs: " + (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        val grid = activity.findViewById<RecyclerView>(R.id.tn_recyclerView)
        println("Dramas: " + TestHost.shown(grid))
        val screen = activity.window.decorView
        // Sized from the decor view after setup, when it has been laid out.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // A relative path: target must already exist under the working directory, or opening the
        // stream throws.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
