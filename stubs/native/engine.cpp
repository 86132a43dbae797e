/*
 * Stand-in for the app's native audio engine (libnative, see JNI.kt). The engine itself is not part
 * of the project. This core keeps the edit the app passes in and does the audio work through
 * libsndfile (decoding and writing) and SoundTouch (tempo and pitch). It has no sound device: the
 * "sp" player keeps its state and a clock only. jni.cpp holds the thin JNI wrappers.
 *
 * Units, as the Kotlin/Java callers send them:
 *  - tempo, pitch: hundredths of a factor (150 = 1.5). spChangeTempo sets the tempo (speed, pitch
 *    kept), spChangePitch the pitch as a frequency ratio (tempo kept), spChangeTempoAndPitch one
 *    factor for both, like a faster tape (the "bounded" ruler); it resets the other two, and
 *    spChangeTempo/spChangePitch end it.
 *  - trims: pairs [startFrame, endFrame) of source frames, removed from the edited audio.
 *  - filters: 5 floats each, {typeId, startFrame, endFrame, a, b}, frames of the source and typeId
 *    as Segment.typeId(): 0 ramp and 2 curve (gain a to b, smoothstep), 1 gain (a), 3 fade region
 *    (ResampleSegment: a to b over its default 22050-frame ramp, b, then back to a), 4 cut (removed
 *    like a trim). Gains multiply.
 *  - global volume and voice norm factor: linear gains, 1 = unchanged; both multiply every sample.
 * The edited audio is source 0 with cuts removed, filters and gains applied, then tempo and pitch.
 * getRawSamples positions are frames of that edited audio at the source's sample rate; it writes
 * interleaved 16-bit PCM and returns the frames of audio in it (the rest, past the end, is silence).
 * getFrameGains writes one int per block of framesPerGain source frames: the block's peak in 16-bit
 * units (0..32767), unedited, and returns how many it wrote. Jobs return -1024 for an error and
 * -100 when stopIt cancelled them. The "sp" clock counts source milliseconds at tempo x rate.
 *
 * renderAudio writes the format the output path's extension names when the installed libsndfile
 * can write it (.wav, .flac, .ogg/.oga Vorbis, .mp3, .aif/.aiff); for any other extension (the
 * app's .m4a among them) or when that format cannot be opened, it writes WAV data (16-bit PCM) to
 * the same path.
 */
#include "engine.h"

#include <sndfile.h>
#include <soundtouch/SoundTouch.h>
#include <time.h>

#include <algorithm>
#include <atomic>
#include <climits>
#include <cmath>
#include <cstring>
#include <memory>
#include <mutex>
#include <string>
#include <vector>

