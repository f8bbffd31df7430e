/*
 * Keeps one shared list of push entries and, once the first entry is added, runs two background
 * threads over it. While enabled, the receiving thread polls the client's push channel for each
 * entry every 400 ms, answers with that entry's registration, and raises an alarm when the entry's
 * date code changes. The registering thread re-sends every entry about every 43 seconds until Exit
 * is called, then stops the receiving thread, which closes the push channel. setEnable and
 * setDisable pause both threads, which sleep one second at a time while disabled.
 */
package www.glinkwin.com.glink.ssudp;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;

import java.util.ArrayList;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ui.CameraGridViewList;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

public class SSUDPPushMessage {
	 private static SSUDPPushMessage singleton=null;
	 /**
	  * The instance is created on the first call, and its constructor replaces the shared static
	  * entry list.
	  */
	 public static SSUDPPushMessage getInstance(){
		if (singleton==null) singleton =new SSUDPPushMessage();
		return singleton;
	 }
	 private boolean enalbe=false;
	 public void setEnable(){
		 enalbe = true;
	 }
	 public void setDisable(){
		 enalbe = false;
	 }
	 
	 public class PushMessager{
		 public String uuid;
		 public String cid;
		 public int maxDate;
		 public int[] dateCode=new int[8];
		 public int pushEnable;
	 }
	 
	 public static ArrayList<PushMessager> pushMsgArray;
	 public boolean threadrun=false;
	 private boolean sendmsg=true;
	 /**
	  * Changes the push flag of the entry with the given cid; it returns false when no entry
	  * matches.
	  */
	 public boolean pushEnable(String strcid,int on){
		 for(int i=0;i<pushMsgArray.size();i++){
			 PushMessager msg = pushMsgArray.get(i);
			 if(msg.cid.equals(strcid)){
				 msg.pushEnable = on;
				 return true;
			 }
		 }
		 return false;
	 }
	 private SSUDPPushMessage(){
		 pushMsgArray = new ArrayList<PushMessager>();
	 }
	 
	 public boolean add(PushMessager pmsg, final Context context){
		 // An entry is rejected if its cid or its uuid is already in the list.
		 for(int i=0;i<pushMsgArray.size();i++){
			 if(pmsg.cid.equals(pushMsgArray.get(i).cid))// 不重复加入
				 return false; 
			 if(pmsg.uuid.equals(pushMsgArray.get(i).uuid))// 不重复加入
				 return false;
		 }
		 pushMsgArray.add(pmsg);
		 
		 // Only the first successful add starts the threads and the push channel.
		 if(threadrun) return true;
		 threadrun =true;
		 
		 SSUDPClient.ssudpPushMsgOpen();
		 new Thread() {
		
		  @Override
		  public void run() {
			  sendmsg =true;
			  while(sendmsg){
				  if(!enalbe){
					  delayms(1000);
					  continue;
				  }
				  for(int i=0;i<pushMsgArray.size();i++){
					  PushMessager msg = pushMsgArray.get(i);
					  int ret = SSUDPClient.ssudpPushMsgRecv(msg.dateCode);
					  if( ret > 0){
						  SSUDPClient.ssudpPushSend(msg.uuid.getBytes(), msg.cid.getBytes(), msg.maxDate,msg.pushEnable);
					  
						// An alarm is raised only when the first date code differs from the last
						// one recorded, so the same event is not raised twice. The activity is
						// started from a plain Context, which is why FLAG_ACTIVITY_NEW_TASK is
						// set.
						if(msg.maxDate != msg.dateCode[0]){
							
							msg.maxDate = msg.dateCode[0];
							// 触发报警
							SSUDPPushMessage.startAlarm(context);
							
							Intent intent = new Intent(context, SmartDoorMainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							
							if(CameraGridViewList.mhandler != null){
								Message msgalarm = Message.obtain();
								Bundle b = new Bundle();
								b.putString("alarmcid", msg.cid);
								msgalarm.setData(b);
								msgalarm.what = CameraGridViewList.MSG_ALARM;
								CameraGridViewList.mhandler.sendMessage(msgalarm);
							}
						}
					  } 
				  }
				  delayms(400);
			  }
			  SSUDPClient.ssudpPushMsgClose();
		  }
		 }.start();
		 
		 new Thread() {
			  @Override
			  public void run() {
				 while(!isExit){
					if(!enalbe){
						  delayms(1000);
						  continue;
					}
					for(int i=0;i<pushMsgArray.size();i++){
						PushMessager msg = pushMsgArray.get(i);		
						SSUDPClient.ssudpPushSend(msg.uuid.getBytes(), msg.cid.getBytes(), msg.maxDate,msg.pushEnable);
						delayms(10);
					}
					// Forty-three one-second sleeps give about 43 seconds between registration
					// rounds.
					for(int i=0;i< 43;++i){
						delayms(1000);
					}
					
				 }
	
				// Ending this thread also ends the receiving loop.
				sendmsg = false;
			  }
		  
		 }.start();
		 
		 return true;
	 }
	 
	 private static boolean alarmEnable = false;
	 private static Vibrator vib;
	 private static MediaPlayer mediaPlayer01;
	 /**
	  * Starts the vibration and looping sound once, under the singleton lock. Each call then
	  * starts a watcher that stops the alarm after 200 steps of 100 ms (about 20 s), or sooner
	  * when stopAlarm clears the flag.
	  */
	 public static void startAlarm(Context context){
		 synchronized(singleton){
			 if(!alarmEnable){
				alarmEnable = true;				
				vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern gives off and on times in milliseconds, and repeat index 0 loops the
				// whole pattern until it is cancelled.
				long[] pat = {10,50,100,200};     
				vib.vibrate(pat, 0);
				mediaPlayer01= MediaPlayer.create(context, R.raw.aa);
				mediaPlayer01.setLooping(true);
				mediaPlayer01.start();
			 }
		 }
		if(alarmEnable){
			new Thread() {
				
				  @Override
				  public void run() {
					  
					  for(int i=0;i<200;++i){
						  delay(100);
						  if(!alarmEnable)
							  break;
					  }
					  disableAlarm();
				  }
			  }.start();
		}
	}
	
	public static void disableAlarm(){
		// another alarm thread may already have released the player
		if(vib == null)
			return;
		vib.cancel();
		mediaPlayer01.stop();
		mediaPlayer01.release();
		vib = null;
		alarmEnable = false;
	}
	public static void stopAlarm(){
		// Only clears the flag; the watcher thread notices within 100 ms and releases the vibrator
		// and the player.
		synchronized(singleton){
			if(alarmEnable){
				alarmEnable = false;				
			}
		}
	}
	
	private boolean isExit=false;
	public void Exit(){
		enalbe=false;
		isExit=true;
	}
	private static void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	}
	private void delayms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	}
}
