/*
 * Adapts GLSurfaceView renderer callbacks to the VLink2DGLES natives. Surface creation, resizing
 * and destruction are passed on to native code, and each draw hands it the stored decoder handle.
 * update with three arrays only requests a render and leaves the arrays unused.
 */
package www.vscomm.net.openes;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VLink2DGLFrameRenderer implements android.opengl.GLSurfaceView.Renderer {
	public VLink2DGLFrameRenderer(android.opengl.GLSurfaceView surface,
								  long decoderObj, int screenWidth, int screenHeight) {
		mTargetSurface = surface;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;
		mDecoder = decoderObj;
	}

	public void setDrawMode(int mode) {
	}

	public void touchMoved(float dtx, float dty) {

	}

	public void setRotate(float dt) {
		VLink2DGLES.setRotate(dt, 0f, 0f, 0f);
	}

	public void SurfaceDestroy() {
		showEnable = false;
		VLink2DGLES.SurfaceDestroy();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		VLink2DGLES.SurfaceCreated(0);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Called, if screen size is changed.
		VLink2DGLES.SurfaceChanged(width, height);
	}

	/**
	 * showEnable starts false and is set only from outside this class, while SurfaceDestroy clears
	 * it, so nothing is drawn until a caller enables it.
	 */
	public void onDrawFrame(GL10 gl) {
		// Called, if necessary to render screen.
		if (showEnable)
			VLink2DGLES.DrawFrame(this.mDecoder);
	}

	public void update(int w, int h) {

	}

	public void updateState(int state) {
	}

	public void update(byte[] ydata, byte[] udata, byte[] vdata) {
		// Request to render frame.
		mTargetSurface.requestRender();
	}

	private android.opengl.GLSurfaceView mTargetSurface;

	private long mDecoder;
	public boolean showEnable;

	private ByteBuffer y;
	private ByteBuffer u;
	private ByteBuffer v;

	private int mScreenWidth, mScreenHeight;
	private int mVideoWidth, mVideoHeight;
}
