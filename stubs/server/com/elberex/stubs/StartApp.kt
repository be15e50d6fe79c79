/*
 * The start command (see README): the backend stand-in, then the launcher on the deeplink given
 * as -Ddeeplink; prints the texts of the screen that shows and saves it as a PNG (-Dscreenshot).
 */
package com.elberex.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = AppLauncher().launch(System.getProperty("deeplink")?.takeIf { it.isNotBlank() })
        val wait = System.getProperty("wait", "2000").toLong()
        val end = System.currentTimeMillis() + wait
        app.waitUntil(timeoutMillis = wait + 1000) { System.currentTimeMillis() >= end }
        val texts = app.texts()
        println("---- screen texts ----")
        texts.forEach(::println)
        val root = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/screen.png")).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot: $file ----")
        app.stop()
    }
}
