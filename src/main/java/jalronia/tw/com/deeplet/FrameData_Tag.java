package jalronia.tw.com.deeplet;

/**
 * Field-for-field mirror of a frame header plus a payload buffer; each instance allocates about 1
 * MiB up front for byData.
 */
class FrameData_Tag
{
    /**
     * Length FRAME_ID_LEN (8), set in the constructor.
     */
    byte []byID;
    /**
     * Length TAG_TITLE_LEN (9), set in the constructor.
     */
    byte []cTag;
    byte []cTagReserved;	// reserve for cTag

    byte	byVersion;		// 1-4 bits: version = 0
    // 5 bits: 1 audio file
    // 6 bits: 1 digital file
    // 7-8 bits	file type	00 : video
    //                      01 : audio
    //                      10 : bit map
    //                      11 : java


    int	dwLength;

    byte	byCh;			// channel(0-35):
    byte	byAudioCh;		// audio channel number : 0~35
    byte	byoIPS;			// video output IPS
    byte	byiIPS;			// video input IPS
    byte	byEncStandard;	// 4 bits: display standard 0 : m,   1 : n
    // 3-4 bits color format  00 : yuv411,  01 not, 10 : yuv411ex, 11 not
    // 5-8 bits input standard  0 : ntsc, 1 : pal, 2 : auto, 3-15 reserve
    byte	byEncSize;		// video input record size
    byte	byStreamType;	// main(0)/sub stream(1)
    byte	byStatus;
    int	dwCheckSum;

    int	dwSequence;		// frame sequence number

    int	dwOffNextGop; 	// offset for next gop header(key frame)
    int	dwOffPrevGop;	// offset for prev gop header(key frame)

    /**
     * Held as a short here, while FrameHead_Tag keeps the same field as an int.
     */
    short	wTimeCode;

    /**
     * Low and high halves of one presentation timestamp, kept as two ints.
     */
    int	dwLoPTS;
    int	dwHiPTS;

    int	dwChSeq; 		// channel sequence num

    int	dwSec; 			// seconds
    int	dwMs; 			// milliseconds

    byte	byFrameType; 	// Frame Type (P/I/B)

    byte	[]byReserved1;
    byte	[]byReserved2;

    byte	[]byData;

    public FrameData_Tag()
    {
        byID = new byte[FrameData_H.FRAME_ID_LEN];
        cTag = new byte[FrameData_H.TAG_TITLE_LEN];
        cTagReserved = new byte[2];
        byReserved1 = new byte[5];
        byReserved2 = new byte[16];
        // Fixed 1024 * 1024 = 1048576 bytes, so one payload must fit in 1 MiB.
        byData = new byte[1024 * 1024];

    }
}