namespace engine {
namespace {

const int CHUNK = 4096;              /* frames processed per step */
const int DECODE_BLOCK = 1024;       /* frames read from libsndfile per call */
const int64_t FADE_RAMP = 22050;     /* ResampleSegment's default sourceRate/targetRate */

struct Source {
    std::string path;
    int channels;
    int rate;
    int64_t frames;
    std::vector<int16_t> pcm;        /* interleaved */
};
typedef std::shared_ptr<const Source> SourcePtr;

struct Filter {
    int type;
    int64_t start, end;
    float a, b;
};

typedef std::pair<int64_t, int64_t> Range;

/* What a job works from: taken under the state lock when the job starts. */
struct Edit {
    SourcePtr src;
    std::vector<Range> kept;          /* source ranges that stay, in order */
    std::vector<int64_t> keptAt;      /* edited position of each kept range */
    int64_t length;                   /* edited frames before tempo */
    std::vector<Filter> filters;
    float gain;
    double tempo, pitch, rate;
    uint64_t gen;
};

struct Player {
    bool has = false;
    int64_t durMs = 0;
    bool playing = false;
    bool ended = false;
    double posMs = 0;
    int64_t anchorNs = 0;
};

/* State set from the app, under stateMu. gen changes with anything that changes the audio. */
std::mutex stateMu;
std::vector<std::string> sourcePaths;
std::vector<SourcePtr> sources;
std::vector<Range> trims;
std::vector<Filter> filters;
float volume = 1.0f;
float normFactor = 1.0f;
double tempo = 1.0, pitch = 1.0, rate = 1.0;
uint64_t gen = 1;
Player player;

/* Jobs run one at a time under jobMu; stopIt cancels every job that has started. */
std::mutex jobMu;
std::atomic<uint64_t> jobCounter(0);
std::atomic<uint64_t> cancelUpTo(0);
std::atomic<uint64_t> seekEpoch(0);

struct Job {
    uint64_t id;
    std::unique_lock<std::mutex> lock;
    Job() : id(++jobCounter), lock(jobMu) {}
    bool cancelled() const { return cancelUpTo.load() >= id; }
};

/* The playback stream getRawSamples continues while requests follow on; under jobMu. */
struct Stream {
    std::unique_ptr<soundtouch::SoundTouch> st;
    bool valid = false;
    uint64_t gen = 0, seek = 0;
    const Source *src = nullptr;
    int64_t nextOut = 0, inPos = 0;
    bool flushed = false;
} stream;

int64_t nowNs() {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t)ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

inline int16_t toPcm16(float v) {
    float s = v * 32767.0f;
    if (s > 32767.0f) return 32767;
    if (s < -32768.0f) return -32768;
    return (int16_t)lrintf(s);
}

inline float clampUnit(float v) { return v > 1.0f ? 1.0f : (v < -1.0f ? -1.0f : v); }

double factorOf(int hundredths) {
    int h = hundredths < 10 ? 10 : (hundredths > 1000 ? 1000 : hundredths);
    return h / 100.0;
}

/* Decodes a whole file into 16-bit PCM, mono or stereo (more channels fold into two). */
SourcePtr decode(const std::string &path) {
    SF_INFO info;
    memset(&info, 0, sizeof info);
    SNDFILE *f = sf_open(path.c_str(), SFM_READ, &info);
    if (!f) return nullptr;
    if (info.channels < 1 || info.samplerate < 1) {
        sf_close(f);
        return nullptr;
    }
    std::shared_ptr<Source> s = std::make_shared<Source>();
    s->path = path;
    s->channels = info.channels >= 2 ? 2 : 1;
    s->rate = info.samplerate;
    if (info.frames > 0 && info.frames < INT_MAX) s->pcm.reserve((size_t)info.frames * s->channels);
    const int inCh = info.channels;
    std::vector<float> buf((size_t)DECODE_BLOCK * inCh);
    sf_count_t n;
    while ((n = sf_readf_float(f, buf.data(), DECODE_BLOCK)) > 0) {
        for (sf_count_t i = 0; i < n; i++) {
            const float *fr = &buf[(size_t)i * inCh];
            if (inCh <= 2) {
                for (int c = 0; c < inCh; c++) s->pcm.push_back(toPcm16(fr[c]));
            } else {
                float l = 0, r = 0;
                int nl = 0, nr = 0;
                for (int c = 0; c < inCh; c++) {
                    if (c % 2 == 0) { l += fr[c]; nl++; } else { r += fr[c]; nr++; }
                }
                s->pcm.push_back(toPcm16(l / nl));
                s->pcm.push_back(toPcm16(r / nr));
            }
        }
        if (s->pcm.size() / s->channels >= (size_t)INT_MAX) break;
    }
    sf_close(f);
    s->frames = (int64_t)(s->pcm.size() / s->channels);
    if (s->frames == 0) return nullptr;
    return s;
}

/* Under stateMu. */
SourcePtr loadedSource(const char *path) {
    for (size_t i = 0; i < sources.size(); i++)
        if (sources[i] && sourcePaths[i] == path) return sources[i];
    return nullptr;
}

/* Under stateMu: moves the player's position up to now. */
void settlePlayer() {
    if (!player.playing) return;
    int64_t t = nowNs();
    player.posMs += (t - player.anchorNs) / 1e6 * tempo * rate;
    player.anchorNs = t;
    if (player.posMs >= player.durMs) {
        player.posMs = (double)player.durMs;
        player.playing = false;
        player.ended = true;
    }
}

bool snapshot(Edit &e) {
    std::lock_guard<std::mutex> g(stateMu);
    e.src = sources.empty() ? nullptr : sources[0];
    if (!e.src) return false;
    const int64_t total = e.src->frames;
    std::vector<Range> removed;
    for (const Range &t : trims) removed.push_back(t);
    e.filters.clear();
    for (const Filter &f : filters) {
        if (f.type == 4) removed.push_back(Range(f.start, f.end));
        else e.filters.push_back(f);
    }
    for (Range &r : removed) {
        r.first = std::max<int64_t>(0, std::min(r.first, total));
        r.second = std::max<int64_t>(0, std::min(r.second, total));
    }
    std::sort(removed.begin(), removed.end());
    e.kept.clear();
    e.keptAt.clear();
    int64_t at = 0, edited = 0;
    for (const Range &r : removed) {
        if (r.second <= at) continue;
        if (r.first > at) {
            e.kept.push_back(Range(at, r.first));
            e.keptAt.push_back(edited);
            edited += r.first - at;
        }
        at = std::max(at, r.second);
    }
    if (at < total) {
        e.kept.push_back(Range(at, total));
        e.keptAt.push_back(edited);
        edited += total - at;
    }
    e.length = edited;
    e.gain = volume * normFactor;
    e.tempo = tempo;
    e.pitch = pitch;
    e.rate = rate;
    e.gen = gen;
    return true;
}

float smooth(int64_t i, int64_t from, int64_t len) {
    float t = len > 1 ? (float)(i - from) / (float)(len - 1) : 1.0f;
    t = t < 0 ? 0 : (t > 1 ? 1 : t);
    return t * t * (3 - 2 * t);
}

float filterGain(const Edit &e, int64_t f) {
    float g = 1.0f;
    for (const Filter &x : e.filters) {
        if (f < x.start || f >= x.end) continue;
        const int64_t len = x.end - x.start;
        switch (x.type) {
            case 0:
            case 2:
                g *= x.a + (x.b - x.a) * smooth(f, x.start, len);
                break;
            case 1:
                g *= x.a;
                break;
            case 3: {
                int64_t in = FADE_RAMP, out = FADE_RAMP;
                if (in + out > len) in = out = len / 2;
                if (f < x.start + in) g *= x.a + (x.b - x.a) * smooth(f, x.start, in);
                else if (f >= x.end - out) g *= x.b + (x.a - x.b) * smooth(f, x.end - out, out);
                else g *= x.b;
                break;
            }
            default:
                break;
        }
    }
    return g;
}

/* n frames of the edited audio (before tempo) from edited frame pos, float interleaved; the part
 * past the end is zero. Returns the frames of audio written. */
int64_t readEdited(const Edit &e, int64_t pos, int64_t n, float *out) {
    const int ch = e.src->channels;
    std::fill(out, out + n * ch, 0.0f);
    if (pos < 0 || pos >= e.length || e.kept.empty()) return 0;
    size_t idx = std::upper_bound(e.keptAt.begin(), e.keptAt.end(), pos) - e.keptAt.begin() - 1;
    int64_t done = 0;
    const int16_t *pcm = e.src->pcm.data();
    while (done < n && idx < e.kept.size()) {
        int64_t srcPos = e.kept[idx].first + (pos + done - e.keptAt[idx]);
        int64_t take = std::min(e.kept[idx].second - srcPos, n - done);
        for (int64_t j = 0; j < take; j++) {
            const int64_t f = srcPos + j;
            const float g = e.gain * filterGain(e, f) / 32768.0f;
            for (int c = 0; c < ch; c++) out[(done + j) * ch + c] = pcm[f * ch + c] * g;
        }
        done += take;
        idx++;
    }
    return done;
}

bool needsStretch(const Edit &e) { return e.tempo != 1.0 || e.pitch != 1.0 || e.rate != 1.0; }

/* Edited input frames per output frame. */
double speedOf(const Edit &e) { return e.tempo * e.rate; }

int64_t outputLength(const Edit &e) { return llround(e.length / speedOf(e)); }

void setupStretch(soundtouch::SoundTouch &st, const Edit &e) {
    st.setSampleRate(e.src->rate);
    st.setChannels(e.src->channels);
    st.setTempo(e.tempo);
    st.setPitch(e.pitch);
    st.setRate(e.rate);
}

struct Format {
    const char *ext;
    int format;
};

const Format FORMATS[] = {
    {"wav", SF_FORMAT_WAV | SF_FORMAT_PCM_16},
    {"flac", SF_FORMAT_FLAC | SF_FORMAT_PCM_16},
    {"ogg", SF_FORMAT_OGG | SF_FORMAT_VORBIS},
    {"oga", SF_FORMAT_OGG | SF_FORMAT_VORBIS},
    {"mp3", SF_FORMAT_MPEG | SF_FORMAT_MPEG_LAYER_III},
    {"aif", SF_FORMAT_AIFF | SF_FORMAT_PCM_16},
    {"aiff", SF_FORMAT_AIFF | SF_FORMAT_PCM_16},
};

SNDFILE *openOutput(const char *path, const Edit &e) {
    std::string p(path), ext;
    size_t dot = p.find_last_of('.'), slash = p.find_last_of('/');
    if (dot != std::string::npos && (slash == std::string::npos || dot > slash)) ext = p.substr(dot + 1);
    for (char &c : ext) c = (char)tolower((unsigned char)c);
    SF_INFO info;
    for (const Format &f : FORMATS) {
        if (ext != f.ext || (f.format & SF_FORMAT_TYPEMASK) == SF_FORMAT_WAV) continue;
        memset(&info, 0, sizeof info);
        info.samplerate = e.src->rate;
        info.channels = e.src->channels;
        info.format = f.format;
        if (!sf_format_check(&info)) break;
        SNDFILE *out = sf_open(path, SFM_WRITE, &info);
        if (out) return out;
        break;
    }
    memset(&info, 0, sizeof info);
    info.samplerate = e.src->rate;
    info.channels = e.src->channels;
    info.format = SF_FORMAT_WAV | SF_FORMAT_PCM_16;
    return sf_open(path, SFM_WRITE, &info);
}

} // namespace

void initialize() {
    stopIt(false);
    std::lock_guard<std::mutex> g(stateMu);
    sourcePaths.clear();
    sources.clear();
    trims.clear();
    filters.clear();
    volume = 1.0f;
    normFactor = 1.0f;
    tempo = pitch = rate = 1.0;
    player = Player();
    gen++;
}

int setAudioSources(const char *const *paths, int count) {
    if (count < 0) return RESULT_ERROR;
    std::vector<std::string> names;
    std::vector<SourcePtr> loaded((size_t)count);
    bool failed = false;
    {
        std::lock_guard<std::mutex> g(stateMu);
        for (int i = 0; i < count; i++) {
            if (!paths[i]) {
                failed = true;
                names.push_back(std::string());
                continue;
            }
            names.push_back(paths[i]);
            loaded[i] = loadedSource(paths[i]);
        }
    }
    for (int i = 0; i < count; i++) {
        if (!loaded[i] && !names[i].empty()) loaded[i] = decode(names[i]);
        if (!loaded[i]) failed = true;
    }
    std::lock_guard<std::mutex> g(stateMu);
    sourcePaths = names;
    sources = loaded;
    gen++;
    return failed ? RESULT_ERROR : count;
}

bool isSourceLoaded(const char *path) {
    std::lock_guard<std::mutex> g(stateMu);
    return path && loadedSource(path) != nullptr;
}

void releaseAudioSource(const char *path) {
    if (!path) return;
    std::lock_guard<std::mutex> g(stateMu);
    for (size_t i = 0; i < sources.size(); i++) {
        if (sourcePaths[i] == path && sources[i]) {
            sources[i].reset();
            gen++;
        }
    }
}

bool getRawAudioInfo(int id, RawInfo *out) {
    std::lock_guard<std::mutex> g(stateMu);
    SourcePtr s;
    if (id >= 0 && (size_t)id < sources.size()) s = sources[id];
    for (size_t i = 0; !s && i < sources.size(); i++) s = sources[i];
    if (!s) return false;
    out->frames = (int)s->frames;
    out->channels = s->channels;
    out->sampleRate = s->rate;
    out->bytesPerSample = 2;
    out->realFrameSize = DECODE_BLOCK;
    return true;
}

void updateTrims(const int *pairs, int numTrims) {
    std::lock_guard<std::mutex> g(stateMu);
    trims.clear();
    for (int i = 0; pairs && i < numTrims; i++) {
        int64_t a = pairs[2 * i], b = pairs[2 * i + 1];
        if (a > b) std::swap(a, b);
        trims.push_back(Range(a, b));
    }
    gen++;
}

void updateFilters(const float *values, int numFilters) {
    std::lock_guard<std::mutex> g(stateMu);
    filters.clear();
    for (int i = 0; values && i < numFilters; i++) {
        const float *v = values + 5 * i;
        if (!std::isfinite(v[0]) || !std::isfinite(v[1]) || !std::isfinite(v[2])) continue;
        Filter f;
        f.type = (int)lrintf(v[0]);
        f.start = llround(v[1]);
        f.end = llround(v[2]);
        if (f.start > f.end) std::swap(f.start, f.end);
        f.a = std::isfinite(v[3]) ? v[3] : 1.0f;
        f.b = std::isfinite(v[4]) ? v[4] : 1.0f;
        filters.push_back(f);
    }
    gen++;
}

void updateGlobalVolume(float v) {
    std::lock_guard<std::mutex> g(stateMu);
    volume = (std::isfinite(v) && v > 0) ? v : 0.0f;
    gen++;
}

float getVoiceNormFactor() {
    std::lock_guard<std::mutex> g(stateMu);
    return normFactor;
}

void setVoiceNormFactor(float f) {
    if (!std::isfinite(f) || f < 0) return;
    std::lock_guard<std::mutex> g(stateMu);
    normFactor = f;
    gen++;
}

int getFrameGains(int32_t *out, int maxGains, int framesPerGain, int numFrames,
                  ProgressFn progress, void *ctx) {
    Job job;
    Edit e;
    if (!snapshot(e) || !out || maxGains < 0 || framesPerGain <= 0) return RESULT_ERROR;
    const int64_t frames = numFrames > 0 ? numFrames : e.src->frames;
    const int64_t n = std::min<int64_t>((frames + framesPerGain - 1) / framesPerGain, maxGains);
    const int ch = e.src->channels;
    int last = -1;
    for (int64_t i = 0; i < n; i++) {
        if (job.cancelled()) return RESULT_CANCELLED;
        const int64_t from = std::min(i * framesPerGain, e.src->frames);
        const int64_t to = std::min(from + framesPerGain, e.src->frames);
        int peak = 0;
        for (int64_t k = from * ch; k < to * ch; k++) {
            int v = e.src->pcm[k];
            if (v < 0) v = -v;
            if (v > peak) peak = v;
        }
        out[i] = peak > 32767 ? 32767 : peak;
        int pct = (int)((i + 1) * 100 / n);
        if (progress && pct != last) {
            last = pct;
            if (!progress(ctx, pct)) return RESULT_ERROR;
        }
    }
    return (int)n;
}

int getRawSamples(int16_t *out, int maxSamples, int startFrame, int numFrames, int *samplesWritten) {
    if (samplesWritten) *samplesWritten = 0;
    Job job;
    Edit e;
    if (!snapshot(e) || !out || numFrames < 0 || maxSamples < 0) return RESULT_ERROR;
    const int ch = e.src->channels;
    const int64_t n = std::min<int64_t>(numFrames, maxSamples / ch);
    if (startFrame < 0) {
        /* Before the start there is only silence. */
        std::fill(out, out + n * ch, (int16_t)0);
        if (samplesWritten) *samplesWritten = (int)(n * ch);
        return 0;
    }
    std::vector<float> buf((size_t)(n * ch));
    int64_t real;
    if (!needsStretch(e)) {
        real = readEdited(e, startFrame, n, buf.data());
        stream.valid = false;
    } else {
        const uint64_t seek = seekEpoch.load();
        if (!stream.valid || stream.gen != e.gen || stream.seek != seek || stream.src != e.src.get() ||
            stream.nextOut != startFrame) {
            stream.st.reset(new soundtouch::SoundTouch());
            setupStretch(*stream.st, e);
            stream.inPos = llround(startFrame * speedOf(e));
            stream.flushed = false;
            stream.gen = e.gen;
            stream.seek = seek;
            stream.src = e.src.get();
            stream.valid = true;
        }
        std::vector<float> in((size_t)CHUNK * ch);
        int64_t got = 0;
        while (got < n) {
            if (job.cancelled()) {
                stream.valid = false;
                return RESULT_CANCELLED;
            }
            got += stream.st->receiveSamples(buf.data() + got * ch, (unsigned)(n - got));
            if (got >= n) break;
            if (stream.inPos < e.length) {
                int64_t k = readEdited(e, stream.inPos, CHUNK, in.data());
                stream.st->putSamples(in.data(), (unsigned)k);
                stream.inPos += k;
            } else if (!stream.flushed) {
                stream.st->flush();
                stream.flushed = true;
            } else {
                break;
            }
        }
        real = std::max<int64_t>(0, std::min(got, outputLength(e) - startFrame));
        std::fill(buf.begin() + real * ch, buf.end(), 0.0f);
        stream.nextOut = startFrame + n;
    }
    if (job.cancelled()) return RESULT_CANCELLED;
    for (int64_t i = 0; i < n * ch; i++) out[i] = toPcm16(buf[i]);
    if (samplesWritten) *samplesWritten = (int)(n * ch);
    return (int)real;
}

bool seekAudioSample(int frame, int mode, const int *offsets, int numOffsets) {
    (void)mode;
    (void)offsets;
    (void)numOffsets;
    seekEpoch++;
    Edit e;
    if (!snapshot(e)) return false;
    return frame >= 0 && frame < outputLength(e);
}

int renderAudio(const char *outPath, ProgressFn progress, void *ctx) {
    Job job;
    Edit e;
    if (!outPath || !snapshot(e)) return RESULT_ERROR;
    SNDFILE *out = openOutput(outPath, e);
    if (!out) return RESULT_ERROR;
    const int ch = e.src->channels;
    const int64_t outLen = needsStretch(e) ? outputLength(e) : e.length;
    std::vector<float> in((size_t)CHUNK * ch), res((size_t)CHUNK * ch);
    std::unique_ptr<soundtouch::SoundTouch> st;
    if (needsStretch(e)) {
        st.reset(new soundtouch::SoundTouch());
        setupStretch(*st, e);
    }
    int64_t fed = 0, written = 0;
    bool flushed = false;
    int last = -1, result = 0;
    while (written < outLen) {
        if (job.cancelled()) { result = RESULT_CANCELLED; break; }
        int64_t k;
        if (!st) {
            k = readEdited(e, fed, CHUNK, res.data());
            fed += k;
        } else {
            k = st->receiveSamples(res.data(), CHUNK);
            if (k == 0) {
                if (fed < e.length) {
                    int64_t m = readEdited(e, fed, CHUNK, in.data());
                    st->putSamples(in.data(), (unsigned)m);
                    fed += m;
                } else if (!flushed) {
                    st->flush();
                    flushed = true;
                } else {
                    break;
                }
                continue;
            }
        }
        if (k == 0) break;
        k = std::min(k, outLen - written);
        for (int64_t i = 0; i < k * ch; i++) res[i] = clampUnit(res[i]);
        if (sf_writef_float(out, res.data(), k) != k) { result = RESULT_ERROR; break; }
        written += k;
        int pct = e.length > 0 ? (int)(std::min(fed, e.length) * 100 / e.length) : 100;
        if (pct > 99 && written < outLen) pct = 99;
        if (progress && pct != last) {
            last = pct;
            if (!progress(ctx, pct)) { result = RESULT_ERROR; break; }
        }
    }
    if (sf_close(out) != 0 && result == 0) result = RESULT_ERROR;
    if (result != 0) return result;
    if (progress && last != 100 && !progress(ctx, 100)) return RESULT_ERROR;
    return (int)std::min<int64_t>(written, INT_MAX);
}

void stopIt(bool destroy) {
    const uint64_t upTo = jobCounter.load();
    uint64_t cur = cancelUpTo.load();
    while (cur < upTo && !cancelUpTo.compare_exchange_weak(cur, upTo)) {}
    if (destroy) {
        std::lock_guard<std::mutex> g(stateMu);
        gen++;
    }
}

void spSetAudioSource(const char *path, int sampleRate, int bufferMs) {
    (void)sampleRate;
    (void)bufferMs;
    int64_t durMs = -1;
    if (path) {
        SourcePtr s;
        {
            std::lock_guard<std::mutex> g(stateMu);
            s = loadedSource(path);
        }
        if (s) {
            durMs = s->frames * 1000 / s->rate;
        } else {
            SF_INFO info;
            memset(&info, 0, sizeof info);
            SNDFILE *f = sf_open(path, SFM_READ, &info);
            if (f && info.samplerate > 0) {
                sf_count_t frames = info.frames;
                if (frames <= 0 || frames >= (sf_count_t)INT_MAX) {
                    std::vector<float> buf((size_t)DECODE_BLOCK * info.channels);
                    sf_count_t n;
                    frames = 0;
                    while ((n = sf_readf_float(f, buf.data(), DECODE_BLOCK)) > 0) frames += n;
                }
                durMs = frames * 1000 / info.samplerate;
            }
            if (f) sf_close(f);
        }
    }
    std::lock_guard<std::mutex> g(stateMu);
    player = Player();
    player.has = durMs >= 0;
    player.durMs = durMs > 0 ? durMs : 0;
}

void spPlay(bool play) {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    if (!play || !player.has) {
        player.playing = false;
        return;
    }
    if (player.playing) return;
    if (player.ended || player.posMs >= player.durMs) player.posMs = 0;
    player.ended = false;
    player.playing = player.durMs > 0;
    player.anchorNs = nowNs();
}

bool spIsPlaying() {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    return player.playing;
}

void spChangeTempo(int hundredths) {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    tempo = factorOf(hundredths);
    rate = 1.0;
    gen++;
}

void spChangePitch(int hundredths) {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    pitch = factorOf(hundredths);
    rate = 1.0;
    gen++;
}

void spChangeTempoAndPitch(int hundredths) {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    tempo = pitch = 1.0;
    rate = factorOf(hundredths);
    gen++;
}

int64_t spGetCurrentTimeMills() {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    if (player.ended) return -1;
    return (int64_t)player.posMs;
}

void spSeekTo(int ms, bool andStop) {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    double pos = ms < 0 ? 0 : (ms > player.durMs ? (double)player.durMs : ms);
    player.posMs = pos;
    player.ended = false;
    player.anchorNs = nowNs();
    if (andStop) player.playing = false;
}

void spResetTempoAndPitch() {
    std::lock_guard<std::mutex> g(stateMu);
    settlePlayer();
    tempo = pitch = rate = 1.0;
    gen++;
}

void spRelease() {
    std::lock_guard<std::mutex> g(stateMu);
    player = Player();
}

} // namespace engine
