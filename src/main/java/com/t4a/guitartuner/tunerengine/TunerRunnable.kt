/*
 * Captures mono 16-bit audio from an AudioRecord on whatever thread runs it and hands each block
 * to a PitchAnalyser, passing every analyser result to onNewPitchListener. run() creates the
 * record and fills the sample window once. After that it refills only half of the window, so
 * consecutive windows overlap by half. audioFloatBuffer is the same array the analyser holds, and
 * after every read the analyser is told how many leading samples were carried over. When reading
 * ends or the record cannot start, interrupt() tears the record down, publishes one placeholder
 * result and then calls onThreadStopped, in that order.
 */
package com.t4a.guitartuner.tunerengine

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.t4a.guitartuner.exceptions.TunerEngineException
import com.t4a.guitartuner.utils.AnalyticsManager
import com.t4a.guitartuner.utils.now
import timber.log.Timber

/**
 * inputAudioBufferSize counts samples, not bytes; with the defaults a window is 640 samples, which
 * is 80 ms at 8000 Hz.
 */
class TunerRunnable(
    private val inputSampleRate: Int = 8000,
    private val inputAudioBufferSize: Int = 640,
    private val analytics: AnalyticsManager
) : Runnable {
    private var audioRecord: AudioRecord? = null

    /**
     * Called on the recording thread once per loop pass after a read, and once more with a
     * placeholder result from interrupt().
     */
    var onNewPitchListener: (PitchAnalyser.PitchResult) -> Unit = { }
    /**
     * Called last in interrupt(), after the placeholder result, whether or not recording ever
     * started.
     */
    var onThreadStopped: () -> Unit = { }

    private var bytesRead = 0
    /**
     * Running total of bytes read; while it is zero, readNextAudioBlock fills the whole window
     * instead of half of it.
     */
    private var bytesProcessed: Long = 0
    private var stopped = false // Thread control
    private var isReady = false // State control
    private var isRunning = false // State control
    private var swappingAudioSource = false // State control

    private var audioSource = MediaRecorder.AudioSource.MIC

    private val frameSizeInBytes = 2

    // Sized according to inputAudioBufferSize
    private val audioFloatBuffer = FloatArray(inputAudioBufferSize)
    /**
     * With the default 640 samples, overlap and step are 320 each, and the byte buffer holds 1280
     * bytes with a 640-byte overlap and step, because each 16-bit sample takes two bytes.
     */
    private val floatOverlap = audioFloatBuffer.size / 2
    private val floatStepSize = audioFloatBuffer.size - floatOverlap
    private val audioByteBuffer = ByteArray(inputAudioBufferSize * frameSizeInBytes)
    private val byteOverlap = floatOverlap * frameSizeInBytes
    private val byteStepSize = floatStepSize * frameSizeInBytes
    private var offsetInBytes: Int = 0
    private var offsetInSamples: Int = 0

    /**
     * The analyser is given the same array as audioFloatBuffer, so every write into that array
     * changes what it sees.
     */
    private val pitchAnalyser: PitchAnalyser = PitchAnalyser().apply {
        overlap = floatOverlap
        sampleRate = inputSampleRate
        audioBufferSize = inputAudioBufferSize
        audioBuffer = audioFloatBuffer
    }

    /**
     * Releases any previous [AudioRecord] and creates a new one
     */
    private fun createAudioRecord() {
        analytics.logAudioRecordState(audioRecord, "createAudioRecord() beginning")

        // Recycle the AudioRecord Object
        audioRecord?.apply {
            // A previous record is stopped only while recording and released only while
            // initialized; a failure in either step surfaces as TunerEngineException carrying the
            // record's states.
            try {
                if (state == AudioRecord.STATE_INITIALIZED) {
                    if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                        stop()
                    }
                    release()
                }
            } catch (e: IllegalStateException) {
                analytics.logAudioRecordState(audioRecord, "IllegaleStateException when trying to release AudioRecord in createAudioRecord()")
                throw TunerEngineException("AudioRecord couldn't be stopped and released, state is $state and recording state is $recordingState, exception is ${e.message}")
            }
        }
        audioRecord = null
        // The buffer size passed is in bytes, two per 16-bit mono sample, so 1280 with the
        // defaults, which matches audioByteBuffer.
        val audioRecord = AudioRecord(
            audioSource,
            inputSampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            inputAudioBufferSize * 2
        ).also {
            this.audioRecord = it
        }
        this.audioRecord?.apply {
            analytics.logAudioRecordState(audioRecord, "createAudioRecord() after creation")
            // isReady reflects only whether the new record initialized, and run() checks it before
            // recording starts.
            isReady = state == AudioRecord.STATE_INITIALIZED
        }
    }

    override fun run() {
        createAudioRecord()
        if (isReady) {
            analytics.logAudioRecordState(audioRecord, "run() and isReady")
            if (audioRecord?.state == AudioRecord.STATE_INITIALIZED) {
                isRunning = true
                analytics.logAudioRecordState(audioRecord, "run() and isReady and AudioReecord should be initialized")
                audioRecord?.startRecording()
            }

            try {
                // The first read sees bytesProcessed == 0 and fills the entire window. An
                // exception is logged and leaves bytesRead unchanged, which is 0 on a first run,
                // so the loop is skipped.
                bytesRead = readNextAudioBlock()
            } catch (e: Exception) {
                analytics.logAudioRecordState(audioRecord, "readNextAudioBlock threw an exception : ${e.message}")
            }
            // Reading continues while the last read returned data and no stop or thread interrupt
            // was seen; Thread.interrupted() also clears the interrupt flag. While
            // swappingAudioSource is set, the loop goes on even after empty reads or read
            // exceptions.
            while ((bytesRead != 0 && !stopped && !Thread.interrupted()) || swappingAudioSource) {
                // Adding the count before the next read is what switches readNextAudioBlock into
                // overlap mode from the second read on.
                bytesProcessed += bytesRead
                onNewPitchListener(pitchAnalyser.yinResult)
                try {
                    bytesRead = readNextAudioBlock()
                } catch (e: Exception) {
                    analytics.logAudioRecordState(audioRecord, "readNextAudioBlock threw an exception : ${e.message}")
                    if (!swappingAudioSource) break
                }
            }
            // Reached on every loop exit, including a break after a read exception, so the record
            // is torn down and the listeners are notified.
            interrupt()
        } else {
            analytics.logAudioRecordState(audioRecord, "run() and isReady == false")
            // The record that failed to initialize is released too, and the stop is reported.
            audioRecord?.release()
            interrupt()
        }
    }

    private fun interrupt() {
        analytics.logAudioRecordState(audioRecord, "interrupt() beginning")
        isRunning = false
        isReady = false
        // stop() is tried only while recording and release() only while initialized, so a record
        // that never initialized or was already released is just dropped.
        audioRecord?.apply {
            analytics.logAudioRecordState(audioRecord, "audioRecord.apply in interrupt")
            // Full Reset subsequent to recording stopped
            if (state == AudioRecord.STATE_INITIALIZED) {
                if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        stop()
                    } catch (e: IllegalStateException) {
                        analytics.logAudioRecordState(audioRecord, "audioRecord couldn't be stopped in interrupt")
                        throw TunerEngineException("AudioRecord couldn't be stopped, state is $state and recording state is $recordingState")
                    }
                }
                try {
                    release()
                } catch (e: IllegalStateException) {
                    analytics.logAudioRecordState(audioRecord, "audioRecord couldn't be released in interrupt")
                    throw TunerEngineException("AudioRecord couldn't be released, state is $state and recording state is $recordingState")
                }
            }
        }

        // Cleared even when stop or release was skipped, so the next createAudioRecord finds
        // nothing to recycle.
        audioRecord = null
        analytics.logAudioRecordState(audioRecord, "audioRecord was set to null in interrupt")
        // Publish one last empty result subsequent to interrupt
        onNewPitchListener(
            PitchAnalyser.PitchResult(
                "None",
                false,
                -1f,
                -1f,
                1.0,
                -1.0,
                -1.0,
                now()
            )
        )
        onThreadStopped()
    }

    /**
     * Informs the Analyser of the updated audio buffer
     */
    private fun processAudioData() {
        // overlap is the number of leading samples carried over from the previous window: 0 after
        // the first read and floatOverlap (320 by default) afterwards.
        pitchAnalyser.audioBuffer = audioFloatBuffer
        pitchAnalyser.overlap = offsetInSamples
    }

    private fun readNextAudioBlock(): Int {
        val initialRead = bytesProcessed == 0L

        // The size of the read
        val readSize: Int

        // First use : fill the object
        if (initialRead) {
            readSize = audioByteBuffer.size // Read the entire thing
        }
        // Keep overlap.
        else {
            // Later reads fetch only byteStepSize bytes into the second half of audioByteBuffer.
            // Its first half is never shifted and keeps older bytes; only the float buffer carries
            // the overlap.
            readSize = byteStepSize // Keep the overlap
            offsetInBytes = byteOverlap
            offsetInSamples = floatOverlap

        }

        // Shift the overlapping samples to the start of the buffer
        if (!initialRead && audioFloatBuffer.size == floatOverlap + floatStepSize) {
            // With the defaults this moves samples 320..639 to 0..319, so the newest half of the
            // last window becomes the oldest half of the next one.
            System.arraycopy(
                audioFloatBuffer, floatStepSize, audioFloatBuffer, 0, floatOverlap
            )
        }

        // Number of bytes returned by the last read from the audio record, negative on error
        var bytesReadFromAudioRecord = 0

        var curBytesRead = 0
        // The read repeats until readSize bytes have arrived, the runnable is stopped, or a read
        // reports an error (any negative code).
        while (!stopped && bytesReadFromAudioRecord >= 0 && curBytesRead < readSize) {
            // Preset to -1 so that an IndexOutOfBoundsException from read counts as an error and
            // ends the loop.
            bytesReadFromAudioRecord = -1
            try {
                // Read the number of bytes requested from the audioRecord at the offsetInBytes position
                bytesReadFromAudioRecord =
                    audioRecord!!.read(
                        audioByteBuffer,
                        offsetInBytes + curBytesRead,
                        readSize - curBytesRead
                    )
            }
            // Treated as a read error
            catch (e: IndexOutOfBoundsException) {
            }
            // Negative values are AudioRecord error codes and are not added, so curBytesRead never
            // goes down.
            if (bytesReadFromAudioRecord >= 0) {
                curBytesRead += bytesReadFromAudioRecord
            }
        }

        if (bytesReadFromAudioRecord >= 0) {
            // Samples are converted only after a complete read. After a partial or failed read,
            // the second half of the float buffer keeps the values it held before the shift.
            if (readSize == curBytesRead) {
                // Initial read : fill the object
                if (initialRead) {
                    // Fill the audioFloat buffer with the byte data
                    ByteConverters.byteArrayToFloatArray(
                        audioByteBuffer, 0, audioFloatBuffer, 0, audioFloatBuffer.size
                    )
                }
                // Rest : overlap
                else {
                    // With the defaults this converts 320 samples starting at byte 640 into float
                    // slots 320..639, filling the half freed by the shift.
                    ByteConverters.byteArrayToFloatArray(
                        audioByteBuffer, offsetInBytes, audioFloatBuffer, offsetInSamples, floatStepSize
                    )
                }
            } else if (!stopped) {
                Timber.d("TunerRunnable Error")
            }
            else {
                Timber.d("TunerRunnable Error")
            }
        }

        val shortData = ByteConverters.byteArrayToShortArray(audioByteBuffer)

        var loudestSample: Short = 0
        for (temp in shortData) {
            if (temp > loudestSample) {
                loudestSample = temp
            }
        }
        val linear = loudestSample / 32767f
        val dB = Math.sqrt(linear.toDouble())

        // Runs even after a short or failed read, so the analyser always gets the current buffer
        // and overlap.
        processAudioData()
        // A short count still keeps run()'s loop going; outside source swapping, only 0 ends it.
        return curBytesRead // return the number of bytes read
    }
}
