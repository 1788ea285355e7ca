/*
 * Checks Animation in the emulator by building animations from frames on a SpriteSheet of
 * sheet.png. Tests either draw onto a new white 200x80 image and read pixels, or check frame
 * stepping, box collisions, mirroring and copying. Boxes are indexed in the order they are added,
 * with index 0 coming from addFrame.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class AnimationTest {

    /**
     * These are ARGB values as Emulator.pixel reports them; WHITE is the colour a new mutable
     * image starts with, so it marks an undrawn pixel.
     */
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00C000;
    private static final int WHITE = 0xFFFFFFFF;

    /** The rows of the start's sheet.bin: four 32x32 cells of sheet.png, red, green, blue and yellow. */
    private static final int[][] CELLS = {{0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32}, {96, 0, 32, 32}};

    private Image sheetImage;

    @Before
    public void startDevice() throws Exception {
        Emulator.start();
        sheetImage = GfxUtil.loadImage("/sheet.png");
    }

    private static Image drawn(Animation a) {
        Image screen = Image.createImage(200, 80);
        a.draw(screen.getGraphics());
        return screen;
    }

    /** Asserts that the row y of the screen is drawn from x0 to x1 and blank beside. */
    private static void assertDrawnFrom(Image screen, int x0, int x1, int y) {
        // The pixel before x0 and the one after x1 must be white while x0 and x1 are drawn, so the
        // drawn span is exactly x0 to x1 inclusive.
        assertEquals(WHITE, Emulator.pixel(screen, x0 - 1, y));
        assertFalse(WHITE == Emulator.pixel(screen, x0, y));
        assertFalse(WHITE == Emulator.pixel(screen, x1, y));
        assertEquals(WHITE, Emulator.pixel(screen, x1 + 1, y));
    }

    /** One frame and the boxes that the game's code names: 1 the feet, 2 the body, 3 an attack. */
    private Animation fighter(int x, int y) {
        Animation a = new Animation(new SpriteSheet(sheetImage, CELLS), 0, 1, 5);
        a.addFrame(0, 0, 0, 0); // adds box 0, of id 0 and no size
        // After the id, the arguments read as x, y, width and height. The feet span x 0 to 10 and
        // y 20 to 30, the body 0 to 10 by 0 to 30, and the attack 10 to 18 by 5 to 9.
        a.addBox(1, 0, 20, 10, 10);
        a.addBox(2, 0, 0, 10, 30);
        a.addBox(3, 10, 5, 8, 4);
        a.setPosition(x, y);
        return a;
    }

    @Test
    public void buildsFramesSequencesAndFramesOfSeveralSprites() {
        Animation a = new Animation(new SpriteSheet(sheetImage, CELLS), 0, 3, 3);
        a.addFrame(0, 0, 0, 0);
        a.addFrame(40, 0, 1, 0);
        // Sequence 1 starts with frame 1, so once it is selected only the green sprite at x 40 is
        // drawn.
        a.addSequence(new short[] {1, 0});
        a.selectSequence(1, 0);
        Image screen = drawn(a);
        assertEquals(WHITE, Emulator.pixel(screen, 0, 0));
        assertEquals(GREEN, Emulator.pixel(screen, 40, 0));

        // With setFrameIds(1, {0, 1}), one draw shows both frame 0's red at x 0 and frame 1's
        // green at x 40.
        a.setFrameIds(1, new short[] {0, 1});
        screen = drawn(a);
        assertEquals(RED, Emulator.pixel(screen, 0, 0));
        assertEquals(GREEN, Emulator.pixel(screen, 40, 0));

        a.setSequence(1, new short[] {0});
        screen = drawn(a);
        assertEquals(RED, Emulator.pixel(screen, 0, 0));
        assertEquals(WHITE, Emulator.pixel(screen, 40, 0));
    }

    @Test
    public void addFrameTakes29x30WhenTheSpriteIsNotOnTheSheet() {
        SpriteSheet sheet = new SpriteSheet(sheetImage, new int[0][]);
        Animation a = new Animation(sheet, 0, 2, 3);
        a.addFrame(0, 0, 0, 0);
        a.addFrame(0, 0, 0, 5);
        // The row is added only after both addFrame calls, so neither call found a row for sprite
        // 0; drawing then takes the 8x8 image from this row.
        sheet.spriteInfo = new int[][] {{0, 0, 8, 8}}; // on the sheet now, to be drawn
        a.setPosition(100, 0);
        a.drawMode = 2;
        // Mirrored drawing puts the left edge at x less the stored width: 100 - 29 = 71, and the
        // 8-pixel sprite reaches 78.
        assertDrawnFrom(drawn(a), 100 - 29, 100 - 29 + 7, 0);
        a.addSequence(new short[] {1});
        a.selectSequence(1, 0);
        // Frame 1, of type 5, stored 30 instead, so it starts at 70.
        assertDrawnFrom(drawn(a), 100 - 30, 100 - 30 + 7, 0);
    }

    @Test
    public void advanceFrameStopsOnTheLastFrameWhileWrapFrameLoops() {
        Animation a = new Animation(new SpriteSheet(sheetImage, CELLS), 0, 4, 3);
        for (int i = 0; i < 4; i++) {
            a.addFrame(0, 0, i, 0);
        }
        a.setSequence(0, new short[] {0, 1, 2, 3, 0, 1, 2, 3, 0, 1});
        assertEquals(9, a.getLastFrameIndex());
        assertTrue(a.isFirstFrame() && a.isEarlyFrame() && !a.isNearEnd());
        while (a.getCurrentFrame() < 5) {
            assertFalse(a.advanceFrame());
        }
        // At index 5 the frame counts as both early and near the end; one step later it is no
        // longer early.
        assertTrue(!a.isFirstFrame() && a.isEarlyFrame() && a.isNearEnd());
        a.advanceFrame();
        assertFalse(a.isEarlyFrame());
        a.advanceFrame();
        assertTrue(a.isThirdLastFrame() && !a.isSecondLastFrame());
        a.advanceFrame();
        assertTrue(a.isSecondLastFrame() && !a.isLastFrame());
        // Stepping from 8 onto the last frame still returns false; the call made on the last frame
        // returns true and leaves it at 9.
        assertFalse(a.advanceFrame());
        assertTrue(a.isLastFrame());
        assertTrue(a.advanceFrame());
        assertEquals(9, a.getCurrentFrame());
        a.wrapFrame();
        assertEquals(0, a.getCurrentFrame());

        a.addSequence(new short[] {3, 2});
        // selectSequence(1, 0) puts the current frame at 0 whatever wrapFrame did, and the new
        // two-entry sequence ends at index 1.
        a.wrapFrame();
        a.selectSequence(1, 0);
        assertEquals(0, a.getCurrentFrame());
        assertEquals(1, a.getLastFrameIndex());
    }

    @Test
    public void aSingleFrameAnimationNeitherAdvancesNorWraps() {
        Animation a = new Animation(new SpriteSheet(sheetImage, CELLS), 0, 1, 3);
        a.addFrame(0, 0, 0, 0);
        a.setSequence(0, new short[] {0, 0});
        assertTrue(a.advanceFrame());
        a.wrapFrame();
        assertEquals(0, a.getCurrentFrame());
    }

    @Test
    public void movesByPositionAndTranslation() {
        Animation a = fighter(10, 20);
        a.translate(5, -3);
        // translate adds to the position from setPosition: 10 + 5 = 15 and 20 - 3 = 17, and the
        // 32-pixel cell is drawn on to 46.
        assertEquals(15, a.getDrawX());
        assertEquals(17, a.getDrawY());
        assertDrawnFrom(drawn(a), 15, 15 + 31, 17);
    }

    @Test
    public void drawsAtTheFrameOffsetAndMirroredInDrawMode2() {
        Animation a = new Animation(new SpriteSheet(sheetImage, new int[][] {{0, 0, 64, 32}}), 0, 1, 3);
        a.addFrame(4, 2, 0, 0);
        a.setPosition(100, 10);
        a.shiftX = 1;
        Image screen = drawn(a);
        // x is 100 + 4 offset + 1 shiftX = 105, so the 64-wide sprite ends at 168; y is 10 + 2 =
        // 12.
        assertDrawnFrom(screen, 105, 168, 12);
        assertEquals(RED, Emulator.pixel(screen, 105, 12));
        assertEquals(GREEN, Emulator.pixel(screen, 168, 12));

        a.drawMode = 2; // x less the offset less the width, the sprite mirrored
        screen = drawn(a);
        // Mirrored, x is 100 + 1 - 4 - 64 = 33 through 96, and green now comes first.
        assertDrawnFrom(screen, 33, 96, 12);
        assertEquals(GREEN, Emulator.pixel(screen, 33, 12));
        assertEquals(RED, Emulator.pixel(screen, 96, 12));

        a.visible = false;
        assertArrayEquals(Emulator.pixels(Image.createImage(200, 80)), Emulator.pixels(drawn(a)));
    }

    @Test
    public void mirroredRotatedFramesTakeTheirHeightForTheWidth() {
        Animation a = new Animation(new SpriteSheet(sheetImage, new int[][] {{0, 0, 64, 32}}), 0, 2, 3);
        a.addFrame(4, 2, 0, 5);
        a.addFrame(4, 2, 0, 6);
        a.addSequence(new short[] {1});
        a.setPosition(100, 10);
        a.drawMode = 2;
        // For types 5 and 6 the sprite's height of 32 serves as the width: 100 - 4 - 32 = 64,
        // ending at 95.
        assertDrawnFrom(drawn(a), 64, 95, 12);
        a.selectSequence(1, 0);
        assertDrawnFrom(drawn(a), 64, 95, 12);
    }

    @Test
    public void collidesByBoxes() {
        Animation a = fighter(0, 0);
        Animation b = fighter(15, 0);
        assertTrue(Animation.collidesBoxes(a, 3, b, 2)); // the attack, 10 to 18, reaches the body at 15
        assertFalse(Animation.collidesBoxes(a, 2, b, 2));
        assertFalse(Animation.collidesBoxes(a, 0, b, 0)); // a box of no width never overlaps
        assertFalse(Animation.hitsBody(a, 3, b, 3)); // always the bodies
        assertTrue(Animation.overlapsY(a, 2, b, 2));
        assertTrue(Animation.collidesWithBox(a, 3, 17, 8, 1, 1));
        assertFalse(Animation.collidesWithBox(a, 3, 18, 8, 1, 1)); // touching is no overlap

        // At (5, 4) the bodies overlap in x from 5 to 10, and b's feet at 24 to 34 reach into the
        // top half of a's feet, 20 to 25. Index 0 is passed, yet the bodies and feet decide the
        // result.
        b.setPosition(5, 4);
        assertTrue(Animation.hitsBody(a, 0, b, 0));
        assertTrue(Animation.collidesFeet(a, 0, b, 0));
        // b's feet now start at 25 and only touch the 20-to-25 half of a's feet.
        b.setPosition(5, 5); // the upper half of a's feet only
        assertFalse(Animation.collidesFeet(a, 0, b, 0));
        b.setPosition(5, 30);
        assertFalse(Animation.overlapsY(a, 2, b, 2));
        assertFalse(GfxUtil.rangesOverlap(0, 30, 30, 30));
    }

    @Test
    public void noCollisionForAnInvisibleOrExpiredAnimationOrABoxPastTheOthers() {
        Animation a = fighter(0, 0);
        Animation b = fighter(5, 0);
        assertTrue(Animation.collidesBoxes(a, 2, b, 2));
        // Index 5 is past b's four boxes, 0 to 3, so there is no collision.
        assertFalse(Animation.collidesBoxes(a, 2, b, 5));
        a.lifetime = -1;
        assertFalse(Animation.collidesBoxes(a, 2, b, 2));
        assertFalse(Animation.collidesFeet(a, 2, b, 2));
        a.lifetime = 0;
        b.visible = false;
        assertFalse(Animation.collidesBoxes(a, 2, b, 2));
        assertFalse(Animation.collidesFeet(a, 2, b, 2));
        b.visible = true;
        a.visible = false;
        assertFalse(Animation.collidesBoxes(a, 2, b, 2));
        a.visible = true;
        assertTrue(Animation.collidesFeet(a, 2, b, 2));
        Animation oneBox = new Animation(new SpriteSheet(sheetImage, CELLS), 0, 1, 1);
        oneBox.addFrame(0, 0, 0, 0);
        // oneBox has only box 0 and no feet box, so there is no feet collision.
        assertFalse(Animation.collidesFeet(a, 0, oneBox, 0));
    }

    @Test
    public void mirrorFlipsTheBoxesAboutTheOffsetButTheBodyAndBoxesOfId0() {
        Animation a = fighter(0, 0);
        a.addBox(0, 4, 4, 2, 2);
        a.mirror();
        // Mirroring turns a box's x into -(x + width): the feet give 0 + 10 = -10 and the attack
        // 10 + 8 = -18. Box 0, the body at index 2 and the id-0 box at index 4 keep their x.
        assertArrayEquals(new short[] {0, -10, 0, -18, 4}, a.boxX);
        a.visible = false;
        // While the animation is invisible, mirror leaves its boxes as they are.
        a.mirror();
        assertEquals(-10, a.boxX[1]);
    }

    @Test
    public void copyHasTheSameFramesPositionBoxesAndAttributesAndBoxesOfItsOwn() {
        Animation a = fighter(30, 10);
        a.drawMode = 2;
        a.lifetime = 7;
        a.maxHealth = 60;
        Animation b = a.copy();
        assertEquals(30, b.x);
        assertEquals(10, b.y);
        assertEquals(2, b.drawMode);
        assertEquals(7, b.lifetime);
        assertEquals(60, b.maxHealth);
        assertArrayEquals(Emulator.pixels(drawn(a)), Emulator.pixels(drawn(b)));
        assertTrue(Animation.collidesBoxes(a, 3, b, 3));

        // Mirroring the copy changes only its own boxes, so the copy and the original do not share
        // box arrays.
        b.mirror();
        assertEquals(-18, b.boxX[3]);
        assertEquals(10, a.boxX[3]);
    }
}
