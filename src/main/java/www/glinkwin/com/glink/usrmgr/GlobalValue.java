/*
 * Saves and reads string values in a private `SharedPreferences` file named "GlobalValue".
 * `UsrMgr` keeps the account and password there.
 */
package www.glinkwin.com.glink.usrmgr;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalValue
{

	static public void  Write(Context ctx,String item,String value)
	{
		SharedPreferences sp = ctx.getSharedPreferences("GlobalValue", Context.MODE_PRIVATE);   
	    SharedPreferences.Editor sharedata = sp.edit();    
		sharedata.putString(item, value);
		// `commit` writes synchronously on the calling thread.
		sharedata.commit();  
	}
	static public String  Read(Context ctx,String item)
	{
		SharedPreferences sp = ctx.getSharedPreferences("GlobalValue", Context.MODE_PRIVATE); 
		// A key that was never written reads as an empty string.
		String usr = sp.getString(item,"");
		return usr;
	}

}
