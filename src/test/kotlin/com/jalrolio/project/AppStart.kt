package com.jalrolio.project

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.project.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity as the
 * phone would, lets the first requests answer, prints the texts on screen and saves the screen as
 * target/start.png. Not part of the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        println("backend stand-in at " + Backend.server.baseUrl())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val singers = activity.findViewById<RecyclerView>(R.id.musician_recyclerview)
        idleUntil { singers.adapter!!.itemCount > 0 }
        val settle = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > settle }
        val root = activity.window.decorView
        println("== screen")
        printTexts(root)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            println("== dialog")
            printTexts(dialog.window!!.decorView)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.png", "target/start.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
