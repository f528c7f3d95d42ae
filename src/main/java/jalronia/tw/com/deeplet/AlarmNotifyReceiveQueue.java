/*
 * Process-wide static state for alarm notifications: a queue capped at 32 pending AlarmNotifyInfo
 * records, the record being handled, and its check state.
 */
package jalronia.tw.com.deeplet;

import java.util.concurrent.ArrayBlockingQueue;

public class AlarmNotifyReceiveQueue {
    public static final int MAX_QUEUE_SIZE = 32;

    public enum ALARM_NOTIFY_STATE {
        NOT_CHECK,
        NEED_TO_CHECK,
        CHECKING,
        CHECKED,
        CAN_PLAY,
        PROCESSING
    }
    public static ALARM_NOTIFY_STATE m_check_state = ALARM_NOTIFY_STATE.NOT_CHECK;
    public static AlarmNotifyInfo m_current_alarm_notify = null;
    public static ArrayBlockingQueue<AlarmNotifyInfo> m_alarmNotifyQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
}
