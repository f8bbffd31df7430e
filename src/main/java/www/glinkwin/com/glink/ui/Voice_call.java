/*
 * Runs a two-way voice call with the device passed in through VLinkParam. onCreate takes the
 * device's SSUDPClient, and onResume builds an SSUDPVoip on it with an 8000 Hz recorder and
 * player, then registers for incoming packets. Packets on the voice channel are decoded and
 * played, and the recorder sends microphone audio through the voip object whenever it is unpaused.
 * The mic and mute buttons toggle sending and remote audio, and the ring button and back text
 * close the screen. onPause tears all audio down, so each resume starts afresh.
 */
package www.glinkwin.com.glink.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AudioPlay.AudioPlay;
import www.glinkwin.com.glink.AudioRecord.SYWAudioRecord;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPVoip;
import www.vscomm.net.vlink.VLinkParam;

public class Voice_call extends Activity implements View.OnClickListener{
	
	private SSUDPVoip voip;
	private AudioPlay audioPlay;
	private SYWAudioRecord audioRecord;
	private TextView tv_back;
	private ImageView image_mic;
	private ImageView image_mute;
	private ImageView image_ring;
	ImageView btnMic;
	ImageView btnMute;
	private ImageView image_video;
	private SSUDPClient mClient;
	private Handler handler;
	private boolean isMic = false;
	private boolean isMute = false;
	private boolean isRing = false;

	/**
	 * Decode target for one incoming packet; audioPlay gets only the first lens bytes that the
	 * decoder reports.
	 */
	private byte pcmbuf[] = new byte[1024];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_call);
		
		initView();
		// The intent must carry a VDevice param; that device's client is used for the whole call.
		VDevice device = (VDevice)VLinkParam.popParam(getIntent());
		mClient = device.sclient;
		btnMic = (ImageView) findViewById(R.id.image_mic);
		btnMute = (ImageView) findViewById(R.id.image_mute);
		// Both buttons start selected, so the first onResume turns on the microphone and remote
		// audio.
		btnMic.setSelected(true);
		btnMute.setSelected(true);
		btnMic.setBackgroundResource(R.drawable.mic_pressed);
		btnMute.setBackgroundResource(R.drawable.mute_pressed);
		handler = null;
	}


	private SSUDPClient.OnChannelRecvedListener mOnChannelRecvedListener = new SSUDPClient.OnChannelRecvedListener(){

		public void OnChannelRecved() {
			// only channel 0 carries voice data
			if(mClient.packet.channel != 0 || voip == null){
				return;
			}
			// Nothing is played when Decoder returns 0 or less.
			int lens = voip.Decoder(mClient.packet.buffer,mClient.packet.length,pcmbuf);
			if(lens > 0){
				audioPlay.sendAudio(pcmbuf,lens);
			}
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
		voip = new SSUDPVoip(mClient);
		// The recorder is started on the voip paused, so nothing is sent until
		// enableMicrophone(true) runs below for a selected mic button.
		audioRecord = new SYWAudioRecord(8000);
		audioRecord.startVoip(voip);
		audioRecord.pause(true);
		// The player is tied to this recorder and opened at the same 8000 Hz rate.
		audioPlay = AudioPlay.getSingleton(audioRecord);
		audioPlay.open(8000);
		audioPlay.play();
		// Added once the player is open, as onPause removes it before the player goes.
		mClient.addOnChannelRecvedListener(mOnChannelRecvedListener);
		// Selection survives a pause, so a resumed call restores the mic and speaker settings the
		// user left.
		if(btnMic.isSelected()){
			enableMicrophone(true);
		}
		if(btnMute.isSelected()){
			enableVoice(true);
		}
	}

	@Override
	public void onPause() {
		
		super.onPause();
		
		// The listener is removed first so no packet reaches audioPlay after destroy; remote audio
		// and the mic are then turned off before both audio objects are released.
		mClient.removeOnChannelRecvedListener(mOnChannelRecvedListener);
		enableVoice(false);
		enableMicrophone(false);
		audioPlay.destroy();
		audioRecord.destroy();

	}
	/**
	 * Turning on syncs the voip token id before unpausing the recorder; turning off only pauses
	 * it.
	 */
	private void enableMicrophone(boolean enable){
		if(enable == true){
			voip.syncVoipTokenid();
			audioRecord.pause(false);
		}else{
			audioRecord.pause(true);
		}
	}
	private void enableVoice(boolean enable){
		voip.setRemoteAudioEnable(enable);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_mic://麦克风
			 // Selected means on: pressing a selected button turns it off and shows the normal
			 // image, otherwise it turns on and shows the pressed image. The selection is flipped
			 // last.
			 if(v.isSelected()){
				 v.setBackgroundResource(R.drawable.mic_normal);
				 enableMicrophone(false);
				 
			 }else{
			     v.setBackgroundResource(R.drawable.mic_pressed);   	
			     enableMicrophone(true);
			 }   
	           v.setSelected(!v.isSelected());
			break;
			
		case R.id.image_mute://静音
			 if(v.isSelected()){
				 enableVoice(false);
			     v.setBackgroundResource(R.drawable.mute_normal);		     
			 }else{
				 enableVoice(true);
			     v.setBackgroundResource(R.drawable.mute_pressed);   				     
			 }   
	           v.setSelected(!v.isSelected());
			break;
			
		case R.id.image_ring:
			 // The ring button flips its image and selection, then closes the call, and onPause
			 // releases the audio.
			 if(v.isSelected()){
			     v.setBackgroundResource(R.drawable.ring_off_normal);
			 }else{
			     v.setBackgroundResource(R.drawable.ring_off_pressed);   				     
			 }   
	           v.setSelected(!v.isSelected());
	           finish();
			break;
			
		case R.id.back:
			finish();
			break;
			
		}
	}
	

	private void initView() {
		// Tints the status bar before the views are looked up and given this activity as their
		// click listener.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);  
        tintManager.setTintColor(Color.parseColor("#399DFA"));
        
		tv_back = (TextView) findViewById(R.id.back);
		image_mic = (ImageView) findViewById(R.id.image_mic);
		image_mute = (ImageView) findViewById(R.id.image_mute);
		image_ring = (ImageView) findViewById(R.id.image_ring);

		image_mic.setOnClickListener(this);
		image_mute.setOnClickListener(this);
		image_ring.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}
}
