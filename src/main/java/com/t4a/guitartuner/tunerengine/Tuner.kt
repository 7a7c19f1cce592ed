package com.t4a.guitartuner.tunerengine

import com.t4a.guitartuner.utils.AnalyticsManager

class Tuner(sampleRate: Int, audioBufferSize: Int,  analytics: AnalyticsManager) {

    private var tunerThread: Thread? = null
    private var tunerRunnable: TunerRunnable = TunerRunnable(sampleRate, audioBufferSize, analytics)

    private var shouldRestart = false

    private val frequencyFilter: FrequencyFilter = FrequencyFilter()

    init {
        tunerRunnable.onNewPitchListener = { frequencyFilter.addNewPitch(it) }

        // The next thread is started only after the previous one reports it has stopped.
        tunerRunnable.onThreadStopped = {
            tunerThread = null
            if (shouldRestart) {
                shouldRestart = false
                start()
            }
        }

        // The wrappers read the listener properties at call time, so reassigning them later still
        // takes effect.
        frequencyFilter.onNewFrequencyListener = {
            onNewFrequencyListener.invoke(it)
        }
        frequencyFilter.onNewRawFrequencyListener = {
            onNewRawFrequencyListener.invoke(it)
        }
    }

    var onNewFrequencyListener:  (FrequencyFilter.FilteredResult) -> Unit = {}
    var onNewRawFrequencyListener: (PitchAnalyser.PitchResult) -> Unit = {}

    /*
     * Interrupts the tuner thread if it exists and is alive
     */
    private fun stopThread() {
        if (tunerThread != null && tunerThread!!.isAlive) {
            tunerThread!!.interrupt()
        }
        // The reference is kept until the thread reports it has stopped, so a start() in between
        // waits for it instead of running a second thread.
    }

    private fun restart() {
        shouldRestart = true
        stop()
    }

    /**
     * Sets the sensitivity of the frequency filter; the given value is divided by 100.
     */
    fun setSensitivity(sensitivity: Int) {
        // For example, 50 becomes 0.5.
        frequencyFilter.sensitivity = sensitivity.toFloat() / 100.0f
    }

    /**
     * Starts the Tuner thread. If it is already running, interrupt it and restart it once the prior
     * thread is terminated
     */
    fun start() {

        // A thread that ended on its own is replaced.
        if (tunerThread?.isAlive == true) {
            // The restart happens from the stop callback once the running thread ends.
            restart()
        } else {
            tunerThread = Thread(tunerRunnable).also { it.start() }
        }
    }

    /**
     * Requests to stop the Tuner thread
     */
    fun stop() {
        stopThread()
    }

}
