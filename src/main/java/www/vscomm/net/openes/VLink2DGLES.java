/*
 * Declares static native entry points for a native OpenGL ES renderer: surface lifecycle,
 * rotation, plane selection and drawing from a decoder handle.
 */
package www.vscomm.net.openes;

public class VLink2DGLES {

	public static native void SurfaceCreated(int startIndex);

	public static native void SurfaceChanged(int width, int height);

	public static native void SurfaceDestroy();

	public static native void DrawFrame(long decoderObj);

	public static native void setRotate(float angle, float x, float y, float z);

	public static native void SetYuvFrame(int index);
}
