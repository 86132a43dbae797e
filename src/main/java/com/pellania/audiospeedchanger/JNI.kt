/*
 * Bridges Kotlin to the "native" library: the companion holds the external functions, and each
 * instance holds only the job type. The start helpers set the job type and the shared listener and
 * run the job on a new thread, while the render worker calls executeJob directly on its own
 * thread. Results go back through notifyResult by result code, and progress from native code goes
 * through updateJniWorkProgress. Because workListener is static, only one listener is active at a
 * time, and the last one assigned gets all callbacks.
 */
package com.pellania.audiospeedchanger

import androidx.annotation.Keep
import com.pellania.audiospeedchanger.audio.RawAudioInfo
import java.nio.ByteBuffer

class JNI {

    /**
     * 0 selects raw samples, 1 frame gains and 2 rendering. Any other value makes executeJob
     * return 0 without calling native code.
     */
    var jobType = 0

    /**
     * Each call starts a new thread and reports the result with an empty output path.
     */
    fun runAsync(vararg params: Any) {
        stopItJni(false)
        val runnable = Runnable { notifyResult(executeJob(*params), "") }
        val t = Thread(runnable)
        t.start()
    }

    fun startRawSamples(buffer: ByteBuffer, startSample: Int, endSample: Int, workListener: WorkListener) {
        jobType = 0
        JNI.workListener = workListener
        runAsync(buffer, startSample, endSample)
    }

    /**
     * One gain per framesPerGain frames into buffer, for the waveform; the same static listener.
     */
    fun startFrameGains(buffer: ByteBuffer, framesPerGain: Int, numFrames: Int, workListener: WorkListener) {
        jobType = 1
        JNI.workListener = workListener
        runAsync(buffer, framesPerGain, numFrames)
    }

    /**
     * The parameters are positional and cast per job type, so a wrong order or type throws
     * ClassCastException.
     */
    fun executeJob(vararg params: Any): Int {
        var id = 0
        if (jobType == 0) {
            // raw samples
            id = getRawSamplesJni(params[0] as ByteBuffer, params[1] as Int, params[2] as Int)
        } else if (jobType == 1) {
            // frame gains
            id = getFrameGainsJni(params[0] as ByteBuffer, params[1] as Int, params[2] as Int)
        } else if (jobType == 2) {
            // audio rendering
            id = renderAudio(params[0] as String)
        }
        return id
    }

    /**
     * Does nothing when no listener is set. -1024 means error, -100 means cancelled, and every
     * other code counts as completion.
     */
    fun notifyResult(id: Int, outputPath: String) {
        if (workListener != null) {
            when (id) {
                -1024 -> {
                    workListener!!.onError()
                }
                -100 -> {
                    workListener!!.onCancelled()
                }
                else -> {
                    workListener!!.onComplete(outputPath)
                }
            }
        }
    }

    interface WorkListener {
        fun onProgress(progress: Int)

        fun onComplete(outputPath: String)

        fun onError()

        fun onCancelled()
    }

    @Keep
    companion object {

        var workListener: WorkListener? = null

        private val lock = Any()

        /**
         * Runs on first access to the companion, so the library is loaded and initialized before
         * any external call.
         */
        init {
            System.loadLibrary("native")
            initialize()
        }

        /**
         * Passes progress to the current listener and drops it when none is set.
         */
        fun updateJniWorkProgress(progress: Int) {
            if (workListener != null) {
                workListener!!.onProgress(progress)
            }
        }

        private external fun renderAudio(outPath: String): Int

        private external fun getFrameGainsJni(outFrameGains: ByteBuffer, framesPerPixel: Int, numSamples: Int): Int

        private external fun getRawSamplesJni(outSamples: ByteBuffer, channel: Int, samplesPerChannel: Int): Int

        /**
         * Passes true, unlike the stopItJni(false) call made before each job starts.
         */
        fun cancelAudioCreation() {
            stopItJni(true)
        }

        external fun initialize()

        external fun getVoiceNormFactor(): Float

        external fun setVoiceNormFactor(fact: Float)

        external fun spReleaseSuperPowered()

        external fun spSetAudioSource(dstAudioPath: String, sampleRate: Int, bufferMs: Int)

        external fun spIsPlaying(): Boolean

        external fun spPlay(play: Boolean)

        external fun spChangePitch(pitchF: Int)

        external fun spChangeTempo(tempoF: Int)

        external fun spChangeTempoAndPitch(fullF: Int)

        external fun spGetCurrentTimeMills(): Long

        external fun spSeekTo(toMillis: Int, v: Boolean)

        external fun spResetTempoAndPitch()

        external fun updateTrimsArray(arr: IntArray, numTrims: Int)

        external fun updateFiltersArray(arr: FloatArray, numFilters: Int)

        external fun updateGlobalVolume(globalVolume: Float)

        external fun setAudioSources(origAudioPaths: Array<String>): Int

        external fun isSourceLoaded(srcPath: String): Boolean

        external fun releaseAudioSource(srcPath: String)

        external fun seekAudioSample(sampleRate: Int, sample: Int, ba: IntArray): Boolean

        external fun getRawAudioInfo(sampleRate: Int): RawAudioInfo

        external fun stopItJni(destroy: Boolean)
    }
}
