/* libMp4GenFile: Mp4Encoder natives, writing backed-up H.264/H.265 frames and their audio,
 * decoded and encoded to AAC, into an .mp4 with libavformat's MP4 muxer. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include "codec.h"

#define NAME(m) Java_jalronia_tw_com_deeplet_Mp4Encoder_##m
#define MAX_ENC 64      /* Mp4Manager keeps at most one encoder per channel 0..63 */
#define MAX_HELD 120    /* video frames held while waiting for audio before the header is written */

typedef struct {
    AVFormatContext *oc;
    AVStream *vs, *as;
    AVCodecContext *aenc;
    AVFrame *aframe;
    AVPacket *pkt;
    AVPacket *held[MAX_HELD];
    int nheld, fps, rate, started, key_seen, abuf_n;
    int64_t vcount, apts;
    int16_t abuf[4096];
} Mp4;

static struct { jweak ref; Mp4 *m; } encs[MAX_ENC];
static pthread_mutex_t encs_lock = PTHREAD_MUTEX_INITIALIZER;

/* the state of this Mp4Encoder object; with add set, a free entry is taken for it */
static Mp4 **find(JNIEnv *env, jobject o, int add)
{
    Mp4 **r = NULL;
    pthread_mutex_lock(&encs_lock);
    for (int i = 0; i < MAX_ENC && !r; i++)
        if (encs[i].ref && (*env)->IsSameObject(env, encs[i].ref, o)) r = &encs[i].m;
    for (int i = 0; i < MAX_ENC && !r && add; i++)
        if (!encs[i].ref && (encs[i].ref = (*env)->NewWeakGlobalRef(env, o))) r = &encs[i].m;
    pthread_mutex_unlock(&encs_lock);
    return r;
}

static void drop(JNIEnv *env, jobject o)
{
    pthread_mutex_lock(&encs_lock);
    for (int i = 0; i < MAX_ENC; i++)
        if (encs[i].ref && (*env)->IsSameObject(env, encs[i].ref, o)) { (*env)->DeleteWeakGlobalRef(env, encs[i].ref); encs[i].ref = NULL; encs[i].m = NULL; }
    pthread_mutex_unlock(&encs_lock);
}

static void mp4_free(Mp4 *m)
{
    for (int i = 0; i < m->nheld; i++) av_packet_free(&m->held[i]);
    if (m->oc) avio_closep(&m->oc->pb);
    avformat_free_context(m->oc);
    avcodec_free_context(&m->aenc);
    av_frame_free(&m->aframe);
    av_packet_free(&m->pkt);
    free(m);
}

/* video pts count frames at 1/fps until written, as the muxer sets the stream's time base */
static int write_video(Mp4 *m, AVPacket *p)
{
    av_packet_rescale_ts(p, (AVRational){ 1, m->fps }, m->vs->time_base);
    return av_interleaved_write_frame(m->oc, p);
}

/* writes the header, then the video frames held until now */
static int start(Mp4 *m)
{
    if (m->started) return 0;
    if (avformat_write_header(m->oc, NULL) < 0) return -1;
    m->started = 1;
    for (int i = 0; i < m->nheld; i++) { write_video(m, m->held[i]); av_packet_free(&m->held[i]); }
    m->nheld = 0;
    return 0;
}

static int add_audio_stream(Mp4 *m)
{
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    AVCodecContext *c = codec ? avcodec_alloc_context3(codec) : NULL;
    if (!c) return -1;
    m->aenc = c;
    c->sample_fmt = AV_SAMPLE_FMT_FLTP;
    c->sample_rate = m->rate;
    av_channel_layout_default(&c->ch_layout, 1);
    c->bit_rate = 32000;
    c->time_base = (AVRational){ 1, m->rate };
    if (m->oc->oformat->flags & AVFMT_GLOBALHEADER) c->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    if (avcodec_open2(c, codec, NULL) < 0 || !(m->as = avformat_new_stream(m->oc, NULL)) || !(m->aframe = av_frame_alloc())) return -1;
    avcodec_parameters_from_context(m->as->codecpar, c);
    m->as->time_base = c->time_base;
    return 0;
}

/* sends one frame of abuf (NULL flushes) to the AAC encoder and muxes what comes out */
static void encode_audio(Mp4 *m, int flush)
{
    AVFrame *f = NULL;
    if (!flush || m->abuf_n) {
        f = m->aframe;
        av_frame_unref(f);
        f->nb_samples = m->abuf_n;
        f->format = AV_SAMPLE_FMT_FLTP;
        f->sample_rate = m->rate;
        av_channel_layout_default(&f->ch_layout, 1);
        if (av_frame_get_buffer(f, 0) < 0) return;
        for (int i = 0; i < m->abuf_n; i++) ((float *)f->data[0])[i] = m->abuf[i] / 32768.0f;
        f->pts = m->apts;
        m->apts += m->abuf_n;
        m->abuf_n = 0;
        avcodec_send_frame(m->aenc, f);
    }
    if (flush) avcodec_send_frame(m->aenc, NULL);
    while (avcodec_receive_packet(m->aenc, m->pkt) == 0) {
        av_packet_rescale_ts(m->pkt, m->aenc->time_base, m->as->time_base);
        m->pkt->stream_index = m->as->index;
        av_interleaved_write_frame(m->oc, m->pkt);
    }
}

