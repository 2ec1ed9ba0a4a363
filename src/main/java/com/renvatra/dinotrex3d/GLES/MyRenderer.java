/*
 * Renders the dino runner with OpenGL ES around the player's x position. The constructor sets the
 * world scale, which it also copies into the static GLES_Programs.WORLD_SCALE, and widens the
 * frustum. onSurfaceCreated builds the ambient-light program and both drawers, then marks creation
 * complete and, if models are already loaded, reports that and clears the menu's wait. Each frame,
 * drawGame reads the current Level, moves the shared static light and the camera to the player,
 * draws ground columns in a window around the player, and draws the dino last.
 */
package com.renvatra.dinotrex3d.GLES;

import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.GLES.GLES_Programs;
import com.renvatra.abstract_game.GLES.GameRendererASD;
import com.renvatra.abstract_game.GLES.Model3D;
import com.renvatra.abstract_game.GLES.TexturesCash;
import com.renvatra.dinotrex3d.Cactus;
import com.renvatra.dinotrex3d.Level;
import com.renvatra.dinotrex3d.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer extends GameRendererASD {
    GLES_Programs.ProgramTextured_AmbiLight ambiLightProgram;
    GroundDrawer groundDrawer;
    DinoDrawer dinoDrawer;

    /**
     * Read by setEye; at 0.5 the eye sits 8 back and 1 up from the target, and lower values bring
     * it closer.
     */
    public float cameraZoom = 0.5f;
    /**
     * Together with viewBehind, bounds the columns drawn each frame: at playerX 100.5 the loop
     * runs from (int)70.5 = 70 up to 140, since 140.5 is the inclusive limit.
     */
    int viewAhead = 40;
    int viewBehind = -30;

    /**
     * The four light arrays are passed to the Model3D constructors below, and GroundDrawer holds
     * one ground and back pair for each of them.
     */
    float[] lightBright = {1.5f, 1.5f, 1.5f, 1.5f};
    float[] lightNormal = {1.2f, 1.2f, 1.2f, 1.2f};
    float[] lightDim = {0.8f, 0.8f, 0.8f, 1.2f};
    float[] lightDark = {0.5f, 0.5f, 0.5f, 0.5f};

    public MyRenderer() {
        super();
        gameScale = 0.0005f;
        GLES_Programs.WORLD_SCALE = gameScale;
        // frustumSize and near are scaled by 20 from the superclass values, while far is set
        // outright to 400.
        frustumSize *= 20.0f;
        near *= 20.0f;
        far = 20.0f * 20.0f;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        ambiLightProgram = new GLES_Programs.ProgramTextured_AmbiLight();
        super.onSurfaceCreated(unused, config);
        // The drawers create their textures and models in field initializers, so they are built
        // only after the superclass surface setup.
        groundDrawer = new GroundDrawer();
        dinoDrawer = new DinoDrawer();
        isCreateComplite = true;
        if (isLoaded()) {
            try {
                Log.d("Loading", "GameRendererASD.isLoaded()");
                // An exception here is printed and swallowed, so onSurfaceCreated still returns
                // normally.
                ActivityAbstract.getGameViewASD().gameRendererASD.allModelsLoaded();
                if (ActivityAbstract.menuAbstract != null)
                    ActivityAbstract.menuAbstract.removeWait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void drawGame() {
        Level l = ((Level) ActivityAbstract.getLevel());
        float playerX = l.ballASD.x;
        // The light's y and z are fixed every frame, while setLightX makes its x follow the
        // player.
        GLES_Programs.ambiLightPosition[1] = -2f;
        GLES_Programs.ambiLightPosition[2] = 3f;
        // The camera and light are set before the program is used and before any column is drawn.
        setEye(playerX, l);
        setLightX(playerX);
        ambiLightProgram.useProgram();

        for (int i = (int) (viewBehind + playerX); i <= playerX + viewAhead; i++) {
            groundDrawer.drawColumn(l, i);
        }
        dinoDrawer.draw(playerX, l);
    }

    private void setLightX(float playerX) {
        GLES_Programs.ambiLightPosition[0] = playerX;
    }


    /**
     * The look target sits 2 ahead of the player but never past road.size, so the camera stops at
     * the end of the road. The eye is 8 back in y and 1 higher in z than the target, times
     * cameraZoom + 0.5: the default zoom 0.5 keeps that distance, a lower one comes nearer.
     */
    public void setEye(float playerX, Level l) {
        lookTo[0] = Math.min(playerX + 2, l.road.size);
        lookTo[1] = 0;
        lookTo[2] = 1;
        eyePosition[0] = lookTo[0];
        // With the default zoom 0.5, the factor is 1, so the eye ends up at y = -8 and z = 2.
        eyePosition[1] = lookTo[1] - 8 * (cameraZoom + 0.5f);
        eyePosition[2] = lookTo[2] + 1 * (cameraZoom + 0.5f);
        // Called only after both lookTo and eyePosition are filled.
        super.setEye();
    }

    /**
     * Draws the world at one integer x: a cactus when the road has one at i, plus a ground and
     * back segment on every period-th column.
     */
    class GroundDrawer {
        TexturesCash.Texture cactusTexture = texturesCash.new Texture(R.drawable.cactustexture);

        Model3D ground1Model = new Model3D("ground_step.db", "ground", 0.02f, lightBright, null, -1);
        TexturesCash.Texture roadTexture = texturesCash.new Texture(R.drawable.road);
        Model3D back1Model = new Model3D("ground_step.db", "back", 0.02f, lightBright, null, -1);
        TexturesCash.Texture desertTexture = texturesCash.new Texture(R.drawable.desert);

        Model3D ground2Model = new Model3D("ground_step.db", "ground", 0.02f, lightNormal, null, -1);
        Model3D back2Model = new Model3D("ground_step.db", "back", 0.02f, lightNormal, null, -1);

        Model3D ground3Model = new Model3D("ground_step.db", "ground", 0.02f, lightDim, null, -1);
        Model3D back3Model = new Model3D("ground_step.db", "back", 0.02f, lightDim, null, -1);

        Model3D ground4Model = new Model3D("ground_step.db", "ground", 0.02f, lightDark, null, -1);
        Model3D back4Model = new Model3D("ground_step.db", "back", 0.02f, lightDark, null, -1);

        /**
         * A segment is drawn only where i % 20 == 0, so the window 70 to 140 draws segments at 80,
         * 100, 120 and 140; -20 also qualifies.
         */
        int period = 20;


        void drawColumn(Level l, int i) {
            Cactus c = l.road.pregradi.get(i);
            if (c != null)
                c.draw(i, 0, 0, cactusTexture);

            if (i % period == 0) {
                // ground brightness cycles with the level number
                switch (l.levelId % 7) {
                    case 0:
                        ground1Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back1Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;


                    case 1:
                        ground2Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back2Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;

                    case 2:
                        ground3Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back3Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;

                    case 3:
                        ground4Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back4Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;

                    case 4:
                        ground3Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back3Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;

                    case 5:
                        ground2Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back2Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;

                    case 6:
                        ground1Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back1Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                        break;

                    default:
                        ground1Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, roadTexture, 0);
                        back1Model.draw(i, 0, 0, 0, 0, 0, 1, 1, 1, desertTexture, 0);
                }

            }
        }
    }


    /**
     * Draws the dino at the player's position, choosing the run or jump model by the dino's
     * action.
     */
    class DinoDrawer {
        Model3D runModel = new Model3D("dino.db", "dino_run_", 0.02f, lightBright, null, 0);
        Model3D jumpModel = new Model3D("dino.db", "dino_jump_", 0.02f, lightBright, null, 21);
        TexturesCash.Texture fishTexture = texturesCash.new Texture(R.drawable.fish_scale);


        void draw(float playerX, Level l) {
            // Action 2 selects the jump model. Its frame is scaled by meshs.size() * 0.025, so
            // frame 20 with 40 meshes gives index 20. Every other action uses the run model with
            // the raw frame.
            if (((Level.Dino) l.ballASD).action != 2)
                runModel.draw(playerX, l.ballASD.y, l.ballASD.z, 0, 0, 0, 1, 1, 1, fishTexture, ((Level.Dino) l.ballASD).frame);
            else
                jumpModel.draw(playerX, l.ballASD.y, l.ballASD.z, 0, 0, 0, 1, 1, 1, fishTexture, (int) (((Level.Dino) l.ballASD).frame * jumpModel.meshs.size() * 0.015f / 0.3f / 2));

        }
    }
}
