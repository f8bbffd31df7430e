/*
 * Checks for a newer app build and installs it. When ObveRa_2.type is SMARTDOOR, the constructor
 * fetches a version text on a background thread through getWebText. It parses the text into appVer
 * and appUrl and sends message 3 to the handler when the version is above 300. downFile streams a
 * given URL to smartdoor.apk on external storage with a megabyte progress dialog. down then posts
 * to the handler's thread to close the dialog and start the package installer through update.
 * update also records the day of the month that isCheck compares against.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdate {
	
	private static final String TAG = "AppUpdate";
    /**
     * Receives message 3 from the check thread. down also posts to it, so the dialog is closed and
     * the installer started on this handler's thread.
     */
    Handler handler = null;
    public String appVer = null;
    public String appUrl = null;

    private ProgressDialog pBar;

    HttpClient httpClient;
    private Context ctx;
	
	/**
	 * 应用程序更新：更新主函数
	 * 
	 * @param context
	 */
	public AppUpdate(Handler handler1,Context context) {
        ctx = context;
        handler = handler1;
        // For any other ObveRa_2.type no check runs, so appUrl stays null and downFile returns at
        // once.
        if(ObveRa_2.type != ObveRa_2.SMARTDOOR)return;
        new Thread(new Runnable () {
			
			@Override
			public void run() {
                String s = getWebText("http://updates.example/app/android/smartdoor-ver.html");
                // Expected layout: "ver:", then three version digits at indexes 4 to 6; the URL
                // starts at index 17, and the characters between are ignored.
                if (s != null && s.length() > 7 && s.charAt(0) == 'v' && s.charAt(1) == 'e' && s.charAt(2) == 'r' && s.charAt(3) == ':') {
                    appUrl = s.substring(17);
                    try {
                        appVer = s.substring(4, 7);
                        // For example "ver:305" gives 305 and sends message 3, while "ver:299"
                        // sends nothing. Non-digit text throws NumberFormatException, which is
                        // caught and only printed.
                        if (Integer.parseInt(appVer) > 300 && appUrl != null)
                            handler.sendEmptyMessage(3);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
	        }
		}).start();
	}
	
	/**
	 * 更新检测日期保存
	 * 
	 */
	private void updateCheckDate() {
		// Stores only the two-digit day of the month under the "CheckDate" key.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		SharedPreferences sp = ctx.getSharedPreferences("CheckDate",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CheckDate", time);
		editor.commit();
	}
	
	/**
	 * 更新检测日期比较：一天一查.
	 * 
	 * @return
	 */
	private boolean isCheck() {
		// Returns true when today's day of the month differs from the stored one. The default "0"
		// never equals 1 to 31, so the first call is true. The same day number a month later gives
		// false.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		int ncurdate = Integer.parseInt(time); //int型的时间
		
		SharedPreferences sp = ctx.getSharedPreferences("CheckDate",0);		
		String oldtime = sp.getString("CheckDate", "0");
		int noldtime = Integer.parseInt(oldtime); //int型的时间
		
		if(ncurdate != noldtime)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	 /** 
     * 打开连接并打印文件长度；返回值始终为 null
     * @param httpUrl
     * @return
     */
    private InputStream getInputStream(String httpUrl){
        //new一个URL对象
        try {
            URL url = new URL(httpUrl);
            //打开连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置请求方法为POST
            conn.setRequestMethod("POST");


            conn.setRequestProperty("Charset", "GBK");
            conn.setConnectTimeout(5000);
            conn.connect();
            int file_leng = conn.getContentLength();//获取文件大小
            System.out.println("file length---->" + file_leng);
            Log.e("ccc","dddd");
            InputStream is = null;
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            Log.e("ccc","111");
            return is;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Returns null when there is no response, no entity, or a content length below 1 (an unknown
	 * length is -1). Otherwise it reads 1024-byte chunks into a fixed half-megabyte buffer and
	 * decodes the bytes with the platform default charset.
	 */
	private String getWebText(String urlstr)
	{
		HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(urlstr);
        
        byte[] buf = null;
        HttpResponse response = null;
		try {
			response = client.execute(get);
	        if(response == null)return null;
	        HttpEntity entity = response.getEntity();
	        if(entity == null)return null;

	        int length = (int)entity.getContentLength();
	        if(length < 1)return null;

	        InputStream is = entity.getContent();
	         if(is != null)  
	         {  
	        	 buf = new byte[1024*1024/2];  
	            int ch = 0, tot = 0;  
	            while ((ch = is.read(buf, tot, 1024)) > 0) {  
	                tot += ch;  
	            } 
	            if(tot > 0)return new String(buf,0,tot);
	         }  
		} catch (ClientProtocolException e) {
			Log.e(TAG,"update connect error0");
		} catch (IOException e) {
			Log.e(TAG,"update connect error1");
		}  
        return null;
	}
	/**
	 * Must run on a thread that can show a ProgressDialog. It does nothing when no version check
	 * set appUrl, even though the url argument is what gets downloaded.
	 */
	void downFile(final String url)
    {
        if(appUrl == null)return;
		pBar = new ProgressDialog(ctx);
		
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.show();
		
		
		pBar.setProgressNumberFormat("%dMB/%dMB");
		
		new Thread() {  	        
	        @Override  
	        public void run() { 
	        	HttpClient client = new DefaultHttpClient();
		        HttpGet get = new HttpGet(url);
		        
		        HttpResponse response;
				try {
					response = client.execute(get);
				
		        if(response == null){pBar.cancel(); return;}
		        HttpEntity entity = response.getEntity();
		        if(entity == null){pBar.cancel(); return;}

		        int length = (int)entity.getContentLength();
                // Bodies of unknown length or shorter than 1 KB cancel the dialog and stop the
                // download.
                if(length < 1024){pBar.cancel(); return;}
                // Progress is counted in whole megabytes; for example 5,000,000 bytes gives a
                // maximum of 4.
                pBar.setMax(length/1024/1024);

		        InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
                    // update opens this same file name, so the two must stay in step.
                    File file = new File(Environment.getExternalStorageDirectory(), "smartdoor.apk");

					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024*1024];
					int ch = -1;
					int process = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						process += ch;
						pBar.setProgress(process/1024/1024); 
					}
					
				}

				fileOutputStream.flush();

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				// Runs only after the file has been flushed and closed, so the installer sees the
				// complete file.
				down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}  
	       }.start();  

	}
	  
	void down() {
        handler.post(new Runnable() {
	            public void run() {
	                pBar.cancel();
	                update();
	            }  
	        });  
	    }  
	 
	 void  update() {
	        Intent intent = new Intent(Intent.ACTION_VIEW);  
	        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "smartdoor.apk")),  
	        		"application/vnd.android.package-archive");
	        ctx.startActivity(intent);  
	        // Records today's day only after the installer intent has been started.
	        updateCheckDate();
	    }  
	
}
