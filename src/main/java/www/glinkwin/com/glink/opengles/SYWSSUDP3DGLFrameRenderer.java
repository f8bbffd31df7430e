/*
 * Same GLSurfaceView bridge as the 2D renderer, but backed by the native SSUDP3DGLES layer, which
 * also takes draw mode, touch movement and rotation from the UI. Each Renderer callback forwards
 * the surface size or decoder handle to native code. Drawing happens only while showEnable is
 * true, and SurfaceDestroy clears it before releasing the native surface. update with planes only
 * requests a render, because the pixels come from the decoder handle.
 */
package www.glinkwin.com.glink.opengles;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import www.glinkwin.com.glink.ssudp.SSUDP3DGLES;

public class SYWSSUDP3DGLFrameRenderer implements GLSurfaceView.Renderer {

    private int mVideoWidth,mVideoHeight;
    private int mScreenWidth,mScreenHeight;
    private int mDecoder;

    private ByteBuffer y, u, v;
    private GLSurfaceView mTargetSurface;
    public SYWSSUDP3DGLFrameRenderer(GLSurfaceView surface,int decoder,int screenw,int screnh) {
        mTargetSurface = surface;
        mScreenWidth   = screenw;
        mScreenHeight  = screnh;
        mDecoder       = decoder;
    }

    public void setDrawMode(int mode)
    {
        SSUDP3DGLES.SetDrawMode(mode);
    }
    public void touchMoved(float dtx,float dty)
    {
        // Passes the touch deltas straight through; the native layer decides how they move the
        // view.
        SSUDP3DGLES.touchMoved(dtx,dty);
    }
    public void setRotate(float angx)
    {
        SSUDP3DGLES.SetRotate(angx);
    }

    public void SurfaceDestroy()
    {
        showEnable = false;
        SSUDP3DGLES.SurfaceDestroy();
    }

    public boolean showEnable;
    @Override
    public void onSurfaceCreated(GL10 GL, EGLConfig eglConfig) {
        SSUDP3DGLES.SurfaceCreated(0);
    }

    @Override
    public void onSurfaceChanged(GL10 GL, int width, int height) {
        SSUDP3DGLES.SurfaceChanged(width,height);
        Log.e("onSurfaceChanged","w:"+ width+" h:"+height);
    }

    @Override
    public void onDrawFrame(GL10 GL) {

        // showEnable starts false, so nothing is drawn until the owner sets it.
        if(showEnable == true)
        SSUDP3DGLES.DrawFrame(mDecoder);
    }

    public void update(int w, int h) {
    }

    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        // Only schedules onDrawFrame; the arrays are ignored.
        mTargetSurface.requestRender();
    }

    public void updateState(int state)
    {

    }


}
