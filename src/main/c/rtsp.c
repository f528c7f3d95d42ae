/* RTSPClient natives (in libMergeH264AndAdpcm): one RTSP session read with libavformat, its frames
 * and decoded audio handed to RTSPClient's static callbacks. */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include "codec.h"

#define NAME(m) Java_jalronia_tw_com_deeplet_RTSPClient_##m
/* codes of RTSPClient.RTSPAlertHandler and DeviceView's AlertHandler */
enum { ERROR_CONNECT = -1, ERROR_DISCONNECT = -2, NOTIFY_RECONNECT = -3, ERROR_VIDEO_FORMAT = -4, ERROR_LOGIN = 40960 };

typedef struct { char *url; jlong ch; int is_audio, is_ipcam; volatile int stop, play, has_audio; } Rtsp;

typedef struct {    /* what one OpenRTSPJNI call needs to call back into Java */
    JNIEnv *env; jclass cls; jstring dev; Rtsp *r;
    jmethodID frame, audio, alert, profiles;
    int16_t *pcm; unsigned pcm_cap;
} Cb;

static int interrupted(void *r) { return ((Rtsp *)r)->stop; }

static void pause_ms(Rtsp *r, int ms) { for (; ms > 0 && !r->stop; ms -= 50) usleep(50000); }

static void check(JNIEnv *env) { if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); } }

static void alert(Cb *cb, int code) { (*cb->env)->CallStaticVoidMethod(cb->env, cb->cls, cb->alert, code, cb->dev); check(cb->env); }

static jbyteArray bytes(JNIEnv *env, const void *p, int n)
{
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, n, p);
    return a;
}

/* DVR video: the k-th video stream is the k-th channel set in the mask; IPCAM: ch is the channel */
static int channel_of(Rtsp *r, int k)
{
    if (r->is_ipcam || r->is_audio) return (int)r->ch;
    for (int i = 0; i < 64; i++)
        if ((r->ch >> i & 1) && k-- == 0) return i;
    return 0;
}

static void put_audio(Cb *cb, int n, int rate)
{
    jbyteArray a = bytes(cb->env, cb->pcm, 2 * n);    /* 16-bit little-endian on x86 and Arm */
    if (!a) { check(cb->env); return; }
    (*cb->env)->CallStaticVoidMethod(cb->env, cb->cls, cb->audio, a, rate);
    check(cb->env);
    (*cb->env)->DeleteLocalRef(cb->env, a);
    cb->r->has_audio = 1;
}

static int16_t *pcm_room(Cb *cb, unsigned n)
{
    if (n > cb->pcm_cap) { av_freep(&cb->pcm); cb->pcm_cap = 0; if ((cb->pcm = av_malloc(2 * n))) cb->pcm_cap = n; }
    return cb->pcm;
}

/* first channel of a decoded frame as 16-bit samples */
static void to_s16(const AVFrame *f, int16_t *o)
{
    enum AVSampleFormat fmt = av_get_packed_sample_fmt(f->format);
    int bps = av_get_bytes_per_sample(fmt), step = av_sample_fmt_is_planar(f->format) ? bps : bps * f->ch_layout.nb_channels;
    for (int i = 0; i < f->nb_samples; i++) {
        const uint8_t *p = f->data[0] + i * step;
        double v = fmt == AV_SAMPLE_FMT_U8 ? (p[0] - 128) << 8 : fmt == AV_SAMPLE_FMT_S16 ? *(const int16_t *)p
                 : fmt == AV_SAMPLE_FMT_S32 ? *(const int32_t *)p >> 16 : fmt == AV_SAMPLE_FMT_FLT ? *(const float *)p * 32767
                 : fmt == AV_SAMPLE_FMT_DBL ? *(const double *)p * 32767 : 0;
        o[i] = (int16_t)fmax(-32768, fmin(32767, v));
    }
}

static void audio_packet(Cb *cb, AVStream *st, AVCodecContext *dec, AVFrame *fr, AVPacket *pkt)
{
    if (!dec) {     /* RTP DVI4 (RFC 3551): predictor (big-endian), step index, reserved, then the codes */
        if (pkt->size <= 4 || !pcm_room(cb, 2 * (pkt->size - 4))) return;
        int16_t v = (int16_t)(pkt->data[0] << 8 | pkt->data[1]), x = pkt->data[2];
        adpcm_decode(pkt->data + 4, cb->pcm, 2 * (pkt->size - 4), &v, &x);
        put_audio(cb, 2 * (pkt->size - 4), st->codecpar->sample_rate > 0 ? st->codecpar->sample_rate : 8000);
        return;
    }
    if (avcodec_send_packet(dec, pkt) < 0) return;
    while (avcodec_receive_frame(dec, fr) == 0) {
        if (fr->nb_samples > 0 && pcm_room(cb, fr->nb_samples)) { to_s16(fr, cb->pcm); put_audio(cb, fr->nb_samples, fr->sample_rate); }
        av_frame_unref(fr);
    }
}

