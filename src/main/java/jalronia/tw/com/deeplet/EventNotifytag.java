package jalronia.tw.com.deeplet;

/**
 * One bit per channel for 16 channels (0 to 15); a changed mask that is not 0 marks channels whose
 * state changed.
 */
class EventNotifytag {

    short motion_value; // 偵測到的channel是否有動態訊號 一個bit代表一個channel  16個 (0~15)
    short alarm_value; // 偵測到的channel是否有alarmin訊號  一個bit代表一個channel  16個 (0~15)
    short vloss_value; // 偵測到的channel是否有視訊遺失訊號 一個bit代表一個channel  16個 (0~15)

    short motion_changed_mask; // 有改變的channel遮罩 非0代表某通道有變動
    short alarm_changed_mask; // 有改變的channel遮罩 非0代表某通道有變動
    short vloss_changed_mask; // 有改變的channel遮罩 非0代表某通道有變動

}
