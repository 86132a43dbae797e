/*
 * Holds the format of decoded audio and derives a byte total, a duration and a player buffer size
 * from it. The frame size is fixed at 1024 samples whatever the constructor receives.
 */
package com.pellania.audiospeedchanger.audio;

public final class RawAudioInfo {

    private final int estimatedNumSamples;

    private final int frameSize;

    private final int nChannels;

    private final int sampleRate;

    private final int bytesPerSample;

    private final int realFrameSize;

    public RawAudioInfo(int estimatedNumSamples, int nChannels, int sampleRate, int bytesPerSample, int realFrameSize) {
        this.estimatedNumSamples = estimatedNumSamples;
        this.nChannels = nChannels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.realFrameSize = realFrameSize;
        this.frameSize = 1024;
    }

    public final int getEstimatedNumSamples() {
        return estimatedNumSamples;
    }

    public final int getFrameSize() {
        return frameSize;
    }

    public final int getNChannels() {
        return nChannels;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    /**
     * With 44100 samples, 2 channels and 2 bytes per sample this gives 176400; the product is an
     * int, so very long streams can exceed its range.
     */
    public final int getTotalBytes() {
        return (estimatedNumSamples * nChannels) * bytesPerSample;
    }

    public final float getDurationInSecs() {
        return estimatedNumSamples / (sampleRate * 1.0f);
    }

    // Rounds the per-channel 16-bit sample count up to a whole number of frames.
    public final int getRecommendedPlayerBufferSize(int bufferSize) {
        int channels = nChannels;
        int numSamples = bufferSize / (channels * 2);
        int frameLength = this.frameSize;
        // Assumes 2 bytes per sample. For example, 10000 bytes with 2 channels gives 2500 samples,
        // which round up to 3072, so the method returns 12288 bytes.
        return (channels * 2) * (numSamples % frameLength == 0 ? numSamples : ((numSamples / frameLength) * frameLength) + frameLength);
    }
}
