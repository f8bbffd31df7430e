/*
 * Runs an SSUDPUpdate and shows its progress. onCreate calls updateStart, installs a handler as
 * the updater's mHandler, then calls updateNow, so status messages sent by the updater reach this
 * screen. The back text calls updateEnd before closing.
 */
package www.glinkwin.com.glink.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPUpdate;

public class UpdateApp extends Activity{
	private Handler handler;
	/**
	 * Shared updater instance from getInstance; its mHandler is replaced by this screen's handler
	 * in onCreate.
	 */
	private SSUDPUpdate mUpdate = SSUDPUpdate.getInstance();
	private TextView btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateapp);
		
		btn_back = (TextView) findViewById(R.id.back);
		mUpdate.updateStart();
		btn_back.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				mUpdate.updateEnd();
			    finish();
			}
		});
		final TextView textView = (TextView) findViewById(R.id.textViewUpdate);
		// Each of the three known what codes replaces the status text, and any other code leaves
		// the text unchanged.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// update state codes sent by SSUDPUpdate
				switch(msg.what){
				case 1915748353:
					textView.setText("升级失败");
					break;
				case 1915748355:
					textView.setText("正在解压...");
					break;
				case 1915748354:
					textView.setText("升级成功");
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		mUpdate.mHandler = handler;
		mUpdate.updateNow();
	}

}
