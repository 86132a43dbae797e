/*
 * Stand-in for the app's native audio engine, libnative (JNI.kt): the JNI wrappers. The externals
 * are members of JNI's companion without @JvmStatic, so each symbol is JNI$Companion's and takes
 * the companion as its jobject. The work is done by engine.cpp, which says what the values mean.
 *
 * ByteBuffers are written in the buffer's own byte order (a fresh allocateDirect is big-endian,
 * which is what the app's asShortBuffer()/asIntBuffer() readers then expect).
 */
#include <jni.h>
#include <stdint.h>
#if defined(__x86_64__) || defined(__i386__)
#include <xmmintrin.h>
#endif

#include <string>
#include <vector>

#include "engine.h"

#define FN(name) Java_com_pellania_audiospeedchanger_JNI_00024Companion_##name

namespace {

/* Java strings as UTF-8 (GetStringUTFChars gives modified UTF-8, wrong for emoji in names). */
bool toUtf8(JNIEnv *env, jstring s, std::string *out) {
    if (!s) return false;
    const jsize n = env->GetStringLength(s);
    const jchar *c = env->GetStringChars(s, nullptr);
    if (!c) return false;
    out->clear();
    for (jsize i = 0; i < n; i++) {
        uint32_t cp = c[i];
        if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
            cp = 0x10000 + ((cp - 0xD800) << 10) + (c[i + 1] - 0xDC00);
            i++;
        }
        if (cp < 0x80) {
            out->push_back((char)cp);
        } else if (cp < 0x800) {
            out->push_back((char)(0xC0 | (cp >> 6)));
            out->push_back((char)(0x80 | (cp & 0x3F)));
        } else if (cp < 0x10000) {
            out->push_back((char)(0xE0 | (cp >> 12)));
            out->push_back((char)(0x80 | ((cp >> 6) & 0x3F)));
            out->push_back((char)(0x80 | (cp & 0x3F)));
        } else {
            out->push_back((char)(0xF0 | (cp >> 18)));
            out->push_back((char)(0x80 | ((cp >> 12) & 0x3F)));
            out->push_back((char)(0x80 | ((cp >> 6) & 0x3F)));
            out->push_back((char)(0x80 | (cp & 0x3F)));
        }
    }
    env->ReleaseStringChars(s, c);
    return true;
}

/* True when the buffer's order() is BIG_ENDIAN (Java's default). */
bool isBigEndian(JNIEnv *env, jobject buffer) {
    jclass bufferClass = env->GetObjectClass(buffer);
    jmethodID order = env->GetMethodID(bufferClass, "order", "()Ljava/nio/ByteOrder;");
    jclass orderClass = env->FindClass("java/nio/ByteOrder");
    if (!order || !orderClass) {
        env->ExceptionClear();
        return true;
    }
    jfieldID bigField = env->GetStaticFieldID(orderClass, "BIG_ENDIAN", "Ljava/nio/ByteOrder;");
    if (!bigField) {
        env->ExceptionClear();
        return true;
    }
    jobject big = env->GetStaticObjectField(orderClass, bigField);
    jobject current = env->CallObjectMethod(buffer, order);
    if (env->ExceptionCheck()) {
        env->ExceptionClear();
        return true;
    }
    return env->IsSameObject(big, current);
}

bool hostIsLittleEndian() {
    const uint16_t one = 1;
    return *(const uint8_t *)&one == 1;
}

void swap16(int16_t *p, int n) {
    for (int i = 0; i < n; i++) {
        uint16_t v = (uint16_t)p[i];
        p[i] = (int16_t)(uint16_t)((v << 8) | (v >> 8));
    }
}

void swap32(int32_t *p, int n) {
    for (int i = 0; i < n; i++) {
        uint32_t v = (uint32_t)p[i];
        p[i] = (int32_t)((v >> 24) | ((v >> 8) & 0xFF00) | ((v << 8) & 0xFF0000) | (v << 24));
    }
}

/* Progress goes to the companion's updateJniWorkProgress(int). An exception from it stops the job
 * and stays pending, so the Java caller sees it. */
struct Progress {
    JNIEnv *env;
    jobject companion;
    jmethodID method;
};

bool reportProgress(void *ctx, int percent) {
    Progress *p = (Progress *)ctx;
    if (!p->method) return true;
    p->env->CallVoidMethod(p->companion, p->method, (jint)percent);
    return !p->env->ExceptionCheck();
}

