/*
 * Renders video through GLSurfaceView by forwarding each surface callback to the native
 * VLink2DGLES layer, which draws from the decoder handle given at construction rather than from
 * Java-side pixel data. onDrawFrame draws only while showEnable is true. It starts false, so the
 * owner must set it, and SurfaceDestroy clears it before tearing down the native surface. Frames
 * are pushed by calling update with planes, which just requests a render.
 */
package www.glinkwin.com.glink.opengles;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import www.vscomm.net.openes.VLink2DGLES;

public class SYWSSUDP2DGLFrameRenderer implements GLSurfaceView.Renderer {

    private int mVideoWidth, mVideoHeight;
    private int mScreenWidth, mScreenHeight;
    private int mDecoder;

    private ByteBuffer y, u, v;
    private GLSurfaceView mTargetSurface;

    public SYWSSUDP2DGLFrameRenderer(GLSurfaceView surface, int decoder, int screenw, int screnh) {
        mTargetSurface = surface;
        mScreenWidth = screenw;
        mScreenHeight = screnh;
        mDecoder = decoder;
    }

    public void setDrawMode(int mode) {
    }

    public void touchMoved(float dtx, float dty) {
    }

    public void setRotate(float angx) {
        // Only the first angle is passed; the other three arguments are fixed at 0.
        VLink2DGLES.setRotate(angx, 0, 0, 0);
    }

    public void SurfaceDestroy()
    {
        // Cleared first so any later onDrawFrame skips drawing into the destroyed native surface.
        showEnable = false;
        VLink2DGLES.SurfaceDestroy();
    }

    public boolean showEnable;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        VLink2DGLES.SurfaceCreated(0);
    }

    @Override
    public void onSurfaceChanged(GL10 GL, int width, int height) {
        VLink2DGLES.SurfaceChanged(width, height);
        Log.e("2DGLRenderer","onSurfaceChanged w:"+ width+" h:"+height);
    }

    @Override
    public void onDrawFrame(GL10 GL) {

        if (showEnable == true) {
            VLink2DGLES.DrawFrame(mDecoder);
        }
    }

    public void update(int w, int h) {
    }

    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        // The plane arrays are not read; this only asks the GL thread to run onDrawFrame, which
        // draws from mDecoder.
        mTargetSurface.requestRender();
    }

    public void updateState(int state)
    {
    }

}
