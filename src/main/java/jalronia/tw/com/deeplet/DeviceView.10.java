package jalronia.tw.com.deeplet;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class DeviceView extends BaseActivity implements
        MapCtrl_H, Message_H, View.OnTouchListener {

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    static boolean isPortrait = true;

    public static Boolean isMultipleDevice = false;
    private LinearLayout chView, chViewP2, chViewLand, chViewLandP2;
    private ImageButton chswitchButton[] = new ImageButton[2];
    private ImageButton chswitchLandButton[] = new ImageButton[2];
    private ImageButton chButton[] = new ImageButton[64];
    private ImageButton chButtonLand[] = new ImageButton[64];

    private int m_number_of_cameras = 0;
    private String[] m_dvrItems;
    private int splitPageNumber = 0;
    private int currentSplitViewCount,
            m_nowSelectDVR_index;
    public CurrentDevice[] currentDevices;

    class DeviceContent {
        String dev_name = "";
        String dev_type = "";

        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;

    }

    /**
     * Toggles the channel selection panel; when opening it, enables the channel buttons
     * the current device has and highlights the channels already on screen.
     */
    private void ch_Btn_Function() {


        Boolean isView;
        // The panel counts as closed only when both pages of the current orientation's panel are
        // invisible; any other state makes this call close every page.
        isView = ((isPortrait && ((chView.getVisibility() == View.INVISIBLE) && (chViewP2.getVisibility() == View.INVISIBLE))) || (!isPortrait && ((chViewLand.getVisibility() == View.INVISIBLE) && (chViewLandP2.getVisibility() == View.INVISIBLE))));

        if (!isPortrait) {
            // In landscape every toggle restarts the view timer.
            this.resetViewTimeCount();
        }

        if (isView) {
            closeAllSubView();
            if (isMultipleDevice) {
                boolean disableChs[] = new boolean[64];
                // With no device list or no valid selection the panel stays closed, because
                // closeAllSubView has already run.
                if (m_dvrItems == null)
                    return;
                if (m_nowSelectDVR_index >= m_dvrItems.length || m_nowSelectDVR_index == -1)
                    return;
                DeviceContent thisContent = getDeviceContent(getDvrItem(m_nowSelectDVR_index));
                if (thisContent == null || thisContent.dev_type == null) {
                    return;
                }
                DeviceData tempDevice = null;
                // A "DVR/CMS Server" entry builds its device data from the server and the entry
                // itself; any other type is read from the local database by device name.
                if (thisContent != null && thisContent.dev_type.equals("DVR/CMS Server")) {
                    tempDevice = this.CreateChildDeviceData(thisContent.server_name, thisContent);
                } else {
                    DataBase db = new DataBase(this);
                    int DeviceIndex = db.getDeviceIndexByName(thisContent.dev_name);
                    tempDevice = db.getDeviceData(DeviceIndex);
                    db.close();
                }
                int ch_count = tempDevice.m_number_of_cameras;

                boolean isIPCAM = isIPCAM_Device(thisContent.dev_type);
                if (isIPCAM) {
                    // IP cameras get one extra channel on top of the stored camera count, though
                    // the loop below enables only the first two buttons for them.
                    ch_count += 1;
                }


                for (int i = 0; i < 64; i++) {
                    disableChs[i] = false;
                    if (isIPCAM) {
                        // For an IP camera only the first two channel buttons stay usable,
                        // whatever ch_count says; all others are dimmed to alpha 70.
                        if (i == 0 || i == 1) {
                            chButton[i].setEnabled(true);
                            chButton[i].setAlpha(255);
                        } else {
                            chButton[i].setEnabled(false);
                            chButton[i].setAlpha(70);
                        }

                        if (i == 0 || i == 1) {
                            chButtonLand[i].setEnabled(true);
                            chButtonLand[i].setAlpha(255);
                        } else {
                            chButtonLand[i].setEnabled(false);
                            chButtonLand[i].setAlpha(70);
                        }
                    } else {
                        if (i < ch_count) {
                            chButton[i].setEnabled(true);
                            chButton[i].setAlpha(255);
                            chButtonLand[i].setEnabled(true);
                            chButtonLand[i].setAlpha(255);
                        } else {
                            chButton[i].setEnabled(false);
                            chButton[i].setAlpha(70);
                            chButtonLand[i].setEnabled(false);
                            chButtonLand[i].setAlpha(70);
                        }
                    }
                }

                // With an IP camera the first page switch button is disabled and the second is
                // left as it was; other devices get both page switches enabled.
                if (isIPCAM) {
                    chswitchButton[0].setEnabled(false);
                    chswitchButton[0].setAlpha(70);
                    chswitchLandButton[0].setEnabled(false);
                    chswitchLandButton[0].setAlpha(70);
                } else {
                    chswitchButton[0].setEnabled(true);
                    chswitchButton[0].setAlpha(255);
                    chswitchButton[1].setEnabled(true);
                    chswitchButton[1].setAlpha(255);
                    chswitchLandButton[0].setEnabled(true);
                    chswitchLandButton[0].setAlpha(255);
                    chswitchLandButton[1].setEnabled(true);
                    chswitchLandButton[1].setAlpha(255);
                }
                int start_index = splitPageNumber * currentSplitViewCount;
                int end_index = start_index + currentSplitViewCount;
                for (int i = start_index; i < end_index; i++) {
                    // Walks only the slots of the visible split page, e.g. page 1 with a 4-way
                    // split covers slots 4 to 7, so channels shown on other pages stay unmarked.
                    String device_name = currentDevices[i].dev_name;
                    String dName = getDvrItem(m_nowSelectDVR_index);
                    if (dName != null && device_name.equals(dName)) {
                        // The bound keeps the channel index inside the 64-entry disableChs array;
                        // an out-of-range channel is left unmarked.
                        if (currentDevices[i].ch < 64) {
                            disableChs[currentDevices[i].ch] = true;

                        }
                    }
                }

                for (int i = 0; i < 64; i++) {
                    ImageButton btn;
                    if (isPortrait)
                        btn = chButton[i];
                    else
                        btn = chButtonLand[i];

                    // Highlights a channel blue only if it is already on screen and its button is
                    // enabled; every other button is reset to the grey filter so stale highlights
                    // from an earlier opening are cleared.
                    if (disableChs[i] && btn.isEnabled())
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(200, 0, 0, 255), PorterDuff.Mode.SRC_ATOP));
                    else
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(150, 200, 200, 200), PorterDuff.Mode.SRC_ATOP));
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    ImageButton btn;
                    if (isPortrait)
                        btn = chButton[i];
                    else
                        btn = chButtonLand[i];

                    // With a single device, a button is highlighted when its view slot is shown,
                    // so objArrayView must hold at least 64 entries for this loop.
                    if (objArrayView[i].is_Show && btn.isEnabled())
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(200, 0, 0, 255), PorterDuff.Mode.SRC_ATOP));
                    else
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(150, 200, 200, 200), PorterDuff.Mode.SRC_ATOP));
                }
            }


            // Opening always starts on the first page: the portrait or landscape first page is
            // shown and both second pages are hidden.
            chView.setVisibility(View.VISIBLE);
            chViewP2.setVisibility(View.INVISIBLE);
            chViewLandP2.setVisibility(View.INVISIBLE);

            if (isPortrait) {
                chViewLand.setVisibility(View.INVISIBLE);
            } else {
                chViewLand.setVisibility(View.VISIBLE);
                chView.setVisibility(View.INVISIBLE);
            }

        } else {
            chView.setVisibility(View.INVISIBLE);
            chViewP2.setVisibility(View.INVISIBLE);
            chViewLand.setVisibility(View.INVISIBLE);
            chViewLandP2.setVisibility(View.INVISIBLE);
        }
    }

}
