/*
 * Builds one of eight randomly chosen cactus shapes from a trunk model and up to two branch
 * models, then draws them at a given point. The constructor picks the variant and sets the
 * half-widths and height that Level.Dino reads for collisions. draw places the trunk at the point
 * and raises each branch that exists along z by that branch's offset. Trunk and Branch are inner
 * classes that read the outer color field, which is already initialised when the constructor body
 * creates them.
 */
package com.renvatra.dinotrex3d;

import com.renvatra.abstract_game.GLES.Model3D;
import com.renvatra.abstract_game.GLES.TexturesCash;

import java.util.Random;

public class Cactus {

    /**
     * Trunk model drawn with no rotation and unit draw scale; its size comes only from the scale
     * passed to the constructor.
     */
    class Trunk extends Model3D {
        public Trunk(float scale) {
            super("pregradi.db", "cactus_trunk", scale, color, null, -1);
        }

        public void place(float x, float y, float z, TexturesCash.Texture texture) {
            super.draw(x, y, z, 0, 0, 0,
                    1, 1, 1, texture, 0);
        }
    }

    class Branch extends Model3D {
        /**
         * Added to z in Cactus.draw, so a branch with offset 0.34 on a cactus at z 0 is drawn at z
         * 0.34.
         */
        float offset;
        /**
         * When true, the branch is turned 180 degrees through the last rotation argument of draw,
         * so one cactus can carry branches facing opposite ways.
         */
        boolean flipped;

        public Branch(float offset, float scale, boolean flipped){
            super("pregradi.db", "cactus_branch", scale, color, null, -1);
            this.offset = offset;
            this.flipped = flipped;
        }

        public void place(float x, float y, float z, TexturesCash.Texture texture) {
            super.draw(x, y, z, 0, 0, flipped? 180:0,
                    1, 1, 1, texture, 0);
        }
    }

    /**
     * Collision extents read by Level.Dino.checkCollisions: halfWidthLeft is used for cacti at or
     * behind the dino's rounded x, halfWidthRight for those at or ahead of it, and the dino hits
     * only while its z is below height.
     */
    protected float halfWidthLeft, halfWidthRight, height;//позиция на поверхности
    Trunk trunk;
    Branch flippedBranch, branch;
    int variant = 0;
    Random random = new Random();
    float[] color = new float[]{1.5f,1.5f,1.5f,1.5f};

    public Cactus (){
        // nextInt(8) yields 0 to 7, and 0 has no case so it falls to default; default and cases 1
        // to 7 each have a one in eight chance. Variants 2 and 3 build a single branch and leave
        // the other field null.
        variant = random.nextInt(8);
        switch (variant){
            case 1:
                trunk = new Trunk(0.01f);
                flippedBranch = new Branch(0.34f, 0.01f, true);
                branch = new Branch(0.3f, 0.01f, false);
                halfWidthLeft = 0.5f;
                halfWidthRight = 0.5f;
                height = 1;
                break;
            case 2:
                trunk = new Trunk(0.01f);
                flippedBranch = new Branch(0.3f, 0.01f, true);
                halfWidthLeft = 0.5f;
                halfWidthRight = 0.1f;
                height = 1;
                break;
            case 3:
                trunk = new Trunk(0.01f);
                branch = new Branch(0.4f, 0.01f, false);
                halfWidthLeft = 0.1f;
                halfWidthRight = 0.5f;
                height = 1;
                break;
            case 4:
                trunk = new Trunk(0.008f);
                flippedBranch = new Branch(0.3f, 0.008f, true);
                branch = new Branch(0.25f, 0.008f, false);
                halfWidthLeft = 0.3f;
                halfWidthRight = 0.3f;
                height = 0.8f;
                break;
            case 5:
                trunk = new Trunk(0.012f);
                flippedBranch = new Branch(0.34f, 0.012f, true);
                branch = new Branch(0.44f, 0.012f, false);
                halfWidthLeft = 0.5f;
                halfWidthRight = 0.5f;
                height = 1;
                break;
            case 6:
                trunk = new Trunk(0.014f);
                flippedBranch = new Branch(0.46f, 0.01f, true);
                branch = new Branch(0.38f, 0.014f, false);
                halfWidthLeft = 0.5f;
                halfWidthRight = 0.5f;
                height = 1.2f;
                break;
            case 7:
                trunk = new Trunk(0.016f);
                flippedBranch = new Branch(0.5f, 0.016f, true);
                branch = new Branch(0.8f, 0.01f, false);
                halfWidthLeft = 0.5f;
                halfWidthRight = 0.5f;
                height = 1.4f;
                break;
            default:
                trunk = new Trunk(0.01f);
                flippedBranch = new Branch(0.2f, 0.01f, true);
                branch = new Branch(0.4f, 0.01f, false);
                halfWidthLeft = 0.5f;
                halfWidthRight = 0.5f;
                height = 1;
        }
    }

    public void draw(float x, float y, float z, TexturesCash.Texture texture) {
        trunk.place(x,y,z, texture);
        // Every case sets trunk, but variant 2 has no plain branch and variant 3 no flipped one,
        // hence these null checks.
        if (flippedBranch!=null)
            flippedBranch.place(x,y,z + flippedBranch.offset, texture);
        if (branch!=null)
            branch.place(x,y,z + branch.offset, texture);

    }
}
