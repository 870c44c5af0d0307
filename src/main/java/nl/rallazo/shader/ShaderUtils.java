/*
 * Holds GLSL ES vertex and fragment shader sources as static strings, plus a helper that compiles
 * one source into a GL shader handle. The vertex shaders transform a_Position by u_MVP and pass
 * coordinates through a varying that the fragment shaders read. A pair links only if its varying
 * names and types agree: vertexCoords pairs with the sphere shaders (vec4 a_coords),
 * texcoordVertex or texmatVertex with the vec2 a_coords shaders, and the sprite vertex shaders
 * with their fragments (v_textCoords). External variants sample samplerExternalOES and 2D variants
 * sample sampler2D.
 */
package nl.rallazo.shader;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {
    /**
     * Log tag for compile failures.
     */
    private static final String TAG = "ShadersUtils";
    /**
     * Maps each fragment's object-space position to equirectangular texture coordinates. Longitude
     * is atan(z, x) shifted by PI, and latitude is 2·atan(sqrt(1−x²)/(1+x)) with x = y/r, which
     * equals acos(y/r); dividing both by (2PI, PI) brings them into 0..1. A point on +x gives
     * longitude PI and u = 0.5, and a point on +y gives x = 1, latitude 0 and v = 0.
     */
    public static String sphereFragmentExternal = "#extension GL_OES_EGL_image_external : require\n"
            + "precision highp float;\n"
            + "uniform highp samplerExternalOES u_Texture;\n"
            + "varying highp vec4 a_coords;\n"
            + "\n"
            + "#define PI 3.1415926535897932384626433832795\n"
            + "#define TWOPI (PI * 2.0)\n"
            + "\n"
            + "void main() {\n"
            + "    float r = length(a_coords);\n"
            + "    float lon = atan(a_coords.z,a_coords.x);\n"
            + "    lon = lon + (180. * PI / 180.);\n"
            + "\n"
            + "float x = a_coords.y / r;\n"
            + "float lat =  2.*atan( sqrt(1.-x*x)/(1.+x) );\n"
            + "    const vec2 rads = vec2(TWOPI, PI);\n"
            + "    vec2 sphereCoords = vec2( lon,  lat) / rads;\n"
            + "\n"
            + "    gl_FragColor = texture2D(u_Texture, sphereCoords);\n"
            + "}";

    /**
     * Uses the same sphere mapping but samples an ordinary sampler2D texture instead of an
     * external OES one.
     */
    public static String sphereFragment2D = "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "uniform highp sampler2D u_Texture;\n" +
            "varying highp vec4 a_coords;\n" +
            "\n" +
            "#define PI 3.1415926535897932384626433832795\n" +
            "#define TWOPI (PI * 2.0)\n" +
            "\n" +
            "void main() {\n" +
            "    float r = length(a_coords);\n" +
            "    float lon = atan(a_coords.z,a_coords.x);\n" +
            "    lon = lon + (180. * PI / 180.);\n" +
            "\n" +
            "float x = a_coords.y / r;\n" +
            "float lat =  2.*atan( sqrt(1.-x*x)/(1.+x) );" +
            "    const vec2 rads = vec2(TWOPI, PI);\n" +
            "    vec2 sphereCoords = vec2( lon,  lat) / rads;\n" +
            "\n" +
            "\n" +
            "    gl_FragColor = texture2D(u_Texture, sphereCoords);\n" +
            "}";

    /**
     * Passes the untransformed vertex position on as a vec4 varying, which the sphere fragment
     * shaders use as a direction from the origin.
     */
    public static String vertexCoords = "uniform mat4 u_MVP;\n"
            + "attribute highp vec4 a_Position;\n"
            + "varying highp vec4 a_coords;\n"
            + "\n"
            + "void main() {\n"
            + "    a_coords = a_Position;\n"
            + "    gl_Position = u_MVP * a_Position;\n"
            + "}";

    /**
     * Samples the external OES texture directly at the interpolated vec2 coordinates.
     */
    public static String fragmentExternal = "#extension GL_OES_EGL_image_external : require\n"
            + "precision highp float;"
            + "uniform highp samplerExternalOES u_Texture;\n"
            + "varying highp vec2 a_coords;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_Texture, a_coords);\n"
            + "}";

    /**
     * The luminance weights 0.3, 0.59 and 0.11 sum to 1.0, so pure white stays at 1.0; alpha is
     * forced to 1.
     */
    public static String grayscaleFragment = "#extension GL_OES_EGL_image_external : require\n"
            + "precision highp float;"
            + "uniform highp samplerExternalOES u_Texture;\n"
            + "varying highp vec2 a_coords;\n"
            + "\n"
            + "void main() {\n"
            + "    vec4 tc = texture2D(u_Texture, a_coords);\n"
            + "    float color = tc.r * 0.3 + tc.g * 0.59 + tc.b * 0.11;\n"
            + "    gl_FragColor = vec4(color, color, color, 1.0);\n"
            + "}";

    /**
     * Does the same direct lookup for a regular sampler2D texture.
     */
    public static String fragment2D = "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 a_coords;\n"
            + "uniform highp sampler2D u_Texture;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_Texture, a_coords);\n"
            + "}";

    /**
     * Forces w to 1.0 whatever the attribute's w is, and passes a_Texcoord through unchanged.
     */
    public static String texcoordVertex = "uniform mat4 u_MVP;\n"
            + "attribute highp vec4 a_Position;\n"
            + "attribute highp vec2 a_Texcoord;\n"
            + "varying highp vec2 a_coords;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_Position = u_MVP * vec4(a_Position.x, a_Position.y, a_Position.z, 1.0);\n"
            + "    a_coords = a_Texcoord;\n"
            + "}";

    /**
     * Flips v with 1 − y before applying unif_texm, so texcoord (0, 0) enters the matrix as (0, 1,
     * 1, 1); only the resulting xy reaches the fragment shader.
     */
    public static String texmatVertex = "uniform mat4 u_MVP;\n"
            + "uniform highp mat4 unif_texm;\n"
            + "attribute highp vec4 a_Position;\n"
            + "attribute highp vec2 a_Texcoord;\n"
            + "varying highp vec2 a_coords;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_Position = u_MVP * vec4(a_Position.x, a_Position.y, a_Position.z, 1.0);\n"
            + "    a_coords =  (unif_texm * vec4(a_Texcoord.x, 1.-a_Texcoord.y, 1.0, 1.0)).xy;\n"
            + "}";

    /**
     * Transforms by u_MVP only and forwards the texture coordinates as v_textCoords for
     * spriteFragment.
     */
    public static String spriteVertex = "uniform mat4 u_Model;\n"
            + "uniform mat4 u_MVP;\n"
            + "uniform mat4 u_MVMatrix;\n"
            + "\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TextCoord;\n"
            + "\n"
            + "varying highp vec2 v_textCoords;\n"
            + "\n"
            + "void main() {\n"
            + "   v_textCoords = a_TextCoord;\n"
            + "   gl_Position = u_MVP * a_Position;\n"
            + "}";

    public static String spriteFragment = "precision highp float;\n"
            + "uniform highp sampler2D u_Texture;\n"
            + "varying highp vec2 v_textCoords;\n"
            + "\n"
            + "void main() {\n"
            + "       gl_FragColor = texture2D(u_Texture, v_textCoords);\n"
            + "}";

    /**
     * Narrows u to one part of the sheet by dividing it by TextureCoordPointSize and adding
     * (TextureCoordPointSize − PointSize) / TextureCoordPointSize. With 4 and 1, u in 0..1 becomes
     * 0.75..1.0; with 4 and 4, it becomes 0..0.25.
     */
    public static String spriteSheetVertex = "uniform mat4 u_Model;\n"
            + "uniform mat4 u_MVP;\n"
            + "uniform mat4 u_MVMatrix;\n"
            + "uniform float PointSize;\n"
            + "// The size of the sprite being rendered. My sprites are square\n"
            + "// so I'm just passing in a float.  For non-square sprites pass in\n"
            + "// the width and height as a vec2.\n"
            + "uniform float TextureCoordPointSize;\n"
            + "// The top left corner of a given sprite in the sprite-sheet\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TextCoord;\n"
            + "\n"
            + "varying highp vec2 v_textCoords;\n"
            + "varying vec2 TextureSize;\n"
            + "void main() {\n"
            + "   v_textCoords = a_TextCoord;\n"
            + "   v_textCoords.x /= TextureCoordPointSize;\n"
            + "   v_textCoords.x += ((TextureCoordPointSize-PointSize)/TextureCoordPointSize);"
            + "   TextureSize = vec2(TextureCoordPointSize, TextureCoordPointSize);"
            + "   gl_Position = u_MVP * a_Position;\n"
            + "}";

    public static String spriteSheetFragment = "precision highp float;\n"
            + "uniform highp sampler2D u_Texture;\n"
            + "varying highp vec2 v_textCoords;"
            + "varying mediump vec2 TextureSize;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_FragColor =  texture2D(u_Texture, v_textCoords);"
            + "}";


    /**
     * Creates, compiles and checks one shader of the given GL type, such as
     * GLES20.GL_VERTEX_SHADER, and returns its nonzero handle; it needs a current GL context on
     * the calling thread.
     */
    public static int compileShader(final int type, final String shaderCode) {
        int result = 0;
        final int shaderHandle = GLES20.glCreateShader(type);

        // Pass in the shader source.
        GLES20.glShaderSource(shaderHandle, shaderCode);

        // Compile the shader.
        GLES20.glCompileShader(shaderHandle);

        // Get the compilation status.
        int[] compileStatus = new int[1];
        // A value of 0 (GL_FALSE) in compileStatus[0] marks a failed compile.
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // If the compilation failed, delete the shader.
        if (compileStatus[0] == 0) {
            Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
            // The failed shader object is released before the exception below, so it is not left
            // in the context.
            GLES20.glDeleteShader(shaderHandle);
        } else {
            result = shaderHandle;
        }

        // Because this throws, callers never receive handle 0, and the compiler's message appears
        // only in the log written above.
        if (result == 0) {
            throw new RuntimeException("Error creating shader.");
        }

        return result;
    }


    /**
     * Logs and throws for a pending GL error, with op as the message prefix.
     */
    private static void checkGlError(String op) {
        int error;
        // The body throws on its first pass, so each call logs and reports at most one queued
        // error.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
