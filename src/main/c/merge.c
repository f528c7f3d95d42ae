/* libMergeH264AndAdpcm: audio codecs of GraphCtrl/LocalPB/MapCtrl and the H264Decoder natives. */
#include <jni.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>
#include "codec.h"

#define NAME(cls, m) Java_jalronia_tw_com_deeplet_##cls##_##m

static int clip_len(JNIEnv *env, jarray a, int n) { int l = a ? (*env)->GetArrayLength(env, a) : 0; return n < l ? n : l; }

/* len coded bytes -> len samples through a G.711 table */
static void g711(JNIEnv *env, jbyteArray in, jshortArray out, jint len, int16_t (*f)(uint8_t))
{
    len = clip_len(env, out, clip_len(env, in, len));
    if (len <= 0) return;
    jbyte *i = (*env)->GetByteArrayElements(env, in, NULL);
    jshort *o = (*env)->GetShortArrayElements(env, out, NULL);
    for (int k = 0; k < len; k++) o[k] = f((uint8_t)i[k]);
    (*env)->ReleaseShortArrayElements(env, out, o, 0);
    (*env)->ReleaseByteArrayElements(env, in, i, JNI_ABORT);
}

/* len coded bytes -> 2*len samples, state in and out through prev[0] and index[0] */
static void adpcm(JNIEnv *env, jbyteArray in, jshortArray out, jint len, jshortArray prev, jshortArray index)
{
    int n = clip_len(env, out, 2 * clip_len(env, in, len));
    if (n <= 0 || clip_len(env, prev, 1) < 1 || clip_len(env, index, 1) < 1) return;
    jshort v, x;
    (*env)->GetShortArrayRegion(env, prev, 0, 1, &v);
    (*env)->GetShortArrayRegion(env, index, 0, 1, &x);
    jbyte *i = (*env)->GetByteArrayElements(env, in, NULL);
    jshort *o = (*env)->GetShortArrayElements(env, out, NULL);
    adpcm_decode((uint8_t *)i, o, n, &v, &x);
    (*env)->ReleaseShortArrayElements(env, out, o, 0);
    (*env)->ReleaseByteArrayElements(env, in, i, JNI_ABORT);
    (*env)->SetShortArrayRegion(env, prev, 0, 1, &v);
    (*env)->SetShortArrayRegion(env, index, 0, 1, &x);
}

#define AUDIO_NATIVES(cls) \
JNIEXPORT void JNICALL NAME(cls, G711uLaw2PcmDecoder)(JNIEnv *env, jobject o, jbyteArray in, jshortArray out, jint len) { g711(env, in, out, len, ulaw2pcm); } \
JNIEXPORT void JNICALL NAME(cls, G711ALaw2PcmDecoder)(JNIEnv *env, jobject o, jbyteArray in, jshortArray out, jint len) { g711(env, in, out, len, alaw2pcm); } \
JNIEXPORT void JNICALL NAME(cls, Adpcm2PcmDecoder)(JNIEnv *env, jobject o, jbyteArray in, jshortArray out, jint len, jshortArray prev, jshortArray index) { adpcm(env, in, out, len, prev, index); }
AUDIO_NATIVES(GraphCtrl)
AUDIO_NATIVES(LocalPB)

/* pcm holds little-endian 16-bit samples; adpcm_size output bytes (2*adpcm_size samples) are made */
JNIEXPORT void JNICALL NAME(MapCtrl, Pcm2AdpcmEncoder)(JNIEnv *env, jclass c, jbyteArray pcm, jbyteArray out, jint adpcm_size, jshortArray prev, jshortArray index)
{
    int n = 2 * clip_len(env, out, adpcm_size), np = clip_len(env, pcm, 2 * n) / 2;
    if (n <= 0 || clip_len(env, prev, 1) < 1 || clip_len(env, index, 1) < 1) return;
    int16_t s[n];
    uint8_t b[n / 2];
    jshort v, x;
    jbyte *p = (*env)->GetByteArrayElements(env, pcm, NULL);
    for (int k = 0; k < n; k++) s[k] = k < np ? (int16_t)((uint8_t)p[2 * k] | p[2 * k + 1] << 8) : 0;
    (*env)->ReleaseByteArrayElements(env, pcm, p, JNI_ABORT);
    (*env)->GetShortArrayRegion(env, prev, 0, 1, &v);
    (*env)->GetShortArrayRegion(env, index, 0, 1, &x);
    adpcm_encode(s, b, n, &v, &x);
    (*env)->SetByteArrayRegion(env, out, 0, n / 2, (jbyte *)b);
    (*env)->SetShortArrayRegion(env, prev, 0, 1, &v);
    (*env)->SetShortArrayRegion(env, index, 0, 1, &x);
}

/* ---- H264Decoder: one libavcodec decoder per view slot (channel or tile position) ---- */
#define MAX_SLOT 128
typedef struct { AVCodecContext *ctx; AVFrame *frame, *next; AVPacket *pkt; struct SwsContext *sws; int hevc; } Slot;
static Slot slots[MAX_SLOT];

