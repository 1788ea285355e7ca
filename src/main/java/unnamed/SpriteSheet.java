package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: one image and a row {x, y, width, height} for each sprite on it.
 */
public final class SpriteSheet {

    private Image image;
    public int[][] spriteInfo;

    public SpriteSheet(Image image, int[][] spriteInfo) {
        this.image = image;
        this.spriteInfo = spriteInfo;
    }

    /**
     * An id past the end of spriteInfo throws; drawType and drawMode pass on to
     * drawSpriteTransformed unchanged.
     */
    public final void drawSprite(Graphics g, int spriteId, int x, int y, int drawType, int drawMode) {
        int[] r = spriteInfo[spriteId];
        GfxUtil.drawSpriteTransformed(g, image, r[0], r[1], r[2], r[3], x, y, drawType, drawMode);
    }
}
