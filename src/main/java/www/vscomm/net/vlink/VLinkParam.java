/*
 * Passes objects between activities by keying them on an Intent's component in a static map:
 * pushParam replaces any earlier entry, and popParam returns it without removing it, so it stays
 * until the next push. The helpers wrap a string, or a JSON object's text, in a Bundle under one
 * key.
 */
package www.vscomm.net.vlink;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class VLinkParam {
	static HashMap<Object, Object> map = new HashMap<Object, Object>();
	
	public static void pushParam(Intent intent,Object obj) {
    	Log.e("VLinkParam1", "" + intent.getComponent());
		map.remove(intent.getComponent());
		map.put(intent.getComponent(), obj);
	}

    public static Object popParam(Intent intent) {
    	Log.e("VLinkParam2", "" + intent.getComponent());
    	Object obj = map.get(intent.getComponent());
    	return obj;
    }
    
    public static Bundle bundleJsonString(String key,JSONObject json) {
    	Bundle b = new Bundle();
    	b.putString(key, json.toString());
    	return b;
    }
    
    public static Bundle bundleString(String key,String json) {
    	Bundle b = new Bundle();
    	b.putString(key, json);
    	return b;
    }
}
