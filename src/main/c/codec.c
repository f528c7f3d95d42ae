#include "codec.h"

static const int8_t index_tab[16] = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };
static const int16_t step_tab[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
    73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
    449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
    2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
    9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

int16_t ulaw2pcm(uint8_t u)
{
    u = ~u;
    int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (int16_t)((u & 0x80) ? 0x84 - t : t - 0x84);
}

int16_t alaw2pcm(uint8_t a)
{
    a ^= 0x55;
    int t = (a & 0x0f) << 4, seg = (a & 0x70) >> 4;
    if (seg == 0) t += 8;
    else t = (t + 0x108) << (seg - 1);
    return (int16_t)((a & 0x80) ? t : -t);
}

static int clamp_index(int i) { return i < 0 ? 0 : i > 88 ? 88 : i; }
static int clamp16(int v) { return v > 32767 ? 32767 : v < -32768 ? -32768 : v; }

/* one step of the IMA predictor: applies the 4-bit code to *pred and *idx */
static void adpcm_step(int code, int *pred, int *idx)
{
    int step = step_tab[*idx], diff = step >> 3;
    if (code & 4) diff += step;
    if (code & 2) diff += step >> 1;
    if (code & 1) diff += step >> 2;
    *pred = clamp16(code & 8 ? *pred - diff : *pred + diff);
    *idx = clamp_index(*idx + index_tab[code]);
}

void adpcm_decode(const uint8_t *in, int16_t *out, int nsamples, int16_t *valprev, int16_t *index)
{
    int pred = *valprev, idx = clamp_index(*index);
    for (int i = 0; i < nsamples; i++) {
        adpcm_step(i & 1 ? in[i >> 1] & 0x0f : in[i >> 1] >> 4, &pred, &idx);
        out[i] = (int16_t)pred;
    }
    *valprev = (int16_t)pred;
    *index = (int16_t)idx;
}

void adpcm_encode(const int16_t *in, uint8_t *out, int nsamples, int16_t *valprev, int16_t *index)
{
    int pred = *valprev, idx = clamp_index(*index);
    for (int i = 0; i < nsamples; i++) {
        int step = step_tab[idx], diff = in[i] - pred, code = 0;
        if (diff < 0) { code = 8; diff = -diff; }
        if (diff >= step) { code |= 4; diff -= step; }
        if (diff >= step >> 1) { code |= 2; diff -= step >> 1; }
        if (diff >= step >> 2) code |= 1;
        adpcm_step(code, &pred, &idx);
        if (i & 1) out[i >> 1] |= code;
        else out[i >> 1] = (uint8_t)(code << 4);
    }
    *valprev = (int16_t)pred;
    *index = (int16_t)idx;
}

int nal_scan(const uint8_t *p, int n, int hevc, int *has_ps, uint8_t *ps, int *ps_len)
{
    int key = 0, i = 0;
    *has_ps = 0;
    if (ps_len) *ps_len = 0;
    while (i + 3 < n) {
        if (p[i] || p[i + 1] || p[i + 2] != 1) { i++; continue; }
        int start = i + 3, end = start;
        while (end + 2 < n && (p[end] || p[end + 1] || p[end + 2] > 1)) end++;
        if (end + 2 >= n) end = n;
        while (end > start && !p[end - 1] && end < n) end--;   /* zeros belong to the next start code */
        int t = hevc ? (p[start] >> 1) & 0x3f : p[start] & 0x1f, is_ps;
        if (hevc) { key |= t >= 16 && t <= 23; is_ps = t >= 32 && t <= 34; *has_ps |= t == 33; }
        else { key |= t == 5; is_ps = t == 7 || t == 8; *has_ps |= t == 7; }
        if (is_ps && ps) {
            ps[(*ps_len)++] = 0; ps[(*ps_len)++] = 0; ps[(*ps_len)++] = 0; ps[(*ps_len)++] = 1;
            for (int k = start; k < end; k++) ps[(*ps_len)++] = p[k];
        }
        i = end;
    }
    return key;
}
