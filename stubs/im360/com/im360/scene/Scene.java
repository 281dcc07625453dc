/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.scene;

/** The base of the player's scenes. */
public abstract class Scene {
}