static void slot_free(Slot *s)
{
    avcodec_free_context(&s->ctx);
    av_frame_free(&s->frame);
    av_frame_free(&s->next);
    av_packet_free(&s->pkt);
    sws_freeContext(s->sws);
    s->sws = NULL;
}

static int slot_open(Slot *s, int hevc)
{
    const AVCodec *codec = avcodec_find_decoder(hevc ? AV_CODEC_ID_HEVC : AV_CODEC_ID_H264);
    if (!codec || !(s->ctx = avcodec_alloc_context3(codec))) return -1;
    s->ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
    s->ctx->thread_type = FF_THREAD_SLICE;
    s->hevc = hevc;
    s->frame = av_frame_alloc();
    s->next = av_frame_alloc();
    s->pkt = av_packet_alloc();
    if (!s->frame || !s->next || !s->pkt || avcodec_open2(s->ctx, codec, NULL) < 0) { slot_free(s); return -1; }
    return 0;
}

JNIEXPORT void JNICALL NAME(H264Decoder, Init)(JNIEnv *env, jclass c) { av_log_set_level(AV_LOG_FATAL); }

JNIEXPORT void JNICALL NAME(H264Decoder, Uninit)(JNIEnv *env, jclass c) { for (int i = 0; i < MAX_SLOT; i++) slot_free(&slots[i]); }

/* called as InitDecoder(lastWidth, lastHeight, slot) right after UninitDecoder(slot): the decoder
 * itself is opened by the next DecoderNal, which knows the codec */
JNIEXPORT jint JNICALL NAME(H264Decoder, InitDecoder)(JNIEnv *env, jclass c, jint w, jint h, jint slot)
{
    if (slot < 0 || slot >= MAX_SLOT) return -1;
    slot_free(&slots[slot]);
    return 0;
}

JNIEXPORT jint JNICALL NAME(H264Decoder, UninitDecoder)(JNIEnv *env, jclass c, jint slot)
{
    if (slot < 0 || slot >= MAX_SLOT) return -1;
    slot_free(&slots[slot]);
    return 0;
}

/* called as DecoderNal(au, len, rgb565Out, outWidth[1], outHeight[1], slot, viewW, viewH,
 * singleView, isH265): decodes one Annex-B access unit and writes the picture as packed RGB_565,
 * at its own size in a single view, else shrunk to the view when larger; returns the byte count
 * written, 0 when no picture came out, < 0 on error */
JNIEXPORT jint JNICALL NAME(H264Decoder, DecoderNal)(JNIEnv *env, jclass c, jbyteArray in, jint insize, jbyteArray out,
        jintArray out_w, jintArray out_h, jint slot, jint view_w, jint view_h, jboolean single, jboolean hevc)
{
    if (slot < 0 || slot >= MAX_SLOT || (insize = clip_len(env, in, insize)) <= 0) return -1;
    Slot *s = &slots[slot];
    if (s->ctx && s->hevc != !!hevc) slot_free(s);
    if (!s->ctx && slot_open(s, !!hevc) < 0) return -1;
    if (av_new_packet(s->pkt, insize) < 0) return -1;
    (*env)->GetByteArrayRegion(env, in, 0, insize, (jbyte *)s->pkt->data);
    int r = avcodec_send_packet(s->ctx, s->pkt), got = 0;
    av_packet_unref(s->pkt);
    if (r < 0 && r != AVERROR(EAGAIN)) return 0;
    while (avcodec_receive_frame(s->ctx, s->next) == 0) {   /* keeps the newest picture */
        av_frame_unref(s->frame);
        av_frame_move_ref(s->frame, s->next);
        got = 1;
    }
    if (!got) return 0;
    AVFrame *f = s->frame;
    int w = f->width, h = f->height;
    if (!single && view_w > 0 && view_h > 0 && (int64_t)view_w * view_h < (int64_t)w * h) { w = view_w; h = view_h; }
    int64_t cap = clip_len(env, out, INT32_MAX) / 2;
    while ((int64_t)w * h > cap) { w = w * 7 / 8; h = h * 7 / 8; }
    if (w <= 0 || h <= 0 || clip_len(env, out_w, 1) < 1 || clip_len(env, out_h, 1) < 1) return 0;
    s->sws = sws_getCachedContext(s->sws, f->width, f->height, f->format, w, h, AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
    if (!s->sws) return -1;
    uint8_t *dst = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
    if (!dst) return -1;
    int stride = w * 2;
    sws_scale(s->sws, (const uint8_t *const *)f->data, f->linesize, 0, f->height, &dst, &stride);
    (*env)->ReleasePrimitiveArrayCritical(env, out, dst, 0);
    av_frame_unref(f);
    (*env)->SetIntArrayRegion(env, out_w, 0, 1, &w);
    (*env)->SetIntArrayRegion(env, out_h, 0, 1, &h);
    return w * h * 2;
}
