/* G.711 / IMA ADPCM codecs and Annex-B NAL helpers shared by libMergeH264AndAdpcm and libMp4GenFile. */
#include <stdint.h>

int16_t ulaw2pcm(uint8_t u);
int16_t alaw2pcm(uint8_t a);
/* IMA (DVI) 4-bit ADPCM, first sample in the high nibble; *valprev and *index carry the state. */
void adpcm_decode(const uint8_t *in, int16_t *out, int nsamples, int16_t *valprev, int16_t *index);
void adpcm_encode(const int16_t *in, uint8_t *out, int nsamples, int16_t *valprev, int16_t *index);
/* Scans an Annex-B access unit: returns 1 when it holds an IDR/IRAP picture; *has_ps is set when
 * it holds a sequence parameter set. ps (may be NULL) receives the parameter-set NALs with start
 * codes, and their length is returned through *ps_len. */
int nal_scan(const uint8_t *p, int n, int hevc, int *has_ps, uint8_t *ps, int *ps_len);
