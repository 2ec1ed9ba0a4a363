/*
 * Wraps OpenGL ES 2.0 shader programs and draws meshes with them. A Program compiles and links a
 * vertex and fragment shader, looks up its matrix and position locations, then builds its own
 * model matrix through resetModelMatrix, move, rotate and postScale before drawMesh uploads it
 * with the product of the view and projection matrices. The view and projection matrices are
 * static and shared by every program, so the renderer sets them once and all programs read them.
 * The textured subclass binds texture, texture coordinates, normals, light position and colour,
 * then hands off to the base draw.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;

public class GLES_Programs {
    /**
     * Translations in move, the ambient light uniform and the renderer's eye and frustum all
     * multiply by this factor, so game coordinates are in units of it; for example move(0.5f, 0,
     * 0) translates by 500.
     */
    public static float WORLD_SCALE = 1000;
    public static float[] ambiLightPosition = {0, 0, 0};

    /**
     * Both spot lights are built from WORLD_SCALE when the class loads, so a later change to
     * WORLD_SCALE does not move them; the fourth component of 1 marks a point rather than a
     * direction.
     */
    public static float[] spotLight1 = {-WORLD_SCALE, -WORLD_SCALE, -WORLD_SCALE, 1};
    public static float[] spotLight0 = {-WORLD_SCALE, -WORLD_SCALE, -WORLD_SCALE, 1};
    public static float[] spotLightColor = {1, 0, 0, 1};

    public abstract static class Program {
        /**
         * Static, so one view and one projection serve all programs; GameRendererASD writes them
         * in onSurfaceChanged and setEye.
         */
        static float[] viewMatrix = new float[16];
        static float[] projectionMatrix = new float[16];
        /**
         * Per instance: mvpMatrix and viewModelMatrix are scratch outputs rebuilt on every
         * drawMesh, while modelMatrix persists between calls until resetModelMatrix.
         */
        float[] mvpMatrix = new float[16];
        float[] viewModelMatrix = new float[16];
        float[] modelMatrix = new float[16];

        int mvpMatrixHandle, modelMatrixHandle;

        int programHandle;
        int positionHandle;

        /**
         * Needs a current GL context on the calling thread, since every step here is a GL call; it
         * leaves this program bound in GL but does not set currentProgram.
         */
        public Program(String vertexShader, String fragmentShader) {
            int v = ShaderHelperASD.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            int f = ShaderHelperASD.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

            programHandle = ShaderHelperASD.createAndLinkProgram(v, f,
                    new String[]{"a_Position"});

            GLES20.glUseProgram(programHandle);
            Log.d("GLES", "glUseProgram.error:" + GLES20.glGetError());

            // A name the shaders do not declare yields -1, and GL ignores uniform uploads to
            // location -1, so subclasses may look up uniforms their shaders lack.
            mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
            modelMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_ModelMatrix");
            positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");

            Log.d("GLES", "glGetAttribLocation.error:" + GLES20.glGetError());
        }

        public void useProgram() {
            GLES20.glUseProgram(programHandle);
            currentProgram = this;
        }

        /**
         * Draws with whatever modelMatrix holds, so callers set it first; a mesh whose vertex
         * buffer is not yet created is skipped, and a buffer of 36 floats draws 12 vertices, i.e.
         * 4 triangles.
         */
        public void drawMesh(Mesh mesh) {
            if (mesh.mVertexCoords == null)
                return;

            mesh.passVertexCoordinates(positionHandle);


            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0);

            // Computes projection * view * model: first view * model, then projection on the left.
            // The result never shares an array with an input, which multiplyMM leaves undefined.
            Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0);

            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

            // three coordinates per vertex
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.mVertexCoords.capacity() / 3);
        }

        public void resetModelMatrix() {
            Matrix.setIdentityM(modelMatrix, 0);
        }

        /**
         * Each Matrix call multiplies on the right, so a vertex is scaled first, then rotated,
         * then translated, even though the calls run in the opposite order.
         */
        public void drawMesh(Mesh m, float x, float y, float z, float ax, float ay, float az, float sx, float sy, float sz) {
            resetModelMatrix();

            move(x, y, z);
            rotate(ax, ay, az);
            postScale(sx, sy, sz);
            drawMesh(m);
        }

        public void move(float x, float y, float z) {
            Matrix.translateM(modelMatrix, 0, x * WORLD_SCALE, y * WORLD_SCALE, z * WORLD_SCALE);
        }

        /**
         * Angles are in degrees; with the matrix built as Rz then Ry then Rx, a vertex turns about
         * x first, then y, then z, and zero angles skip the multiply.
         */
        public void rotate(float ax, float ay, float az) {
            if (az != 0)
                Matrix.rotateM(modelMatrix, 0, az, 0, 0, 1.0f);
            if (ay != 0)
                Matrix.rotateM(modelMatrix, 0, ay, 0, 1.0f, 0);
            if (ax != 0)
                Matrix.rotateM(modelMatrix, 0, ax, 1.0f, 0, 0);
        }

        /**
         * The identity scale is skipped.
         */
        public void postScale(float sx, float sy, float sz) {
            if (sx != 1 || sy != 1 || sz != 1)
                Matrix.scaleM(modelMatrix, 0, sx, sy, sz);
        }
    }

    /**
     * Set by useProgram; null until the first program is used.
     */
    public static Program currentProgram;

    public static class ProgramTextured_AmbiLight extends Program {
        private int colorHandle = -1;
        private int textureHandle = -1;
        private int texCoordHandle = -1;
        private int ambientLightHandle;
        private int normalHandle;

        public ProgramTextured_AmbiLight(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
            colorHandle = GLES20.glGetUniformLocation(programHandle, "u_MeshColor");
            textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
            texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");

            ambientLightHandle = GLES20.glGetUniformLocation(programHandle, "u_AmbientLightPosition");
            normalHandle = GLES20.glGetAttribLocation(programHandle, "a_Normal");
        }

        /**
         * Reads both shader sources from raw resources through the current activity, so the
         * activity must exist and a GL context must be current.
         */
        public ProgramTextured_AmbiLight() {
            this(RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight),
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_amblight));
        }

        @Override
        public void useProgram() {
            super.useProgram();
        }

        /**
         * Returns before any GL call when the mesh has no colour, so colourless meshes draw
         * nothing with this program; the texture, attributes and uniforms are all set before the
         * base method issues the draw call.
         */
        @Override
        public void drawMesh(Mesh mesh) {
            if (mesh.color == null)
                return;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
            // The sampler uniform takes the unit number, 0, matching the GL_TEXTURE0 unit
            // activated above, not the texture id.
            GLES20.glUniform1i(textureHandle, 0);

            mesh.passTextureCoordinates(texCoordHandle);

            mesh.passNormals(normalHandle);
            // The light position is kept in game units and scaled here, so { 1, 0, 0 } reaches the
            // shader as 1000, 0, 0.
            GLES20.glUniform3f(ambientLightHandle, ambiLightPosition[0] * WORLD_SCALE, ambiLightPosition[1] * WORLD_SCALE, ambiLightPosition[2] * WORLD_SCALE);
            GLES20.glUniform4f(colorHandle, mesh.color[0], mesh.color[1], mesh.color[2], mesh.color[3]);
            super.drawMesh(mesh);
        }

    }
}
