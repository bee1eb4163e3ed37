/*
 * Runs the splash and then the screen it opens on Robolectric, prints that screen's visible texts
 * and saves a PNG of it. Both activities run in order on the main looper, with the same inline
 * Lottie executor as the tests.
 */
package launch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieTask
import com.dallalio.result.NextActivity
import com.dallalio.result.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor

/**
 * Starts the app on the Robolectric host (README: the start command; the test run does not pick
 * this class up). The device's storage is this machine's disk.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        val disk = File("/")
        // The counts are in 4096-byte blocks taken from the host's root disk: the free count is 0
        // and the available count is the usable space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (disk.totalSpace / 4096).toInt(), 0, (disk.usableSpace / 4096).toInt())
        LottieTask.EXECUTOR = Executor { it.run() }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        println("Splash finished: ${splash.isFinishing}; opened ${next.component?.className}")
        val screen = Robolectric.buildActivity(NextActivity::class.java, next).setup().get()
        // Runs the tasks posted while the screen was set up, so its texts and layout are current.
        shadowOf(Looper.getMainLooper()).idle()
        val root = screen.window.decorView
        printTexts(root)
        // Native graphics mode lets the draw below produce real pixels, and the bitmap takes the
        // decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView that is shown along with
     * its ancestors.
     */
    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
