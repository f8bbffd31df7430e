/*
 * Loads the ssudp native library when the class is first used and declares static native hooks for
 * surface setup, resizing, drawing, frame input, rotation and teardown.
 */
package www.glinkwin.com.glink.ssudp;

public class SSUDP2DGLES {
	
static {
	System.loadLibrary("ssudp");
}
  
public static native void SurfaceCreated(int mShaderID);
public static native void SurfaceChanged(int with,int height);
public static native void DrawFrame(int mAngleX);
public static native void SetYuvFrame(int mAngleX);
public static native void setRotate(float x,float y, float z,float s);
public static native void SurfaceDestroy();
}
