/*
 * Asserts nothing, so the run passes unless launching, drawing or writing the file throws.
 * AppTestRule provides the server, a fresh database and the activity; the test waits for idle,
 * walks every root's semantics tree for texts, then draws the decor view into a bitmap.
 */
package com.priroto

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way this machine can run it: the report server's stand-in on 127.0.0.1, then
 * MainActivity under Robolectric. Prints the texts on the screen and saves target/app-start.png.
 * Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppLauncher {

    @get:Rule
    val app = AppTestRule()
    private val compose = app.compose

    @Test
    fun launch() {
        // AppTestRule sets this property before the activity starts, so it shows the address the
        // app was given.
        println("Report server: ${System.getProperty("priroto.server")}")
        compose.waitForIdle()
        println("Screen texts:")
        // isRoot matches the root of every window, so dialogs are walked too; the unmerged tree
        // keeps each node's own text and children.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/app-start.png")
        // PNG is lossless, so the quality value of 100 has no effect; the path is relative to the
        // working directory.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Depth-first: the node's Text entries one per line, then its EditableText in brackets only
     * when non-empty, then each child in order; a field holding "ann" under a "User" label prints
     * "  User" then "  [ann]".
     */
    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotEmpty()) println("  [$it]") }
        node.children.forEach { printTexts(it) }
    }
}
