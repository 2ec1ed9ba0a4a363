/*
 * Pins the rules that gameplay and menus rely on. A TouchControlAbstract turns raw MotionEvents
 * into clicks, swipes and pinch zooms, each past fixed distance thresholds. Movable walks a view's
 * layout params toward a target in bounded steps. Mesh turns its typed short rows and triangle
 * index rows into float arrays and buffers, then turns and scales them. Iskri moves its sparks,
 * lets them fall and removes each one whose time runs out. Small helpers build the multi-pointer
 * events and mesh rows the tests feed in.
 */
package com.renvatra.abstract_game;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvatra.abstract_game.GLES.Mesh;
import com.renvatra.abstract_game.gameplay.Iskri;
import com.renvatra.abstract_game.menu.Movable;
import com.renvatra.abstract_game.menu.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the game's jobs rest on: touch thresholds, movement, meshes and sparks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * A touch that ends 7 px from its start on both axes is a click, and it also fires the view's
     * own OnClickListener. One that ends 8 px away on one axis gives neither a click nor a swipe.
     */
    @Test
    public void touchClickSwipeAndPinchThresholds() {
        final List<String> calls = new ArrayList<>();
        final List<Float> zooms = new ArrayList<>();
        TouchControlAbstract touch = new TouchControlAbstract() {
            public void click(float x, float y) { calls.add("click"); }
            public void horizontalSwipe(boolean toRight) { calls.add("h" + toRight); }
            public void verticalSwipe(boolean toTop) { calls.add("v" + toTop); }
            public void drag(float dx, float dy) { }
            public void zoom(float zf) { zooms.add(zf); }
            public void move(float x, float y) { }
            public void down(float x, float y) { }
            public void up(float x, float y) { }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        final int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);

        touch.onTouch(view, one(MotionEvent.ACTION_DOWN, 100, 100));
        touch.onTouch(view, one(MotionEvent.ACTION_UP, 107, 93));
        touch.onTouch(view, one(MotionEvent.ACTION_DOWN, 100, 100));
        touch.onTouch(view, one(MotionEvent.ACTION_UP, 108, 100));
        assertEquals(Arrays.asList("click"), calls);
        assertEquals(1, clicks[0]);

        // Swipes fire during MOVE, horizontal before vertical, and up is toTop. Going back to the
        // down point swipes the other way, so each swipe is measured from its new start, not from
        // the down point. The 1 px move adds nothing, and an UP after swipes is not a click.
        touch.onTouch(view, one(MotionEvent.ACTION_DOWN, 100, 100));
        touch.onTouch(view, one(MotionEvent.ACTION_MOVE, 200, 0));
        touch.onTouch(view, one(MotionEvent.ACTION_MOVE, 201, -1));
        touch.onTouch(view, one(MotionEvent.ACTION_MOVE, 100, 100));
        touch.onTouch(view, one(MotionEvent.ACTION_UP, 150, 150));
        assertEquals(Arrays.asList("click", "htrue", "vtrue", "hfalse", "vfalse"), calls);

        // A pinch whose fingers start only 10 px apart never zooms. One starting 100 px apart
        // reports 0, 0.7 and 1 for spans of 200, 80 and 20, and the move to 5 reports nothing
        // more. Two-finger gestures never count as a click.
        touch.onTouch(view, one(MotionEvent.ACTION_DOWN, 0, 0));
        touch.onTouch(view, two(MotionEvent.ACTION_POINTER_DOWN, 10));
        touch.onTouch(view, two(MotionEvent.ACTION_MOVE, 200));
        touch.onTouch(view, two(MotionEvent.ACTION_POINTER_UP, 200));
        assertTrue(zooms.isEmpty());
        touch.onTouch(view, two(MotionEvent.ACTION_POINTER_DOWN, 100));
        touch.onTouch(view, two(MotionEvent.ACTION_MOVE, 200));
        touch.onTouch(view, two(MotionEvent.ACTION_MOVE, 80));
        touch.onTouch(view, two(MotionEvent.ACTION_MOVE, 20));
        touch.onTouch(view, two(MotionEvent.ACTION_MOVE, 5));
        assertEquals(3, zooms.size());
        assertEquals(0f, zooms.get(0), 1e-6f);
        assertEquals(0.7f, zooms.get(1), 1e-6f);
        assertEquals(1f, zooms.get(2), 1e-6f);
        assertEquals(1, clicks[0]);
    }

    /**
     * Position takes width, height, top margin and left margin, in the order assertParams checks.
     * setPosition applies it at once. step() moves each field at most stepLenght toward the target
     * and snaps when nearer: width goes 100, 105, 110, 112, and the left margin goes straight from
     * 0 to 3.
     */
    @Test
    public void movableStepsThenSnapsAndSetPositionJumps() {
        Movable movable = new Movable(new FrameLayout(RuntimeEnvironment.getApplication()));
        movable.setPosition(new Position(100, 50, 20, 0));
        assertParams(movable, 100, 50, 20, 0);
        movable.positions = new Position[]{new Position(112, 40, 20, 3)};
        movable.stepLenght = 5;
        movable.step();
        assertParams(movable, 105, 45, 20, 3);
        movable.step();
        assertParams(movable, 110, 40, 20, 3);
        movable.step();
        assertParams(movable, 112, 40, 20, 3);
        // The params being edited are the view's own LayoutParams object, so each step shows
        // without setting them again.
        assertSame(movable.viewParams, movable.controlledView.getLayoutParams());
    }

    /**
     * With containersScale 10, the type-0 rows join in order and are divided by 10 into nine
     * vertex floats, and the type-1 row gives the normal 0,0,1. The type-2 texture values divide
     * by 1024, so 512 becomes 0.5. The type-5 row is left out of every array.
     */
    @Test
    public void meshArraysBuffersTurnAndScale() {
        Mesh mesh = new Mesh();
        mesh.containersScale = 10;
        row(mesh, 0, 10, 20, 30);
        row(mesh, 1, 0, 0, 10);
        row(mesh, 0, 40, 50, 60, 70, 80, 90);
        row(mesh, 2, 512, 1024, 256, 0);
        row(mesh, 5, 7, 7, 7);
        // The face holds three vertex indices (2,0,1), then three normal indices (0,0,0), then
        // three texture indices (1,0,1). One entry from each group makes one corner.
        Mesh.TriangleContainer face = mesh.new TriangleContainer();
        face.val = new short[]{2, 0, 1, 0, 0, 0, 1, 0, 1};
        mesh.trianglesContainers.add(face);

        mesh.createArrays();
        assertArrayEquals(new float[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, mesh.modelVertices, 1e-6f);
        assertArrayEquals(new float[]{0, 0, 1}, mesh.normalVertices, 1e-6f);
        assertArrayEquals(new float[]{0.5f, 1, 0.25f, 0}, mesh.textureVertices, 1e-6f);

        mesh.createFloatBuffers();
        // The buffers are laid out per corner: vertex 2 (7,8,9) comes first because the face lists
        // it first. Texture index 1 gives 0.25,0 for the first and last corners.
        assertArrayEquals(new float[]{7, 8, 9, 1, 2, 3, 4, 5, 6}, floats((FloatBuffer) mesh.mVertexCoords), 1e-6f);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1}, floats((FloatBuffer) mesh.mNormalCoords), 1e-6f);
        assertArrayEquals(new float[]{0.25f, 0, 0.5f, 1, 0.25f, 0}, floats(mesh.mTextureCoords), 1e-6f);

        Mesh turned = new Mesh();
        turned.modelVertices = new float[]{1, 0, 0, 0, 0, 2};
        turned.normalVertices = new float[]{0, 1, 0};
        // Turning by 90 about the third axis maps (1,0,0) to (0,1,0) and the normal (0,1,0) to
        // (-1,0,0). The point on that axis, (0,0,2), stays put.
        Mesh.preTurn(turned, 0, 0, 90);
        assertArrayEquals(new float[]{0, 1, 0, 0, 0, 2}, turned.modelVertices, 1e-6f);
        assertArrayEquals(new float[]{-1, 0, 0}, turned.normalVertices, 1e-6f);
        // Scaling multiplies each component by its axis factor, normals included, which are not
        // brought back to unit length afterwards: (-1,0,0) becomes (-2,0,0).
        Mesh.preScale(turned, new float[]{2, 3, 4});
        assertArrayEquals(new float[]{0, 3, 0, 0, 0, 8}, turned.modelVertices, 1e-6f);
        assertArrayEquals(new float[]{-2, 0, 0}, turned.normalVertices, 1e-6f);
    }

    /**
     * Each step adds the speeds to the position, then lowers speedZ by 0.003, and drops a spark
     * once its time is used up. The spark with time 1 is gone after one step. The other reaches z
     * = 0.05 + 0.047 = 0.097 and goes after the second step.
     */
    @Test
    public void sparksMoveFallAndAreRemovedWhenTimeRunsOut() {
        Iskri iskri = new Iskri();
        Iskri.Iskra first = iskri.new Iskra();
        first.time = 1;
        Iskri.Iskra spark = iskri.new Iskra();
        spark.speedX = 0.1f;
        spark.speedY = -0.2f;
        spark.speedZ = 0.05f;
        spark.time = 2;
        iskri.allIskri.add(first);
        iskri.allIskri.add(spark);

        iskri.step();
        assertEquals(Arrays.asList(spark), iskri.allIskri);
        assertEquals(0.1f, spark.x, 1e-6f);
        assertEquals(-0.2f, spark.y, 1e-6f);
        assertEquals(0.05f, spark.z, 1e-6f);
        assertEquals(0.047f, spark.speedZ, 1e-6f);
        iskri.step();
        assertEquals(0.097f, spark.z, 1e-6f);
        assertTrue(iskri.allIskri.isEmpty());
    }

    /**
     * One pointer at x, y, with both times 0 and no meta state.
     */
    private static MotionEvent one(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Two fingers on the x axis: one at 0, the other at x. */
    private static MotionEvent two(int action, float x) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = x;
        // POINTER_DOWN and POINTER_UP must carry the changed pointer's index, here 1, in the
        // action bits. MOVE carries none.
        int indexed = action == MotionEvent.ACTION_MOVE ? action : action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        return MotionEvent.obtain(0, 0, indexed, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void assertParams(Movable movable, int w, int h, int top, int left) {
        assertEquals(Arrays.asList(w, h, top, left), Arrays.asList(movable.viewParams.width,
                movable.viewParams.height, movable.viewParams.topMargin, movable.viewParams.leftMargin));
    }

    /**
     * Stores a row of the given type, casting each value to short as the container expects, in the
     * order meshes are read.
     */
    private static void row(Mesh mesh, int type, int... values) {
        Mesh.ShortContainer row = mesh.new ShortContainer();
        row.type = type;
        row.val = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            row.val[i] = (short) values[i];
        }
        mesh.containers.add(row);
    }

    /**
     * Reads the whole buffer from position 0, wherever createFloatBuffers left the position.
     */
    private static float[] floats(FloatBuffer buffer) {
        float[] out = new float[buffer.capacity()];
        buffer.position(0);
        buffer.get(out);
        return out;
    }
}