static void video_packet(Cb *cb, AVFormatContext *ic, AVStream *st, AVPacket *pkt, int ch)
{
    JNIEnv *env = cb->env;
    AVCodecParameters *par = st->codecpar;
    int hevc = par->codec_id == AV_CODEC_ID_HEVC, has_ps;
    int key = nal_scan(pkt->data, pkt->size, hevc, &has_ps, NULL, NULL) || (pkt->flags & AV_PKT_FLAG_KEY);
    /* key frames carry the parameter sets from the SDP when the stream sends none in band */
    int xn = key && !has_ps && par->extradata_size > 4 && !par->extradata[0] ? par->extradata_size : 0;
    jbyteArray a = (*env)->NewByteArray(env, xn + pkt->size);
    if (!a) { check(env); return; }
    (*env)->SetByteArrayRegion(env, a, 0, xn, (jbyte *)par->extradata);
    (*env)->SetByteArrayRegion(env, a, xn, pkt->size, (jbyte *)pkt->data);
    jlong sec = time(NULL);     /* the frame's time in seconds, from RTCP when the server sent it */
    if (ic->start_time_realtime > 0 && pkt->pts != AV_NOPTS_VALUE)
        sec = ic->start_time_realtime / 1000000 + (jlong)(pkt->pts * av_q2d(st->time_base));
    (*env)->CallStaticVoidMethod(env, cb->cls, cb->frame, a, xn + pkt->size, sec, (jbyte)0, ch, 1.0f, cb->dev,
            (jboolean)cb->r->is_ipcam, (jboolean)key, (jboolean)hevc);
    check(env);
    (*env)->DeleteLocalRef(env, a);
}

/* IPCAM: the size and URL of each video stream (up to four) as its profiles */
static void put_profiles(Cb *cb, int n, const jint *w, const jint *h)
{
    JNIEnv *env = cb->env;
    jintArray ids = (*env)->NewIntArray(env, n), types = (*env)->NewIntArray(env, n);
    jstring url = (*env)->NewStringUTF(env, cb->r->url), none = (*env)->NewStringUTF(env, "");
    if (!ids || !types || !url || !none) { check(env); return; }
    (*env)->SetIntArrayRegion(env, ids, 0, n, w);
    (*env)->SetIntArrayRegion(env, types, 0, n, h);
    (*env)->CallStaticVoidMethod(env, cb->cls, cb->profiles, ids, types, n, cb->dev, url, n > 1 ? url : none, n > 2 ? url : none, n > 3 ? url : none);
    check(env);
}

/* reads until the session is closed (0) or the stream fails (< 0); 1 when it has no usable video */
static int session(Cb *cb, AVFormatContext *ic, int *profiles_sent)
{
    Rtsp *r = cb->r;
    int chan[ic->nb_streams + 1], nvid = 0, aidx = -1, ret = 0;
    jint w[4], h[4];
    AVCodecContext *dec = NULL;
    for (unsigned i = 0; i < ic->nb_streams; i++) {
        AVCodecParameters *par = ic->streams[i]->codecpar;
        chan[i] = -1;
        if (par->codec_id == AV_CODEC_ID_H264 || par->codec_id == AV_CODEC_ID_HEVC) {
            if (nvid < 4) { w[nvid] = par->width; h[nvid] = par->height; }
            chan[i] = channel_of(r, nvid++);
        } else if (par->codec_type == AVMEDIA_TYPE_AUDIO && aidx < 0 && par->codec_id == AV_CODEC_ID_NONE) {
            aidx = i;   /* DVI4, which libavformat leaves undecoded */
        } else if (par->codec_type == AVMEDIA_TYPE_AUDIO && aidx < 0) {
            const AVCodec *codec = avcodec_find_decoder(par->codec_id);
            if (codec && (dec = avcodec_alloc_context3(codec)) && avcodec_parameters_to_context(dec, par) >= 0 && avcodec_open2(dec, codec, NULL) >= 0)
                aidx = i;
            else
                avcodec_free_context(&dec);
        }
    }
    if (!nvid && !r->is_audio) { avcodec_free_context(&dec); return 1; }
    if (r->is_ipcam && !r->is_audio && !*profiles_sent) { *profiles_sent = 1; put_profiles(cb, nvid < 4 ? nvid : 4, w, h); }
    AVPacket *pkt = av_packet_alloc();
    AVFrame *fr = av_frame_alloc();
    while (pkt && fr && !r->stop && (ret = av_read_frame(ic, pkt)) >= 0) {
        int i = pkt->stream_index;
        if (chan[i] >= 0) video_packet(cb, ic, ic->streams[i], pkt, chan[i]);
        else if (i == aidx && r->play) audio_packet(cb, ic->streams[i], dec, fr, pkt);
        av_packet_unref(pkt);
    }
    av_packet_free(&pkt);
    av_frame_free(&fr);
    avcodec_free_context(&dec);
    return r->stop ? 0 : ret < 0 ? ret : -1;
}

