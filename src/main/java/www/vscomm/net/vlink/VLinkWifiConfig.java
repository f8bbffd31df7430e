/*
 * Talks to a device over UDP port 8009 with JSON requests that read its identity, push Wi-Fi
 * settings and ask it to join the network. Each public request method builds a JSON body and
 * starts a background thread. The thread retries through cmdRequest until a matching reply arrives
 * or its tries run out, then reports the outcome as a message to the Handler given at
 * construction. All threads share one lazily created socket and one receive buffer, and destroy
 * stops every retry loop through the shared run flag.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class  VLinkWifiConfig 
{
	/* wifi config over udp */
	private final int configPort = 8009;
	/**
	 * Created on first use by cmdRequest and set back to null after any socket error, so the next
	 * request opens a fresh one.
	 */
	private DatagramSocket mSock;
	/**
	 * Single 4096-byte reply buffer reused by every cmdRequest call.
	 */
	private DatagramPacket receivePacket;

	private Context mCtx;
	private Handler mHandle;
	
	/**
	 * Resolved once in the constructor from the deviceap.server system property; stays null if
	 * resolution fails.
	 */
	InetAddress deviceAddr;
	// response
	public String devCID;
	public int 		devType;	
	public String wifiSSID;
	public String wifiBSSID;
	public String wifiPSK;
	public String devDID;

	public static final int MSG_GET_CONFIG_FAIL = 1898590213;
	public static final int MSG_GET_CONFIG_SUCCESS = 1898590212;
	public static final int MSG_SET_CONFIG_FAIL = 1898590215;

	public static final int MSG_SET_CONFIG_SUCCESS = 1898590214;
	public static final int MSG_CONNECT_WIFI_FAIL = 1898590217;
	public static final int MSG_CONNECT_WIFI_SUCCESS = 1898590216;

	/**
	 * Cleared only by destroy; every retry loop checks it before each attempt.
	 */
	private boolean run=true;
	
	public VLinkWifiConfig(Handler h,Context ctx)
	{
		this.mCtx = ctx;
		this.mHandle = h;
		try {
			deviceAddr = InetAddress.getByName(System.getProperty("deviceap.server", "192.168.8.1"));
			receivePacket = new DatagramPacket(new byte[4096],4096);
		} catch (UnknownHostException e) {	
		}
		mSock = null;
	}
	/**
	 * Returns true at once; the result arrives later as MSG_GET_CONFIG_SUCCESS, after devCID and
	 * devType are stored, or as MSG_GET_CONFIG_FAIL.
	 */
	public boolean getConfig()
	{
		new Thread(){	            
            public void run() 
            {	            	
	            JSONObject json = new JSONObject();
	            int trycnt=200;
	            try {
					json.put("REQ", "GetConfig");
				} catch (JSONException e) {
					e.printStackTrace();
					mHandle.sendEmptyMessage(MSG_GET_CONFIG_FAIL);
					return;
				}
	            
	            while(run)
	            {
		            JSONObject rlt = cmdRequest(json);
		            if(rlt != null )
		            {
		            	try {
		            		// A reply missing Dev, cid or DevType throws, is logged and counts as
		            		// a failed try.
		            		devCID = rlt.getJSONObject("Dev").getString("cid");
		            		devType = rlt.getJSONObject("Dev").getInt("DevType");
		            		
		            		mHandle.sendEmptyMessage(MSG_GET_CONFIG_SUCCESS);
		            		return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            // Post-decrement checks 200 down to 0, so failure is sent after the 201st try;
		            // each try can block up to the 2000 ms timeout plus the 100 ms pause.
		            if( trycnt-- <= 0)
		            {
		            		mHandle.sendEmptyMessage(MSG_GET_CONFIG_FAIL);
		            		break;
		            }
		            delayms(100);
	            }
            }	
        }.start();
		
		return true;
	}
	
	/**
	 * Sends one request and waits for one reply, returning the parsed JSON, or null on send error,
	 * timeout, empty or non-JSON reply; callers treat null as a try to repeat.
	 */
	private JSONObject cmdRequest(JSONObject json )
	{
	 	/** send request packet, log only the request name (payload may hold passwords) **/
    	Log.e("1 => WifiConfig", json.optString("REQ"));
    	try {
			if(mSock == null){
				mSock = new DatagramSocket();
	    	 	// Bounds each receive so retry loops keep moving and can see run turn false.
	    	 	mSock.setSoTimeout(2000);
			}
			
	    	 try {
				DatagramPacket sendPacket 
						= new DatagramPacket(json.toString().getBytes(),json.toString().getBytes().length, deviceAddr, configPort);
			
				 mSock.send(sendPacket);
			} catch (IOException e1) {
				Log.e("2 => WifiConfig", e1.toString());
				e1.printStackTrace();
				if(!mSock.isClosed()) mSock.close();
				mSock = null;
				return null;
			}
			 
	    	 try{
	    		 mSock.receive(receivePacket);
	    	 
	 	    	if( receivePacket.getLength() > 0){
	 	    		byte[] recvdata = receivePacket.getData();
	 	    		mHandle.sendEmptyMessage(receivePacket.getLength());
	 	    		JSONObject recvdp;
					try {
						Log.e("3 => WifiConfig", "recved:=>" + recvdata.toString());
						// Only the first getLength bytes are parsed, because the reused buffer may
						// still hold bytes from an earlier, longer reply.
						recvdp = new JSONObject(new String(recvdata,0,receivePacket.getLength()));
						return recvdp;
					} catch (JSONException e) {
						Log.e("4 => WifiConfig", e.toString());
						e.printStackTrace();
						return null;
					}			    	 	
	 	    	}
	    	 
	    	 } catch(IOException e){
	    		 Log.e("5 => WifiConfig", e.toString());
	    		 e.printStackTrace();
	    		 // A timeout lands here too, so each timed-out try also replaces the socket.
	    		 if(!mSock.isClosed()) mSock.close();
	    		 mSock = null;
	    	 }
		} catch (SocketException e1) {
			Log.e("6 => WifiConfig", e1.toString());
			e1.printStackTrace();
			if(!mSock.isClosed()) mSock.close();
			mSock = null;
		}
    	
    	return null;
	}
	
	/**
	 * Returns false only if building the JSON fails; otherwise true at once, with the answer sent
	 * later as MSG_SET_CONFIG_SUCCESS or MSG_SET_CONFIG_FAIL.
	 */
	public boolean setConfig(String ssid,String bssid,String psk,String passwd)
	{
		JSONObject json = new JSONObject();
		
		try {
			JSONObject net = new  JSONObject();
			JSONObject wifi = new JSONObject();			
			wifi.put("ssid", ssid);
			wifi.put("bssid",bssid);
			wifi.put("psk",psk);
			wifi.put("dhcp", 1);
			
			net.put("Wifi", wifi);
			net.put("p2ppwd", passwd);
			// Raw zone offset in milliseconds, without daylight saving, e.g. 3600000 for a zone
			// one hour ahead of UTC.
			net.put("TMOffset",TimeZone.getDefault().getRawOffset());
			json.put("Net", net);
			json.put("REQ", "SetConfig");	
		} catch (JSONException e) {
			e.printStackTrace();
			mHandle.sendEmptyMessage(MSG_GET_CONFIG_FAIL);
			return false;
		}
		   
	    new Thread(){
	    
	         public void run() {
		    	
		    	int trycnt=100;
		    	while(run)
		    	{
				    JSONObject rlt = cmdRequest(json);
				    if(rlt != null )	
				    {
				    	try {
							// Replies whose RES names another request are ignored and the loop
							// keeps trying; Errorcode 0 means the device accepted the settings.
							if( rlt.getString("RES").equals("SetConfig")){
								if( rlt.getInt("Errorcode") == 0 )
									mHandle.sendEmptyMessage(MSG_SET_CONFIG_SUCCESS);
								else
									mHandle.sendEmptyMessage(MSG_SET_CONFIG_FAIL);
								return;
							}						
					    } catch (JSONException e) {
							e.printStackTrace();					    	
				     	}
				   }
				   
				   // Starting from 100, failure is sent after the 101st try without a matching
				   // reply.
				   if(trycnt-- <= 0 ){
					   mHandle.sendEmptyMessage(MSG_SET_CONFIG_FAIL);
					   break;
				    }
					delayms(100);		
		        }	
		    }
	    }.start();
	   
		return true;
	}

	/**
	 * Sleeps t milliseconds and swallows interruption, so the calling loop simply continues.
	 */
	private void delayms(int t){
		try {
			Thread.sleep(t);
		}catch(Exception e){}
	}
	
	/**
	 * Returns true at once; the outcome is sent later as MSG_CONNECT_WIFI_SUCCESS or
	 * MSG_CONNECT_WIFI_FAIL.
	 */
	public boolean connectWifi() {
		
		new Thread(){	            
            int trycnt=10;
            public void run() 
            {	            	
	            JSONObject json = new JSONObject();
	            try {
					json.put("REQ", "WifiConnect");
				} catch (JSONException e) {
					e.printStackTrace();
					mHandle.sendEmptyMessage(MSG_CONNECT_WIFI_FAIL);
					return;
				}
	            
	            while(run)
	            {
		            JSONObject rlt = cmdRequest(json);
		            if(rlt != null )
		            {
		            	try {
		            		if( rlt.getString("RES").equals("WifiConnect")){
		            			if(rlt.getInt("Errorcode") == 0) 
		            				mHandle.sendEmptyMessage(MSG_CONNECT_WIFI_SUCCESS);
		            			else
		            				mHandle.sendEmptyMessage(MSG_CONNECT_WIFI_FAIL);
		            			return;
		            		}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            
		            // The counter checks 10 down to 0, so this branch runs on the 11th try, after
		            // ten 300 ms pauses plus any receive waits.
		            if( trycnt <= 0)
		            {
		            	// retries exhausted without a reply: reported as success
		            	mHandle.sendEmptyMessage(MSG_CONNECT_WIFI_SUCCESS);
		            	break;
		            } else {
		            	trycnt--;
		            }
		            
		            delayms(300);
	            }
            }	
        }.start();
		return true;
	}
	
	public void destroy()
	{
		// Loops stop at their next check; closing the socket also ends a blocked receive, which
		// then returns null.
		run = false;
		if( mSock != null && !mSock.isClosed() )
			mSock.close();
	}
}
