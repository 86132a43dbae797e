/*
 * Writes WAV fixtures for tests and reads their length back, both through javax.sound.sampled;
 * write() fills a little-endian 16-bit buffer and frames() reads the count stored in the header.
 */
package com.pellania.audiospeedchanger;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Short test tones as 16-bit mono WAV files, and the length of a WAV file. */
final class Tones {
    static final int RATE = 44100;

    /** A 440 Hz tone of the given seconds, at level[i] (0..1) in each of its equal parts. */
    static File write(File file, double seconds, double... levels) throws Exception {
        // The frame count is truncated: 0.5 s gives 22050 frames, or 44100 bytes; zero seconds
        // writes an empty WAV.
        int frames = (int) (seconds * RATE);
        byte[] data = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            // The part index is i*levels.length/frames: two levels over 22050 frames give
            // levels[0] for frames 0..11024 and levels[1] from 11025 on; at least one level is
            // needed.
            double level = levels[i * levels.length / frames];
            int v = (int) Math.round(level * 32767 * Math.sin(2 * Math.PI * 440 * i / RATE));
            // Low byte first, matching bigEndian false below; level 1 peaks at 32767, the 16-bit
            // maximum.
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
        file.getParentFile().mkdirs();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    static long frames(File wav) throws Exception {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
            return in.getFrameLength();
        }
    }
}
