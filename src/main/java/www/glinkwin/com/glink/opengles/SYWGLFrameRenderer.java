/*
 * Renders I420 video with OpenGL ES 2.0: one single-channel texture per plane, converted to RGB in
 * the fragment shader and drawn on a full-screen quad. The decoding side calls update(w, h) to
 * allocate direct buffers, then update(y, u, v) to copy planes in and request a redraw.
 * onDrawFrame uploads them on the GL thread. Both sides lock the renderer, so a copy never
 * overlaps an upload and a resize never replaces buffers during a draw.
 */
package www.glinkwin.com.glink.opengles;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 pictures handed over as Java planes (update(y, u, v)) with OpenGL ES 2.0, filling
 * the surface. update(w, h) gives the picture size the planes hold.
 */
public class SYWGLFrameRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 tc;\n" +
            "void main() { gl_Position = vPosition; tc = a_texCoord; }\n";
    /**
     * BT.601 video-range conversion: luma is stretched from its reduced range, so a sample of
     * 0.0625 becomes 0 (black), and chroma is centred on 0.5.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "  float y = 1.164 * (texture2D(tex_y, tc).r - 0.0625);\n" +
            "  float u = texture2D(tex_u, tc).r - 0.5;\n" +
            "  float v = texture2D(tex_v, tc).r - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";
    /**
     * Two triangles in strip order covering clip space: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * t is 1 at the bottom, so the plane's first row, the top of the picture, is drawn at the top
     * of the screen.
     */
    private static final float[] TEXCOORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private GLSurfaceView mTargetSurface;
    private int mVideoWidth, mVideoHeight;
    private ByteBuffer y, u, v;
    private int program;
    private int[] textures = new int[3];
    private FloatBuffer vertexBuffer, texBuffer;

    /**
     * While false, onDrawFrame only clears to black.
     */
    public boolean showEnable;

    /* the picture fills the surface, so the screen size is not needed */
    public SYWGLFrameRenderer(GLSurfaceView surface, int screenw, int screenh) {
        mTargetSurface = surface;
        vertexBuffer = floatBuffer(VERTICES);
        texBuffer = floatBuffer(TEXCOORDS);
    }

    /* size of the pictures to come; planes of y w*h, u and v (w/2)*(h/2) bytes */
    public void update(int w, int h) {
        synchronized (this) {
            // Zero, negative or unchanged sizes are ignored, so the buffers are reallocated only
            // on a real change and the old picture is dropped.
            if (w > 0 && h > 0 && (w != mVideoWidth || h != mVideoHeight)) {
                mVideoWidth = w;
                mVideoHeight = h;
                y = ByteBuffer.allocateDirect(w * h);
                // w / 2 rounds down, so a width of 641 gives chroma planes 320 wide.
                u = ByteBuffer.allocateDirect((w / 2) * (h / 2));
                v = ByteBuffer.allocateDirect((w / 2) * (h / 2));
            }
        }
    }

    /* copies the planes (as much of them as the picture size takes) and asks for a redraw */
    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        synchronized (this) {
            // Planes that arrive before a size is known are dropped.
            if (y == null) {
                return;
            }
            copy(y, ydata);
            copy(u, udata);
            copy(v, vdata);
        }
        // Called outside the lock; onDrawFrame serves the redraw on the GL thread.
        mTargetSurface.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Program and textures are made here and not in the constructor because they need the GL
        // context, which exists only on the GL thread.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int t : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // ES 2.0 samples textures whose sides are not powers of two only with clamp-to-edge
            // wrapping and no mipmaps, which these settings keep.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The whole surface is used, so the picture is stretched to fill it whatever its aspect
        // ratio.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!showEnable) {
            return;
        }
        synchronized (this) {
            if (y == null) {
                return;
            }
            GLES20.glUseProgram(program);
            // Rows of the planes, e.g. 321 bytes for a 642-wide picture, need not be multiples of
            // 4 bytes.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            texture(0, "tex_y", y, mVideoWidth, mVideoHeight);
            texture(1, "tex_u", u, mVideoWidth / 2, mVideoHeight / 2);
            texture(2, "tex_v", v, mVideoWidth / 2, mVideoHeight / 2);
        }
        int pos = GLES20.glGetAttribLocation(program, "vPosition");
        int tc = GLES20.glGetAttribLocation(program, "a_texCoord");
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void texture(int unit, String name, ByteBuffer plane, int w, int h) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        // copy left the position at the end of the data, so it is reset for glTexImage2D to read
        // from the start.
        plane.position(0);
        // The texture is fully specified on every frame at the current size, so a size change
        // needs no other GL step.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    private static void copy(ByteBuffer dst, byte[] src) {
        dst.clear();
        // Copies at most the buffer's capacity; a shorter source leaves the rest of the buffer
        // holding the previous frame.
        dst.put(src, 0, Math.min(src.length, dst.capacity()));
    }

    private static int shader(int type, String code) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, code);
        GLES20.glCompileShader(s);
        return s;
    }

    private static FloatBuffer floatBuffer(float[] a) {
        FloatBuffer b = ByteBuffer.allocateDirect(a.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(a).position(0);
        return b;
    }
}
