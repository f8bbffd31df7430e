/*
 * Declares the native entry points of the 3D renderer in the ssudp library, to be called from
 * renderer callbacks on the GL thread.
 */
package www.glinkwin.com.glink.ssudp;

/**
 * Renderer of the 3D (fish-eye) live view, drawing the picture of the decoder handle it is given;
 * driven by SYWSSUDP3DGLFrameRenderer.
 */
public class SSUDP3DGLES {

static {
	// Runs once, when the class is first used, so the library is loaded before any native method
	// is called.
	System.loadLibrary("ssudp");
}

public static native void SurfaceCreated(int mShaderID);
public static native void SurfaceChanged(int with,int height);
public static native void DrawFrame(int decoder);
public static native void SetDrawMode(int mode);
public static native void SetRotate(float angx);
public static native void touchMoved(float dtx,float dty);
public static native void SurfaceDestroy();
}
