/*
 * Small dialog-style menu for one device, which it receives through VLinkParam from the starting
 * intent. Each of the four buttons opens another screen, playback, settings, alarm messages or
 * file disk, and passes the same device along. Whatever result that screen returns is passed up,
 * and this menu closes. A touch not consumed by a view also closes it, while a tap on the dialog
 * body only shows a hint.
 */
package www.glinkwin.com.glink.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import www.VlinkApp.VDevice;
import www.VlinkApp.VLinkMediasPlayer;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWMedia.SYWMediaPlayer;
import www.vscomm.net.vlink.VLinkParam;

public class SmartDoorFunctionDlg extends Activity implements View.OnClickListener {
    private LinearLayout layout;
    private VDevice device;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartdoor_device_dlg);

        layout = (LinearLayout)findViewById(R.id.dlg_layout);
        // The click listener consumes taps on the dialog body, so they never reach onTouchEvent.
        // Only touches outside the body close the menu.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.imageViewPlayBack).setOnClickListener(this);
        findViewById(R.id.imageViewSetting).setOnClickListener(this);
        findViewById(R.id.imageViewAlarm).setOnClickListener(this);
        findViewById(R.id.imageViewFileDisk).setOnClickListener(this);

        device = (VDevice) VLinkParam.popParam(getIntent());
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageViewPlayBack:
                // The player depends on device.isVClient: VLinkMediasPlayer when it is set,
                // otherwise SYWMediaPlayer.
                if (device.isVClient) {
                    intent = new Intent(this, VLinkMediasPlayer.class);
                } else {
                    intent = new Intent(this, SYWMediaPlayer.class);
                }
                VLinkParam.pushParam(intent, device);
                startActivityForResult(intent, 0);
                break;
            case R.id.imageViewSetting:
                intent = new Intent(this, Device_Setting.class);
                VLinkParam.pushParam(intent, device);
                startActivityForResult(intent, 0);
                break;
            case R.id.imageViewAlarm:
                intent = new Intent(this, PushMessageList.class);
                VLinkParam.pushParam(intent, device);
                startActivityForResult(intent, 32768);
                break;
            case R.id.imageViewFileDisk:
                intent = new Intent(this, Cloud_disk.class);
                VLinkParam.pushParam(intent, device);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
