/*
 * Plain mutable position holder that particles extend.
 */
package com.renvatra.abstract_game.gameplay;

public class Object3d {
    public float x, y, z;

    public Object3d() {
    }
}
