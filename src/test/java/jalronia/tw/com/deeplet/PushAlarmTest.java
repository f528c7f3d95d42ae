package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/**
 * Push alarms against the DVR stand-in. Push delivery is Google's, so a test plays it: it hands the app a
 * token and a RemoteMessage through FCMMessagingService. Ordered by name: the playback leaves the alarm queue busy.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushAlarmTest extends DvrTestBase {

    static FCMMessagingService fcm() {
        return Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    /** A push as the DVR sends it for an alarm on input ch (1-based) at the given device time. */
    static void push(String name, String url, int ch, String hms, String ymd) {
        Map<String, String> d = new HashMap<>();
        d.put("alert", name + ", Alarm In " + ch + " occurred at " + hms + ", " + ymd + ".");
        d.put("DVRURL", url);
        d.put("CtrlPort", "" + DvrStandIn.ctrlPort());
        d.put("FocusCh", "" + (ch - 1));
        d.put("Flag", "0");
        d.put("Type", "0");
        d.put("PreRecordTime", "5");
        d.put("PostRecordTime", "10");
        fcm().onMessageReceived(new RemoteMessage.Builder("dvr@fcm").setData(d).build());
    }

    /** The alarm notifications shown, by text. */
    static List<String> alarms() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> r = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("alarm_notification_1".equals(n.getChannelId())) r.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return r;
    }

    /** Waits for the alarm dialog with that message and taps the button (OK or Cancel). */
    void answer(String msg, int button) {
        until("alarm dialog " + msg, 5000, () -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(msg);
        });
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        host.run(200);
    }

    /** Pushes queue up, each with its own notification; cancelling an alarm's dialog removes its notification and brings the next. */
    @Test
    public void pushAlarmsQueueAndCancel() throws Exception {
        start();
        host.services(NotificationService.class);
        push("Gate", "127.0.0.1", 1, "08:00:00", "2024/01/01");
        push("Yard", "127.0.0.1", 3, "08:00:05", "2024/01/01");
        assertEquals(2, alarms().size());
        answer("Gate not found.", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("Yard, Alarm In 3 occurred at 08:00:05, 2024/01/01."), alarms());
        answer("Yard not found.", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(), alarms());
    }

    /**
     * A push for a listed DVR is notified, queued by the foreground service, offered, and its time played back
     * until the recording ends, when the playback closes by itself.
     */
    @Test
    public void pushPlaysAlarmTime() throws Exception {
        long end = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2024/05/06 10:18:00").getTime() / 1000;
        start("dvr.gap", end + "," + (end + 3600));
        addDevice("D1", "11", "4");
        NotificationService svc = host.services(NotificationService.class);
        assertNotNull("runs in the foreground", shadowOf(svc).getLastForegroundNotification());
        host.run(1500);
        assertNull("starts itself again", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        push("D1", "127.0.0.1", 2, "10:20:30", "2024/05/06");
        assertEquals(List.of("D1, Alarm In 2 occurred at 10:20:30, 2024/05/06."), alarms());
        answer("D1, alarm 2 occurred.", AlertDialog.BUTTON_POSITIVE);
        host.await(DeviceView.class, 5000);
        until("playback", 30000, () -> DvrStandIn.playbackLog().contains("PLAY"));
        // channel 2, from before the alarm (its pre-record time and the recorder's delay)
        String open = DvrStandIn.playbackLog().get(0);
        assertTrue(open, open.matches("OPEN time chs=0x2 at=2024-05-06 10:(1\\d:\\d\\d|20:[01]\\d|20:2[0-5])"));
        assertEquals(List.of(), alarms());
        until("the playback closing by itself where the recording ends", 60000, () -> DvrStandIn.playbackLog().contains("CLOSE"));
    }

    /** A push from a DVR not in the list leads to the unregister screen, which unregisters the phone there. */
    @Test
    public void pushFromUnknownDeviceUnregisters() throws Exception {
        start();
        fcm().onNewToken("phone-1");
        DvrStandIn.register("phone-1", "Lobby", "127.0.0.1", DvrStandIn.ctrlPort());
        host.services(NotificationService.class);
        push("Lobby", "127.0.0.1", 1, "08:00:00", "2024/01/01");
        assertEquals(1, alarms().size());
        answer("Lobby not found.", AlertDialog.BUTTON_POSITIVE);
        Activity u = host.await(UnregisterNotification.class, 5000);
        assertEquals("Lobby\n127.0.0.1:" + DvrStandIn.ctrlPort(), text(u, R.id.Text_Notification));
        assertEquals(List.of(), alarms());
        type(u, R.id.userName_textField, "aa");
        type(u, R.id.password_textField, "11");
        u.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
        until("unregistered", 15000, () -> DvrStandIn.registrations().isEmpty());
    }
}
