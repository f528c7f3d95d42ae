/*
 * Runs as a foreground service whose worker thread, once a second, moves the next queued alarm
 * notification into the shared current slot of AlarmNotifyReceiveQueue. The static methods all
 * work on that queue and its check state. putAlarmNotify adds entries up to 32, while
 * checkAlarmNotify and startAppFromAlarmNotify take an entry only while the state is NOT_CHECK.
 * cancelAlarmNotify removes the shown notification and resets the state to NOT_CHECK so the next
 * entry can be taken. onDestroy clears the run flag, and the worker loop then ends after its
 * current sleep.
 */
package jalronia.tw.com.deeplet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service {
    private static final String CHANNEL_ID = "notification_channel_id";
    private Thread m_thread;
    private boolean m_start;

    public NotificationService() {
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        m_thread = null;
    }

    /**
     * The channel is created on every start command; the service runs in the foreground with the
     * built notification, as startForegroundService requires.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), importance);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .build();
        startForeground(1, notification);

        m_start = true;
        // Only onCreate resets m_thread, so repeated start commands keep the first worker thread
        // instead of starting another one.
        if(m_thread == null) {
            m_thread = new Thread(checkAlarmNotify);
            m_thread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }
    private Runnable checkAlarmNotify = new Runnable() {
        @Override
        public void run() {
            // This loops until onDestroy clears m_start, and an interrupted sleep is only logged
            // before the loop continues.
            while (m_start) {
                checkAlarmNotify();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy()
    {
        m_start = false;
        super.onDestroy();
    }

    public static void putAlarmNotify(AlarmNotifyInfo alarm_notify_info){
        try {
            final int MAX_IN_QUEUE = 32;
            // Entries that arrive while 32 are already queued are dropped.
            if(AlarmNotifyReceiveQueue.m_alarmNotifyQueue.size() < MAX_IN_QUEUE) {
                AlarmNotifyReceiveQueue.m_alarmNotifyQueue.put(alarm_notify_info);
            }
        } catch (InterruptedException e) {
            String errorString = e.getStackTrace() + " - " + e.getMessage();
            Log.i("GCM", errorString);
        }
    }

    public static void checkAlarmNotify(){
        if(AlarmNotifyReceiveQueue.m_alarmNotifyQueue.size() > 0 ) {
            // Setting NEED_TO_CHECK before the take stops any further entries being taken until
            // cancelAlarmNotify resets the state.
            if(AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NOT_CHECK) {
                try {
                    AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NEED_TO_CHECK;
                    AlarmNotifyReceiveQueue.m_current_alarm_notify = AlarmNotifyReceiveQueue.m_alarmNotifyQueue.take();
                } catch (InterruptedException e) {
                    String errorString = e.getStackTrace() + " - " + e.getMessage();
                    Log.i("GCM", errorString);
                }
            }
        }
    }

    public static boolean startAppFromAlarmNotify(Context context){
        if(AlarmNotifyReceiveQueue.m_alarmNotifyQueue.size() > 0){

            DataBase mdb = null;
            boolean is_dev_exist = false;
            boolean is_qrcode_exist = false;

            // This uses the same gate as checkAlarmNotify, but it also looks up the taken entry in
            // the device database. A matching address or QR code sets the state to CHECKED, and no
            // match sets it to NEED_TO_CHECK. The method returns true whenever this branch runs,
            // and false when the queue is empty or an entry is already being handled.
            if(AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NOT_CHECK) {
                try {
                    AlarmNotifyReceiveQueue.m_current_alarm_notify = AlarmNotifyReceiveQueue.m_alarmNotifyQueue.take();
                } catch (InterruptedException e) {
                    String errorString = e.getStackTrace() + " - " + e.getMessage();
                    Log.i("GCM", errorString);
                }
                mdb = new DataBase(context);
                is_dev_exist = mdb.IsDeviceAddressExist(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_url);
                is_qrcode_exist = mdb.IsDeviceQRCodeExist(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code);
                mdb.close();
                mdb = null;

                Log.e("startAppFromAlarmNotify", "is_dev_exist="+is_dev_exist + " is_qrcode_exist="+is_qrcode_exist);

                if(is_dev_exist || is_qrcode_exist)
                    AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKED;
                else
                    AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NEED_TO_CHECK;

                return true;
            }
        }

        return false;
    }

    public static void cancelAlarmNotify(NotificationManager mNotificationManager){
        // The notification is cancelled only when a current entry exists, but the state is reset
        // to NOT_CHECK in either case.
        if(AlarmNotifyReceiveQueue.m_current_alarm_notify != null)
            mNotificationManager.cancel(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_notify_Id);
        AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NOT_CHECK;
    }
}
