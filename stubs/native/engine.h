/*
 * Stand-in for the app's native audio engine (libnative, see JNI.kt): the engine core, plain
 * functions with no JNI in them. jni.cpp wraps them for JNI.Companion. engine.cpp says what each
 * value means.
 */
#ifndef NATIVE_ENGINE_H
#define NATIVE_ENGINE_H

#include <stdint.h>

namespace engine {

/* Job results as JNI.notifyResult reads them; any other value means done. */
const int RESULT_ERROR = -1024;
const int RESULT_CANCELLED = -100;

/* Progress in percent (0..100). Returning false stops the job (with RESULT_ERROR). */
typedef bool (*ProgressFn)(void *ctx, int percent);

struct RawInfo {
    int frames;          /* frames per channel of the decoded source */
    int channels;        /* 1 or 2: what getRawSamples writes */
    int sampleRate;
    int bytesPerSample;  /* 2: getRawSamples writes 16-bit PCM */
    int realFrameSize;   /* frames the decoder reads per block */
};

void initialize();

/* Sources. */
int setAudioSources(const char *const *paths, int count);
bool isSourceLoaded(const char *path);
void releaseAudioSource(const char *path);
bool getRawAudioInfo(int id, RawInfo *out);

/* Edit parameters. */
void updateTrims(const int *pairs, int numTrims);
void updateFilters(const float *values, int numFilters);
void updateGlobalVolume(float volume);
float getVoiceNormFactor();
void setVoiceNormFactor(float factor);

/* Jobs. */
int getFrameGains(int32_t *out, int maxGains, int framesPerGain, int numFrames,
                  ProgressFn progress, void *ctx);
int getRawSamples(int16_t *out, int maxSamples, int startFrame, int numFrames, int *samplesWritten);
bool seekAudioSample(int frame, int mode, const int *offsets, int numOffsets);
int renderAudio(const char *outPath, ProgressFn progress, void *ctx);
void stopIt(bool destroy);

/* The "sp" player: state and clock only. */
void spSetAudioSource(const char *path, int sampleRate, int bufferMs);
void spPlay(bool play);
bool spIsPlaying();
void spChangeTempo(int hundredths);
void spChangePitch(int hundredths);
void spChangeTempoAndPitch(int hundredths);
int64_t spGetCurrentTimeMills();
void spSeekTo(int ms, bool andStop);
void spResetTempoAndPitch();
void spRelease();

} // namespace engine

#endif
