package jalronia.tw.com.deeplet;

/**
 * One PTZ model entry.
 */
class _VtPtzModel_ {
    /**
     * Numbers as the device sends them; no range is checked here.
     */
    int Capacity;
    int NumOfPreset;
    int Parity;
    int IdLen;
    int IdMax;
    int IdMin;
}
