/*
 * Captures a fixed set of OpenGL ES 2.0 state from the current context and puts it back later.
 * save queries flags, bindings, viewport, scissor box, clear color and program, plus the enabled
 * flag of each vertex attribute registered with addVertexAttrib. restore reapplies them. The
 * buffers are reused, so restore applies whatever the latest save stored; before any save they
 * hold zeros.
 */
package com.lannenex.display;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Saves and restores a set of OpenGL ES states, including the enabled state
 * of the registered vertex attribute arrays.
 */
/* package */ class GlStateSnapshot {
    private boolean cullFaceEnabled;
    private boolean scissorTestEnabled;
    private boolean depthTestEnabled;

    /**
     * These are heap buffers backed by arrays. save fills them through the glGet calls, and
     * restore reads them back with array()[i], which only works on array-backed buffers.
     */
    private IntBuffer viewport = IntBuffer.allocate(4);
    private IntBuffer textureBinding = IntBuffer.allocate(1);
    private IntBuffer activeTexture = IntBuffer.allocate(1);
    private IntBuffer scissorBox = IntBuffer.allocate(4);
    private IntBuffer program = IntBuffer.allocate(1);
    private IntBuffer arrayBufferBinding = IntBuffer.allocate(1);
    private IntBuffer elementBufferBinding = IntBuffer.allocate(1);

    private FloatBuffer clearColor = FloatBuffer.allocate(4);

    /**
     * Indices are kept in insertion order. A duplicate index is stored twice, so it is queried
     * twice and applied twice.
     */
    private ArrayList<VertexAttribState> attribStates = new ArrayList<VertexAttribState>();

    private class VertexAttribState {
        private int index;
        private IntBuffer enabled = IntBuffer.allocate(1);

        VertexAttribState(int index) {
            this.index = index;
        }

        void queryState() {
            GLES20.glGetVertexAttribiv(index, GLES20.GL_VERTEX_ATTRIB_ARRAY_ENABLED, enabled);
        }

        void apply() {
            // A zero means the array was disabled at save time; any other value enables it.
            if (enabled.array()[0] == 0) {
                GLES20.glDisableVertexAttribArray(index);
            } else {
                GLES20.glEnableVertexAttribArray(index);
            }
        }
    }

    /* package */ GlStateSnapshot() {
    }

    /* package */ void addVertexAttrib(int index) {
        // The new entry's flag is captured only on the next save. A restore before that applies
        // the initial zero, which disables the array.
        attribStates.add(new VertexAttribState(index));
    }

    /* package */ void clearVertexAttribs() {
        attribStates.clear();
    }

    /* package */ void save() {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport);
        cullFaceEnabled = GLES20.glIsEnabled(GLES20.GL_CULL_FACE);
        scissorTestEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        depthTestEnabled = GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST);
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, clearColor);

        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program);
        GLES20.glGetIntegerv(GLES20.GL_SCISSOR_BOX, scissorBox);
        GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, activeTexture);
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, textureBinding);
        GLES20.glGetIntegerv(GLES20.GL_ARRAY_BUFFER_BINDING, arrayBufferBinding);
        GLES20.glGetIntegerv(GLES20.GL_ELEMENT_ARRAY_BUFFER_BINDING, elementBufferBinding);

        for (VertexAttribState aState : attribStates) {
            aState.queryState();
        }
    }

    /* package */ void restore() {
        for (VertexAttribState aState : attribStates) {
            aState.apply();
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBufferBinding.array()[0]);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, elementBufferBinding.array()[0]);
        // The active unit is restored before the bind, so the saved 2D texture goes back onto the
        // unit that was active at save time rather than onto whichever unit is active now.
        GLES20.glActiveTexture(activeTexture.array()[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBinding.array()[0]);

        // This only sets the box. Whether scissoring applies depends on the test flag restored
        // below.
        GLES20.glScissor(
                scissorBox.array()[0], scissorBox.array()[1],
                scissorBox.array()[2], scissorBox.array()[3]);
        GLES20.glUseProgram(program.array()[0]);
        GLES20.glClearColor(
                clearColor.array()[0], clearColor.array()[1],
                clearColor.array()[2], clearColor.array()[3]);
        if (cullFaceEnabled) {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }

        if (scissorTestEnabled) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }

        if (depthTestEnabled) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }

        // The values are x, y, width and height, in the order GL_VIEWPORT returned them.
        GLES20.glViewport(
                viewport.array()[0], viewport.array()[1],
                viewport.array()[2], viewport.array()[3]);
    }
}
