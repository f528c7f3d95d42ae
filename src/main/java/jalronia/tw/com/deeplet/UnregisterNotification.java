package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Opened when an alarm arrives from a device that is not in the list: shows the device and, after
 * the user gives its login, unregisters this phone's alarm notifications there (extras dev_name,
 * dev_url, ctrl_port, qr_code).
 */
public class UnregisterNotification extends Activity {

    private EditText m_userName_textField;
    private EditText m_password_textField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unregisternotification);

        // Missing string extras read as "", so the text and device fields below are never null; a
        // missing ctrl_port reads as 0.
        final Bundle extras = getIntent().getExtras();
        final String dev_name = extras.getString(Config_H.STR_PARAM_DEVICE_NAME, "");
        final String dev_url = extras.getString(Config_H.STR_PARAM_DEVICE_URL, "");
        final int ctrl_port = extras.getInt(Config_H.STR_PARAM_CTRL_PORT);
        // A device with a QR code shows that code under its name; any other shows its address and
        // control port.
        final String qr_code = extras.getString(Config_H.STR_PARAM_QR_CODE, "");

        ((TextView) findViewById(R.id.Text_Notification)).setText(dev_name + "\n"
                + (qr_code.equals("") ? dev_url + ":" + ctrl_port : qr_code));
        m_userName_textField = (EditText) findViewById(R.id.userName_textField);
        m_password_textField = (EditText) findViewById(R.id.password_textField);

        findViewById(R.id.ok_Btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeviceData device = new DeviceData();
                // Named like EditDevice's unregister, so a listed device of the same name keeps its
                // connection.
                device.m_dev_name = dev_name + "_Unregister";
                device.m_ip_addr = dev_url;
                device.m_ctrl_port = ctrl_port;
                device.m_data_port = ctrl_port + 1;    // the default pair is 67/68
                device.m_username = m_userName_textField.getText().toString();
                device.m_password = m_password_textField.getText().toString();
                device.m_qrcode_string = qr_code;
                // Called with false because this screen only unregisters.
                ActivityCommonAction.ConnectToRegisterAlarmNotify(false, device);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.cancel_Btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves like Back, with no result set, so the caller sees RESULT_CANCELED.
                onBackPressed();
            }
        });
    }
}
