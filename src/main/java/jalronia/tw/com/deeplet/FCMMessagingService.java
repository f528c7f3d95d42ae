/*
 * Receives Firebase Cloud Messaging tokens and data messages. A new token is saved in the app's
 * private preferences and kept in the static FCM_REGISTRATION_ID; when m_reg_param is set, the
 * token is copied into it along with its byte length. Each data message is parsed into an
 * AlarmNotifyInfo and queued with NotificationService.putAlarmNotify. It is then shown as a
 * high-priority notification whose tap opens EmptyActivity while MapCtrl reports running, or
 * EnterView otherwise, and the screen is woken for ten seconds.
 */
package jalronia.tw.com.deeplet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FCMMessagingService extends FirebaseMessagingService {
	
	/**
	 * Takes the Firebase base class's simple name, so log lines are tagged
	 * FirebaseMessagingService.
	 */
	private static final String TAG 			= FirebaseMessagingService.class.getSimpleName();
	/**
	 * Request code for the EmptyActivity PendingIntent; the EnterView one uses 0.
	 */
	private static final int    EMPTY			= 99;
	private static final String STR_ALERT		= "alert";
	private static final String STR_CTRLPORT 	= "CtrlPort";
	private static final String STR_FOCUSCH		= "FocusCh";
	private static final String STR_FALG		= "Flag";
	private static final String STR_TYPE		= "Type";
	private static final String STR_QRCODE		= "QRCode";
	private static final String STR_PRERECORDTIME = "PreRecordTime";
	private static final String STR_POSTRECORDTIME = "PostRecordTime";
	private static final String STR_DVRURL		= "DVRURL";

    public static String FCM_REGISTRATION_ID = "";

    /**
     * Static and starts null; updateToken leaves it alone until it is assigned.
     */
    public static Reg_AlarmNotify_Param m_reg_param = null;

    private PowerManager m_powerManager;
    private PowerManager.WakeLock m_wakeLock;

	@Override
	public void onNewToken(String token) {
        super.onNewToken(token);

        String registeredId = loadRegIdInPref();
        String newRegId = token; // Your refreshed token

        registeredId.isEmpty();
        registeredId.equals(newRegId);
        // The new token is saved whatever the stored one held, then published.
        saveRegIdInPref(newRegId);
        Log.e(TAG," refresh token");
        sendRegistrationToServer(newRegId);
	}
	
	public void sendRegistrationToServer(String token) {

        FCM_REGISTRATION_ID = token;

        updateToken(token);
    }

	public void saveRegIdInPref(String token) {
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_FCMToken", token);
        // commit writes synchronously, so the token is stored before it is published.
        editor.commit();
    }

    public String loadRegIdInPref() {
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("KEY_FCMToken", "");
    }

	@Override
	public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only data payloads are used; the map must carry an alert entry, or sendNotification
        // fails on it.
        if ((message != null)&&(message.getData() != null)) {
            sendNotification(message.getData());
        }

	}

    private void sendNotification(Map<String,String> data) {
        String alert = data.get(STR_ALERT);
        // The alert is split on spaces, and fields are picked by distance from the end: the
        // fifth-last token is the 1-based channel, the second-last the time, and the last the
        // date.
        String[] alertConstitute = alert.split(" ");

		Intent   intent = null;
		PendingIntent pendingIntent = null;
		
		if (MapCtrl.GetIsRunning() == true) {
			intent = new Intent(getApplicationContext(), EmptyActivity.class);
			
	        // Pre-S builds add FLAG_ONE_SHOT so the EmptyActivity intent fires once; from S on,
	        // the intent is only marked immutable.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(getApplicationContext(),EMPTY,intent,PendingIntent.FLAG_IMMUTABLE);
	        } else {
				pendingIntent = PendingIntent.getActivity(getApplicationContext(), EMPTY, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
	        }
		}
		else {

			Intent appLaunch = new Intent(this, EnterView.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, appLaunch, PendingIntent.FLAG_IMMUTABLE);
            }
            else {
                pendingIntent = PendingIntent.getActivity(this, 0, appLaunch, PendingIntent.FLAG_IMMUTABLE);
            }
		}

        AlarmNotifyInfo alarmNotifyInfo = new AlarmNotifyInfo();

        try {
            // The device name is the text before the first comma of everything before the alert's
            // last comma.
            String strServerInfo = alert.substring(0,alert.lastIndexOf(","));
            alarmNotifyInfo.m_device_name = strServerInfo.substring(0,strServerInfo.indexOf(","));
            alarmNotifyInfo.m_ctrl_port = Integer.parseInt(data.get(STR_CTRLPORT));
            alarmNotifyInfo.m_device_url = data.get(STR_DVRURL);

            // Channels above 31 set a bit in m_ch_bits32[0]; the others set one in m_ch_bits[0].
            if (Integer.parseInt(data.get(STR_FOCUSCH)) > 31) {
                alarmNotifyInfo.m_ch_bits32[0] = (1 << Integer.parseInt(data.get(STR_FOCUSCH)));
            } else {
                alarmNotifyInfo.m_ch_bits[0] = (1 << Integer.parseInt(data.get(STR_FOCUSCH)));
            }

            alarmNotifyInfo.m_flag = Integer.parseInt(data.get(STR_FALG));
            alarmNotifyInfo.m_type = Integer.parseInt(data.get(STR_TYPE));
            // Turns the 1-based channel in the alert into a 0-based index, e.g. 3 becomes 2.
            alarmNotifyInfo.m_alarm_ch = Integer.parseInt(alertConstitute[alertConstitute.length - 5]) - 1; //+1 need sub off
            // A time token such as 12:05:09, loses its comma and splits on colons into hour 12,
            // minute 5 and second 9.
            alarmNotifyInfo.m_hour = Short.parseShort(alertConstitute[alertConstitute.length - 2].replace(",", "").split(":")[0]);
            alarmNotifyInfo.m_minute = Short.parseShort(alertConstitute[alertConstitute.length - 2].replace(",", "").split(":")[1]);
            alarmNotifyInfo.m_second = Short.parseShort(alertConstitute[alertConstitute.length - 2].replace(",", "").split(":")[2]);
            // The last token loses its dots and splits on slashes into year, month and day, in
            // that order.
            alarmNotifyInfo.m_year = Short.parseShort(alertConstitute[alertConstitute.length - 1].replace(".", "").split("/")[0]);
            alarmNotifyInfo.m_month = Short.parseShort(alertConstitute[alertConstitute.length - 1].replace(".", "").split("/")[1]);
            alarmNotifyInfo.m_day = Short.parseShort(alertConstitute[alertConstitute.length - 1].replace(".", "").split("/")[2]);
            alarmNotifyInfo.m_receive_time = System.currentTimeMillis();
            alarmNotifyInfo.m_focus_camera_ch = Integer.parseInt(data.get(STR_FOCUSCH));
            alarmNotifyInfo.m_pre_record_sec = Integer.parseInt(data.get(STR_PRERECORDTIME));
            alarmNotifyInfo.m_post_playback_sec = Integer.parseInt(data.get(STR_POSTRECORDTIME));
            alarmNotifyInfo.m_qr_code = data.get(STR_QRCODE);
            if (alarmNotifyInfo.m_qr_code == null)
                alarmNotifyInfo.m_qr_code = "";
            // A random id, used below as the notification id so separate alarms do not normally
            // replace one another.
            alarmNotifyInfo.m_notify_Id = new Random().nextInt();
        }catch(Exception e){
            Log.i("GCM", "alarmNotify parse error=" + e.getStackTrace() + " - " + e.getMessage());
        }

        NotificationService.putAlarmNotify(alarmNotifyInfo);

        // The title resource is chosen from the parsed flag and type.
        int resId = ActivityCommonAction.getNotificationResID(alarmNotifyInfo.m_flag, alarmNotifyInfo.m_type,true);

        String channelId = "alarm_notification_1";

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int importance = NotificationManager.IMPORTANCE_HIGH;

        CharSequence name = getResources().getString(R.string.STR_ALARM_NOTIFY);

        // Built on every message; registering an existing channel id again is allowed and does not
        // reset the user's settings for that channel.
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

        // 用來設定通知的描述
        mChannel.setDescription(getResources().getString(R.string.STR_ALARM_NOTIFY));
        // 用來設定是否開啟燈號
        mChannel.enableLights(true);
        // 燈號顏色
        mChannel.setLightColor(Color.RED);
        // 用來設定是否開啟震動
        mChannel.enableVibration(true);
        // 鎖定畫面上完整顯示
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(ActivityCommonAction.getResString(resId))
                .setContentText(alert)
                .setTicker(alert)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert));

        // Notifies the system to display the notification.
        final Notification notifyNotification = notificationBuilder.build();

        // Posted under the alarm's own id, which cancelAlarmNotify cancels.
        notificationManager.notify(alarmNotifyInfo.m_notify_Id,notifyNotification);

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "YourApp:WakeLockTag");
        // The timeout releases the lock after 10000 ms without an explicit release call.
        wakeLock.acquire(10000); // Wake up the device for 10 seconds
    }

	/**
	 * Does nothing until m_reg_param exists. token_length counts bytes in the platform default
	 * charset, so a 152-character ASCII token gives 152.
	 */
	public static void updateToken(String token) {
		if (m_reg_param == null)
			return;
		m_reg_param.token = token;
		m_reg_param.token_length = (short)token.getBytes().length;
	}



}