/* timeScale is the video time base; Mp4Manager passes the frame rate for both */
JNIEXPORT jint JNICALL NAME(initMp4File)(JNIEnv *env, jobject o, jstring path, jint width, jint height, jint fps, jint bitrate, jint time_scale, jboolean hevc)
{
    Mp4 **slot = find(env, o, 1);
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    Mp4 *m = slot && p && !*slot ? calloc(1, sizeof *m) : NULL;
    int ok = m && avformat_alloc_output_context2(&m->oc, NULL, "mp4", p) >= 0 && (m->vs = avformat_new_stream(m->oc, NULL))
             && (m->pkt = av_packet_alloc()) && avio_open(&m->oc->pb, p, AVIO_FLAG_WRITE) >= 0;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    if (!ok) {
        if (m) mp4_free(m);
        if (slot && !*slot) drop(env, o);
        return -1;
    }
    m->fps = fps > 0 ? fps : 30;
    m->rate = 8000;
    AVCodecParameters *par = m->vs->codecpar;
    par->codec_type = AVMEDIA_TYPE_VIDEO;
    par->codec_id = hevc ? AV_CODEC_ID_HEVC : AV_CODEC_ID_H264;
    par->width = width;
    par->height = height;
    par->bit_rate = bitrate;
    m->vs->time_base = (AVRational){ 1, time_scale > 0 ? time_scale : m->fps };
    m->vs->avg_frame_rate = (AVRational){ m->fps, 1 };
    *slot = m;
    return 0;
}

/* one access unit; frames before the first key frame are dropped, as they can't be decoded */
JNIEXPORT jint JNICALL NAME(addVideoFrame)(JNIEnv *env, jobject o, jbyteArray data, jint len, jboolean hevc)
{
    Mp4 **slot = find(env, o, 0), *m = slot ? *slot : NULL;
    if (!m || !data || len <= 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    AVPacket *pkt = av_packet_alloc();
    if (!pkt || av_new_packet(pkt, len) < 0) { av_packet_free(&pkt); return -1; }
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)pkt->data);
    int has_ps, ps_len, key;
    uint8_t *ps = m->key_seen ? NULL : av_malloc(2 * len + AV_INPUT_BUFFER_PADDING_SIZE);
    key = nal_scan(pkt->data, len, m->vs->codecpar->codec_id == AV_CODEC_ID_HEVC, &has_ps, ps, &ps_len);
    if (!m->key_seen) {
        if (!key || !has_ps || !ps) { av_free(ps); av_packet_free(&pkt); return -1; }
        m->vs->codecpar->extradata = ps;    /* the muxer turns the Annex-B parameter sets into avcC/hvcC */
        m->vs->codecpar->extradata_size = ps_len;
        memset(ps + ps_len, 0, AV_INPUT_BUFFER_PADDING_SIZE);
        m->key_seen = 1;
    }
    if (key) pkt->flags |= AV_PKT_FLAG_KEY;
    pkt->pts = pkt->dts = m->vcount++;
    pkt->stream_index = m->vs->index;
    if (!m->started && m->nheld < MAX_HELD && m->nheld < 2 * m->fps) { m->held[m->nheld++] = pkt; return 0; }
    int r = start(m) < 0 ? -1 : write_video(m, pkt);
    av_packet_free(&pkt);
    return r;
}

/* takes effect while no audio has been written yet */
JNIEXPORT jint JNICALL NAME(setAudioParams)(JNIEnv *env, jobject o, jint rate)
{
    Mp4 **slot = find(env, o, 0), *m = slot ? *slot : NULL;
    if (!m || m->aenc || rate <= 0) return -1;
    m->rate = rate;
    return 0;
}

/* encType 0 G.711 u-law, 1 A-law, 2 16-bit LPCM, 3 IMA ADPCM whose predictor and step index come
 * in the last two arguments (the shorts at +28/+30 of the stripped header) */
JNIEXPORT jint JNICALL NAME(audioDecAndAddFrame)(JNIEnv *env, jobject o, jbyteArray data, jint len, jint timestamp, jint enc_type, jshort predictor, jshort step_index)
{
    Mp4 **slot = find(env, o, 0), *m = slot ? *slot : NULL;
    if (!m || !data || len <= 0 || len > (*env)->GetArrayLength(env, data) || enc_type < 0 || enc_type > 3 || !m->key_seen) return -1;
    if (!m->started && !m->aenc && (add_audio_stream(m) < 0 || start(m) < 0)) { avcodec_free_context(&m->aenc); m->as = NULL; return -1; }
    if (!m->as) return -1;      /* the file was begun without audio */
    int n = enc_type == 2 ? len / 2 : enc_type == 3 ? 2 * len : len;
    int16_t *pcm = malloc(2 * n + 2);
    uint8_t *in = malloc(len);
    if (!pcm || !in) { free(pcm); free(in); return -1; }
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)in);
    for (int i = 0; enc_type < 2 && i < n; i++) pcm[i] = enc_type ? alaw2pcm(in[i]) : ulaw2pcm(in[i]);
    for (int i = 0; enc_type == 2 && i < n; i++) pcm[i] = (int16_t)(in[2 * i] | in[2 * i + 1] << 8);
    if (enc_type == 3) adpcm_decode(in, pcm, n, &predictor, &step_index);
    for (int i = 0; i < n; i++) {
        m->abuf[m->abuf_n++] = pcm[i];
        if (m->abuf_n == m->aenc->frame_size) encode_audio(m, 0);
    }
    free(pcm);
    free(in);
    return 0;
}

JNIEXPORT void JNICALL NAME(finalizeMp4File)(JNIEnv *env, jobject o)
{
    Mp4 **slot = find(env, o, 0), *m = slot ? *slot : NULL;
    if (!m) return;
    if (m->key_seen && start(m) == 0) {
        if (m->as) encode_audio(m, 1);
        av_write_trailer(m->oc);
    }
    mp4_free(m);
    drop(env, o);
}