Progress progressFor(JNIEnv *env, jobject companion) {
    Progress p = {env, companion, nullptr};
    if (companion) {
        p.method = env->GetMethodID(env->GetObjectClass(companion), "updateJniWorkProgress", "(I)V");
        if (!p.method) env->ExceptionClear();
    }
    return p;
}

} // namespace

extern "C" {

/* Debian's libSoundTouch is built with fast-math: loading it turns on flush-to-zero (and
 * denormals-are-zero) in the loading thread, which is a JVM thread here. Put Java's IEEE mode
 * back; SoundTouch works the same without it. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *, void *) {
#if defined(__x86_64__) || defined(__i386__)
    _mm_setcsr(_mm_getcsr() & ~0x8040u);
#elif defined(__aarch64__)
    __builtin_aarch64_set_fpcr(__builtin_aarch64_get_fpcr() & ~(1u << 24));
#endif
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL FN(initialize)(JNIEnv *, jobject) {
    engine::initialize();
}

JNIEXPORT jint JNICALL FN(setAudioSources)(JNIEnv *env, jobject, jobjectArray paths) {
    const jsize n = paths ? env->GetArrayLength(paths) : 0;
    std::vector<std::string> names((size_t)n);
    std::vector<const char *> ptrs((size_t)n);
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring)env->GetObjectArrayElement(paths, i);
        ptrs[i] = toUtf8(env, s, &names[i]) ? names[i].c_str() : nullptr;
        if (s) env->DeleteLocalRef(s);
    }
    try {
        return engine::setAudioSources(ptrs.data(), n);
    } catch (...) {
        return engine::RESULT_ERROR;
    }
}

JNIEXPORT jboolean JNICALL FN(isSourceLoaded)(JNIEnv *env, jobject, jstring path) {
    std::string p;
    return toUtf8(env, path, &p) && engine::isSourceLoaded(p.c_str()) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(releaseAudioSource)(JNIEnv *env, jobject, jstring path) {
    std::string p;
    if (toUtf8(env, path, &p)) engine::releaseAudioSource(p.c_str());
}

JNIEXPORT jobject JNICALL FN(getRawAudioInfo)(JNIEnv *env, jobject, jint id) {
    engine::RawInfo info;
    if (!engine::getRawAudioInfo(id, &info)) {
        jclass ex = env->FindClass("java/lang/IllegalStateException");
        if (ex) env->ThrowNew(ex, "libnative: no audio source is loaded");
        return nullptr;
    }
    jclass cls = env->FindClass("com/pellania/audiospeedchanger/audio/RawAudioInfo");
    if (!cls) return nullptr;
    jmethodID init = env->GetMethodID(cls, "<init>", "(IIIII)V");
    if (!init) return nullptr;
    return env->NewObject(cls, init, (jint)info.frames, (jint)info.channels, (jint)info.sampleRate,
                          (jint)info.bytesPerSample, (jint)info.realFrameSize);
}

JNIEXPORT jint JNICALL FN(getFrameGainsJni)(JNIEnv *env, jobject companion, jobject buffer,
                                            jint framesPerGain, jint numFrames) {
    void *addr = buffer ? env->GetDirectBufferAddress(buffer) : nullptr;
    const jlong capacity = buffer ? env->GetDirectBufferCapacity(buffer) : -1;
    if (!addr || capacity < 0) return engine::RESULT_ERROR;
    const bool swap = isBigEndian(env, buffer) == hostIsLittleEndian();
    Progress progress = progressFor(env, companion);
    int r;
    try {
        r = engine::getFrameGains((int32_t *)addr, (int)(capacity / 4), framesPerGain, numFrames,
                                  reportProgress, &progress);
    } catch (...) {
        return engine::RESULT_ERROR;
    }
    if (r > 0 && swap) swap32((int32_t *)addr, r);
    return r;
}

JNIEXPORT jint JNICALL FN(getRawSamplesJni)(JNIEnv *env, jobject, jobject buffer, jint startFrame,
                                            jint numFrames) {
    void *addr = buffer ? env->GetDirectBufferAddress(buffer) : nullptr;
    const jlong capacity = buffer ? env->GetDirectBufferCapacity(buffer) : -1;
    if (!addr || capacity < 0) return engine::RESULT_ERROR;
    const bool swap = isBigEndian(env, buffer) == hostIsLittleEndian();
    int written = 0, r;
    try {
        r = engine::getRawSamples((int16_t *)addr, (int)(capacity / 2), startFrame, numFrames, &written);
    } catch (...) {
        return engine::RESULT_ERROR;
    }
    if (written > 0 && swap) swap16((int16_t *)addr, written);
    return r;
}

JNIEXPORT jboolean JNICALL FN(seekAudioSample)(JNIEnv *env, jobject, jint frame, jint mode,
                                               jintArray offsets) {
    std::vector<jint> o;
    if (offsets) {
        o.resize((size_t)env->GetArrayLength(offsets));
        if (!o.empty()) env->GetIntArrayRegion(offsets, 0, (jsize)o.size(), o.data());
    }
    return engine::seekAudioSample(frame, mode, o.data(), (int)o.size()) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL FN(renderAudio)(JNIEnv *env, jobject companion, jstring outPath) {
    std::string path;
    if (!toUtf8(env, outPath, &path)) return engine::RESULT_ERROR;
    Progress progress = progressFor(env, companion);
    try {
        return engine::renderAudio(path.c_str(), reportProgress, &progress);
    } catch (...) {
        return engine::RESULT_ERROR;
    }
}

JNIEXPORT void JNICALL FN(stopItJni)(JNIEnv *, jobject, jboolean destroy) {
    engine::stopIt(destroy == JNI_TRUE);
}

JNIEXPORT void JNICALL FN(updateTrimsArray)(JNIEnv *env, jobject, jintArray arr, jint numTrims) {
    std::vector<jint> v;
    if (arr) {
        v.resize((size_t)env->GetArrayLength(arr));
        if (!v.empty()) env->GetIntArrayRegion(arr, 0, (jsize)v.size(), v.data());
    }
    int n = numTrims < 0 ? 0 : numTrims;
    if ((size_t)n > v.size() / 2) n = (int)(v.size() / 2);
    engine::updateTrims(v.data(), n);
}

JNIEXPORT void JNICALL FN(updateFiltersArray)(JNIEnv *env, jobject, jfloatArray arr, jint numFilters) {
    std::vector<jfloat> v;
    if (arr) {
        v.resize((size_t)env->GetArrayLength(arr));
        if (!v.empty()) env->GetFloatArrayRegion(arr, 0, (jsize)v.size(), v.data());
    }
    int n = numFilters < 0 ? 0 : numFilters;
    if ((size_t)n > v.size() / 5) n = (int)(v.size() / 5);
    engine::updateFilters(v.data(), n);
}

JNIEXPORT void JNICALL FN(updateGlobalVolume)(JNIEnv *, jobject, jfloat volume) {
    engine::updateGlobalVolume(volume);
}

JNIEXPORT jfloat JNICALL FN(getVoiceNormFactor)(JNIEnv *, jobject) {
    return engine::getVoiceNormFactor();
}

JNIEXPORT void JNICALL FN(setVoiceNormFactor)(JNIEnv *, jobject, jfloat factor) {
    engine::setVoiceNormFactor(factor);
}

JNIEXPORT void JNICALL FN(spSetAudioSource)(JNIEnv *env, jobject, jstring path, jint sampleRate,
                                            jint bufferMs) {
    std::string p;
    engine::spSetAudioSource(toUtf8(env, path, &p) ? p.c_str() : nullptr, sampleRate, bufferMs);
}

JNIEXPORT void JNICALL FN(spPlay)(JNIEnv *, jobject, jboolean play) {
    engine::spPlay(play == JNI_TRUE);
}

JNIEXPORT jboolean JNICALL FN(spIsPlaying)(JNIEnv *, jobject) {
    return engine::spIsPlaying() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(spChangeTempo)(JNIEnv *, jobject, jint hundredths) {
    engine::spChangeTempo(hundredths);
}

JNIEXPORT void JNICALL FN(spChangePitch)(JNIEnv *, jobject, jint hundredths) {
    engine::spChangePitch(hundredths);
}

JNIEXPORT void JNICALL FN(spChangeTempoAndPitch)(JNIEnv *, jobject, jint hundredths) {
    engine::spChangeTempoAndPitch(hundredths);
}

JNIEXPORT jlong JNICALL FN(spGetCurrentTimeMills)(JNIEnv *, jobject) {
    return (jlong)engine::spGetCurrentTimeMills();
}

JNIEXPORT void JNICALL FN(spSeekTo)(JNIEnv *, jobject, jint ms, jboolean andStop) {
    engine::spSeekTo(ms, andStop == JNI_TRUE);
}

JNIEXPORT void JNICALL FN(spResetTempoAndPitch)(JNIEnv *, jobject) {
    engine::spResetTempoAndPitch();
}

JNIEXPORT void JNICALL FN(spReleaseSuperPowered)(JNIEnv *, jobject) {
    engine::spRelease();
}

} // extern "C"
