package com.lannenex.display;

import android.opengl.Matrix;
import android.util.FloatMath;

/**
 * A 4x4 matrix containing a pure rotation.
 */
public class RotationMatrix {

    // Below this cosine of the pitch, yaw is fixed at zero and roll is taken from the first row.
    private static final float EPSILON = 0.01f;

    /**
     * Rotation matrix.
     */
    private final float[] matrix = new float[16];

    /**
     * Default constructor. Sets the matrix to identity.
     */
    public RotationMatrix() {
        Matrix.setIdentityM(matrix, 0);
    }

    /* package */ float[] getMatrix() {
        // Returns the backing array, so writes through it change this matrix.
        return matrix;
    }

    /**
     * Copies the rotation matrix into <code>matrixOut</code> starting at <code>offset</code>.
     *
     * @param matrixOut destination array that will receive the matrix contents
     * @param offset    starting index for the copy, must be nonnegative
     * @throws IllegalArgumentException if there is insufficient space in matrixOut
     */
    public void copyMatrixTo(float[] matrixOut, int offset) {
        // A negative offset passes this check and then makes System.arraycopy throw
        // IndexOutOfBoundsException.
        if (offset + 16 > matrixOut.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }
        System.arraycopy(matrix, 0, matrixOut, offset, 16);
    }

    /**
     * Sets <code>out</code> to this location's back vector,
     * the negation of matrix elements 8 to 10.
     *
     * @param out    the output array to write to
     * @param offset offset in the output array, must be nonnegative
     */
    public void writeBackVector(float[] out, int offset) {
        if (offset + 3 > out.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }

        for (int i = 0; i < 3; i++) {
            // android.opengl.Matrix is column-major, so elements 8 to 10 are the third column, the
            // local z axis, negated here.
            out[i + offset] = -matrix[i + 8];
        }
    }

    /**
     * Sets <code>out</code> to this location's up vector,
     * matrix elements 4 to 6.
     *
     * @param out    the output array to write to
     * @param offset offset in the output array, must be nonnegative
     */
    public void writeUpVector(float[] out, int offset) {
        if (offset + 3 > out.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }

        for (int i = 0; i < 3; i++) {
            // Second column, the local y axis.
            out[i + offset] = matrix[i + 4];
        }
    }

    /**
     * Sets <code>out</code> to this location's right vector,
     * matrix elements 0 to 2.
     *
     * @param out    the output array to write to
     * @param offset offset in the output array, must be nonnegative
     */
    public void writeRightVector(float[] out, int offset) {
        if (offset + 3 > out.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }

        for (int i = 0; i < 3; i++) {
            // First column, the local x axis.
            out[i + offset] = matrix[i];
        }
    }

    /**
     * Sets <code>out</code> to this location's orientation represented as a quaternion
     * in x, y, z, w order.
     *
     * @param out    the output array to write to.
     * @param offset offset in the output array, must be nonnegative.
     */
    public void writeQuaternion(float[] out, int offset) {
        if (offset + 4 > out.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }

        // This is the trace of the 3x3 rotation part. For the identity it is 3, which gives s = 2,
        // qw = 1 and qx = qy = qz = 0.
        float tr = matrix[0] + matrix[5] + matrix[10];
        float qw, qx, qy, qz;
        if (tr >= 0) {
            float s = FloatMath.sqrt(tr + 1);
            qw = s * 0.5f;
            s = 0.5f / s;
            qx = (matrix[9] - matrix[6]) * s;
            qy = (matrix[2] - matrix[8]) * s;
            qz = (matrix[4] - matrix[1]) * s;
        } else if (matrix[0] > matrix[5] && matrix[0] > matrix[10]) {
            float s = FloatMath.sqrt(matrix[0] + 1 - matrix[5] - matrix[10]);
            qx = s * 0.5f;
            s = 0.5f / s;
            qy = (matrix[4] + matrix[1]) * s;
            qz = (matrix[2] + matrix[8]) * s;
            qw = (matrix[9] - matrix[6]) * s;
        } else if (matrix[5] > matrix[10]) {
            float s = FloatMath.sqrt(matrix[5] + 1 - matrix[0] - matrix[10]);
            qy = s * 0.5f;
            s = 0.5f / s;
            qx = (matrix[4] + matrix[1]) * s;
            qz = (matrix[9] + matrix[6]) * s;
            qw = (matrix[2] - matrix[8]) * s;
        } else {
            float s = FloatMath.sqrt(matrix[10] + 1 - matrix[0] - matrix[5]);
            qz = s * 0.5f;
            s = 0.5f / s;
            qx = (matrix[2] + matrix[8]) * s;
            qy = (matrix[9] + matrix[6]) * s;
            qw = (matrix[4] - matrix[1]) * s;
        }

        out[offset + 0] = qx;
        out[offset + 1] = qy;
        out[offset + 2] = qz;
        out[offset + 3] = qw;
    }

    /**
     * Sets <code>out</code> to this location's orientation represented as Euler angles,
     * written as the negated pitch, yaw and roll, in that order.
     *
     * @param out    the output array to write to.
     * @param offset offset in the output array, must be nonnegative.
     */
    public void writeEulerAngles(float[] out, int offset) {
        if (offset + 3 > out.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }

        float yaw, pitch, roll;
        // Math.asin returns NaN if rounding pushes matrix[6] outside [-1, 1]. The square root
        // below is then NaN too, so the else branch runs.
        pitch = (float) Math.asin(matrix[6]);
        // This is cos(pitch) derived from sin(pitch). Below 0.01, pitch is within about 0.57
        // degrees of plus or minus 90, where yaw and roll cannot be separated.
        if (FloatMath.sqrt(1 - matrix[6] * matrix[6]) >= EPSILON) {
            roll = (float) Math.atan2(-matrix[4], matrix[5]);
            yaw = (float) Math.atan2(-matrix[2], matrix[10]);
        } else {
            yaw = 0.0f;
            roll = (float) Math.atan2(matrix[1], matrix[0]);
        }
        // All angles are in radians and negated on output. Pitch stays within [-pi/2, pi/2].
        out[offset + 0] = -pitch;
        out[offset + 1] = -yaw;
        out[offset + 2] = -roll;
    }
}