static int open_stream(Rtsp *r, AVFormatContext **pic)
{
    AVFormatContext *ic = avformat_alloc_context();
    AVDictionary *o = NULL;
    if (!ic) return AVERROR(ENOMEM);
    ic->interrupt_callback.callback = interrupted;
    ic->interrupt_callback.opaque = r;
    av_dict_set(&o, "rtsp_transport", "tcp", 0);
    av_dict_set(&o, "timeout", "5000000", 0);
    int e = avformat_open_input(&ic, r->url, NULL, &o);
    av_dict_free(&o);
    if (e < 0) return e;
    if (r->is_ipcam && !r->is_audio) {     /* the picture sizes for PutProfilesInfo */
        ic->max_analyze_duration = AV_TIME_BASE;
        avformat_find_stream_info(ic, NULL);
    }
    *pic = ic;
    return 0;
}

static pthread_once_t net_once = PTHREAD_ONCE_INIT;
static void net_init(void) { av_log_set_level(AV_LOG_FATAL); avformat_network_init(); }

JNIEXPORT jlong JNICALL NAME(InitRTSPJNI)(JNIEnv *env, jobject o, jstring dev, jstring url, jlong ch, jboolean is_audio, jboolean is_ipcam)
{
    pthread_once(&net_once, net_init);
    const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    Rtsp *r = u ? calloc(1, sizeof *r) : NULL;
    if (r && !(r->url = strdup(u))) { free(r); r = NULL; }
    if (u) (*env)->ReleaseStringUTFChars(env, url, u);
    if (!r) return 0;
    r->ch = ch;
    r->is_audio = is_audio;
    r->is_ipcam = is_ipcam;
    return (jlong)(intptr_t)r;
}

/* blocks on the caller's thread until CloseRTSPJNI; reconnects after a disconnect */
JNIEXPORT void JNICALL NAME(OpenRTSPJNI)(JNIEnv *env, jobject o, jlong ctx, jstring dev)
{
    Rtsp *r = (Rtsp *)(intptr_t)ctx;
    if (!r) return;
    jclass cls = (*env)->GetObjectClass(env, o);
    Cb cb = { env, cls, dev, r,
        (*env)->GetStaticMethodID(env, cls, "PutFrameData", "([BIJBIFLjava/lang/String;ZZZ)V"),
        (*env)->GetStaticMethodID(env, cls, "PutAudioData", "([BI)V"),
        (*env)->GetStaticMethodID(env, cls, "RTSPAlertHandler", "(ILjava/lang/String;)V"),
        (*env)->GetStaticMethodID(env, cls, "PutProfilesInfo",
            "([I[IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"), NULL, 0 };
    if (!cb.frame || !cb.audio || !cb.alert || !cb.profiles) { check(env); return; }
    int reconnecting = 0, profiles_sent = 0;
    while (!r->stop) {
        AVFormatContext *ic = NULL;
        int e = open_stream(r, &ic);
        if (e < 0) {
            if (r->stop) break;
            if (!reconnecting) {
                alert(&cb, e == AVERROR_HTTP_UNAUTHORIZED || e == AVERROR(EACCES) || e == AVERROR(EPERM) ? ERROR_LOGIN : ERROR_CONNECT);
                break;
            }
            pause_ms(r, 1000);
            continue;
        }
        if (reconnecting) alert(&cb, NOTIFY_RECONNECT);
        reconnecting = 0;
        e = session(&cb, ic, &profiles_sent);
        avformat_close_input(&ic);
        if (e == 1) { alert(&cb, ERROR_VIDEO_FORMAT); break; }
        if (r->stop) break;
        alert(&cb, ERROR_DISCONNECT);
        reconnecting = 1;
        pause_ms(r, 1000);
    }
    av_freep(&cb.pcm);
}

JNIEXPORT void JNICALL NAME(SetRTSPPlayAudioJNI)(JNIEnv *env, jobject o, jlong ctx, jboolean play) { if (ctx) ((Rtsp *)(intptr_t)ctx)->play = play; }

JNIEXPORT jboolean JNICALL NAME(HasRTSPAudioDataJNI)(JNIEnv *env, jobject o, jlong ctx) { return ctx && ((Rtsp *)(intptr_t)ctx)->has_audio; }

JNIEXPORT void JNICALL NAME(CloseRTSPJNI)(JNIEnv *env, jobject o, jlong ctx) { if (ctx) ((Rtsp *)(intptr_t)ctx)->stop = 1; }

JNIEXPORT void JNICALL NAME(FreeRTSPJNI)(JNIEnv *env, jobject o, jlong ctx)
{
    Rtsp *r = (Rtsp *)(intptr_t)ctx;
    if (r) { free(r->url); free(r); }
}
