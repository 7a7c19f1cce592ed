package com.t4a.guitartuner

import android.Manifest
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingClient
import com.t4a.guitartuner.fragments.TunerFragment
import com.t4a.guitartuner.tunerengine.TunerRunnable
import com.t4a.guitartuner.utils.Prefs
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Opens the app's main screen the way the splash does, for the tests of its jobs. */
object TunerScreen {
    val prefs: Prefs get() = get(Prefs::class.java)

    /** [setUp] runs on the app's prefs before MainActivity is created. */
    fun start(grantMic: Boolean = true, consent: Boolean = true, setUp: Prefs.() -> Unit = {}): ActivityController<MainActivity> {
        // Tuner threads of earlier tests' screens would go on reading the microphone.
        tunerThreads().forEach { it.interrupt() }
        BillingClient.testPurchases = emptyList()
        if (grantMic) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        if (consent) prefs.gdprCompletedVersion = 5
        prefs.setUp()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    /** The live threads that run a TunerRunnable. */
    fun tunerThreads() = Thread.getAllStackTraces().filter { (_, stack) -> stack.any { it.className == TunerRunnable::class.java.name } }.keys

    fun MainActivity.tunerFragment(): TunerFragment {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as TunerFragment
    }
}
