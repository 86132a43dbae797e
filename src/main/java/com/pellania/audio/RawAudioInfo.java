package com.pellania.audio;

/**
 * Class that represents some information of an audio file.
 */
public class RawAudioInfo {
    public final int estimatedNumSamples;

    public final int nChannels;

    /**
     * Sample rate value of the audio.
     */
    public final int sampleRate;

    /**
     * Number of bytes per sample.
     */
    public final int bytesPerSample;

    /**
     * Size in bytes of a chunk.
     */
    public final int realFrameSize;

    /**
     * Size in samples of a frame.
     */
    public final int frameSize;

    /**
     * Constructor for this class.
     * @param samples Estimated number of samples.
     * @param channels Number of channels.
     * @param sampleRate The sample rate.
     * @param bytesSample Number of bytes per sample.
     * @param frameSize Size of a frame.
     */
    public RawAudioInfo(int samples, int channels, int sampleRate, int bytesSample, int frameSize) {
        estimatedNumSamples = samples;
        nChannels = channels;
        this.sampleRate = sampleRate;
        bytesPerSample = bytesSample;
        realFrameSize = frameSize;
        // frameSize is always 1024 samples, whatever argument is passed. The argument is kept in
        // realFrameSize.
        this.frameSize = 1024;
    }

    /**
     * This function calculates the preferred player buffer size from the given minimum player buffer
     * size, rounded up to a whole number of "frames". We defined a frame to be
     * 1024 samples per channel, and each sample is 2 bytes (16-bit).
     * @param minPlayerBufSize That lower bound of the buffer.
     * @return The recommended buffer size.
     */
    public int getRecommendedPlayerBufferSize(int minPlayerBufSize) {
        // Samples per channel, 2 bytes per sample
        int numSamples = minPlayerBufSize / (nChannels * 2);

        // Rounds up to a whole multiple of frameSize. Example: stereo with a minimum of 10000
        // bytes gives 2500 samples, rounded up to 3072, returning 12288 bytes. Requires nChannels
        // > 0. It assumes 2 bytes per sample, not bytesPerSample.
        if (numSamples % frameSize != 0) {
            numSamples = numSamples / frameSize * frameSize + frameSize;
        }
        return nChannels * 2 * numSamples;
    }

    /**
     * Getter to the estimated number of bytes for these audio.
     * @return The value.
     */
    public int getTotalBytes() {
        // Built on the estimated sample count, so the result is an estimate too. Example: 44100
        // samples × 2 channels × 2 bytes = 176400.
        return estimatedNumSamples * nChannels * bytesPerSample;
    }
}
