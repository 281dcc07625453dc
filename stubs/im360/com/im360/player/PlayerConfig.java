/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.player;

public final class PlayerConfig {

    public enum RenderConfigType { RC_DEFAULT, RC_CARDBOARD }

    public void setRenderConfigType(RenderConfigType type) {
    }
}
