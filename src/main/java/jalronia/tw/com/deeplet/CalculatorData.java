package jalronia.tw.com.deeplet;

/**
 * One saved row of the storage calculator, one per resolution.
 */
class CalculatorData {
    int m_RDays;
    int m_HDDSpace;
    String m_compression;
    /**
     * With one row per resolution, m_resolution tells the rows apart.
     */
    String m_resolution;
    int m_num_Of_Cams;
    int m_quality;
    int m_fps;
    int m_video_System;
    int m_mode;
}
