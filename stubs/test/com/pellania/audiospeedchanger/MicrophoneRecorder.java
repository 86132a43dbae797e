/*
 * start() writes one second of WAV tone at once, whatever format was set, while a real
 * MediaRecorder encodes microphone input in that format as it records.
 */
package com.pellania.audiospeedchanger;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the device's microphone (a Robolectric shadow of MediaRecorder, registered in
 * robolectric.properties for the start runner and the tests). Robolectric's MediaRecorder keeps its
 * state but writes no file; this one writes a second of a 440 Hz tone, as 16-bit mono WAV data, to
 * the output file when recording starts, so a take exists.
 */
@Implements(MediaRecorder.class)
public class MicrophoneRecorder extends ShadowMediaRecorder {
    static final int RATE = 44100;

    @Override
    @Implementation
    protected void start() {
        super.start();
        byte[] data = new byte[RATE * 2];
        for (int i = 0; i < RATE; i++) {
            int v = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(RATE, 16, 1, true, false), RATE),
                    AudioFileFormat.Type.WAVE, new File(getOutputPath()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
