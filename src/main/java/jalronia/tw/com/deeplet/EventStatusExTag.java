/*
 * Plain holder of short status words, each except wHDDStatus paired with a Hi partner.
 */
package jalronia.tw.com.deeplet;

class EventStatusExTag {

    short wMotion;
    short wAI;
    short wVLoss;

    short wMotionHi;
    short wAIHi;
    short wVLossHi;

    short wAO;
    short wAOHi;

    short wHDDStatus;

}
