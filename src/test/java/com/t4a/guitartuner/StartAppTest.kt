/*
 * Runs a cold start under Robolectric from the launch intent the package manager resolves: it
 * builds the splash from that intent, advances the main looper's clock until the splash starts its
 * next activity, then builds MainActivity from that same intent. It then asks the navigation host
 * which fragment is primary and draws the decor view into an ARGB bitmap.
 */
package com.t4a.guitartuner

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.navigation.fragment.NavHostFragment
import com.t4a.guitartuner.fragments.TunerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start: the launcher activity, as Android resolves it, holds its splash and then opens
 * the tuner screen. Leaves a picture of that screen in target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun launcherOpensTheTunerScreenAfterTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity, so
        // the test fails here rather than with a vaguer error later.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()

        // The splash aims at a wall-clock time 4 to 5.5 s ahead.
        ShadowLooper.idleMainLooper(5600, TimeUnit.MILLISECONDS)
        // nextStartedActivity is null if the splash has not started anything by then, which makes
        // the next line throw.
        val next = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.get().isFinishing)

        // Building MainActivity from the splash's own intent keeps whatever extras or flags the
        // splash put on it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Drains posted work so the navigation host has committed its start fragment before it is
        // queried.
        ShadowLooper.idleMainLooper()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val screen = host.childFragmentManager.primaryNavigationFragment!!
        assertTrue(screen is TunerFragment)

        val view = main.window.decorView
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws
        // FileNotFoundException if the target folder is absent.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen reached: ${main.javaClass.simpleName} showing ${screen.javaClass.simpleName} (target/screen.png)")
    }
}
