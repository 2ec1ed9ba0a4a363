/*
 * Drives the game renderer's GL callbacks by hand, in the order the surface calls them: created,
 * changed, then one frame. Mesh models load in the background, so each one is polled until
 * isLoaded before its meshes are checked. The test then checks that the textures were bound on the
 * first frame, and that no hit in the ERROR category reached analytics.
 */
package com.renvatra.dinotrex3d.GLES;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.MeshLoader;
import com.renvatra.abstract_game.GLES.Mesh;
import com.renvatra.abstract_game.GLES.Model3D;
import com.renvatra.dinotrex3d.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MyRendererTest extends GameTestBase {

    @Test
    public void surfaceLoadsMeshesAndTexturesAndDrawsWithoutError() throws Exception {
        // This must come before onSurfaceCreated, which starts the mesh loads.
        forgetCopiedMeshDatabases();
        MyRenderer renderer = (MyRenderer) ActivityAbstract.getGameViewASD().gameRendererASD;
        // The GL arguments are passed as null, so the renderer must work without them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH());

        MyRenderer.GroundDrawer ground = renderer.groundDrawer;
        MyRenderer.DinoDrawer dino = renderer.dinoDrawer;
        for (Model3D model : new Model3D[]{ground.ground1Model, ground.back1Model, ground.ground4Model,
                ground.back4Model, dino.runModel, dino.jumpModel}) {
            // Waits up to 5 s for each model, since loading runs off this thread.
            for (int i = 0; i < 500 && !model.isLoaded; i++)
                Thread.sleep(10);
            assertTrue(model.isLoaded);
            assertFalse(model.meshs.isEmpty());
            for (Mesh mesh : model.meshs)
                assertTrue(mesh.mVertexCoords.capacity() > 0);
        }
        assertEquals(4, dino.runModel.meshs.size());
        assertEquals(3, dino.jumpModel.meshs.size());
        int fish = dino.fishTexture.getTexture();
        int road = ground.roadTexture.getTexture();
        assertNotEquals(0, fish);
        assertNotEquals(0, road);
        assertNotEquals(0, ground.desertTexture.getTexture());

        // Textures are bound to meshes while drawing, so the texture checks come only after the
        // first frame.
        renderer.onDrawFrame(null);
        assertEquals(fish, dino.runModel.meshs.get(0).texture);
        assertEquals(road, ground.ground1Model.meshs.get(0).texture);
        for (Map<String, String> hit : ActivityAbstract.getMyAnalitics().getDefaultTracker().getHits())
            assertNotEquals("ERROR", hit.get("category"));
    }

    /** Earlier tests' copies are gone with their data dirs, so the databases must be copied again. */
    private static void forgetCopiedMeshDatabases() throws Exception {
        // Clears loadedAssets while holding the executor object's monitor.
        synchronized (field(MeshLoader.class, "executor", null)) {
            ((List<?>) field(MeshLoader.class, "loadedAssets", null)).clear();
        }
    }
}
