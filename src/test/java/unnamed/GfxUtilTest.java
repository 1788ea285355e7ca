/*
 * Checks GfxUtil in the emulator: table and image loading, ARGB fills, transformed and anchored
 * drawing, digit-strip numbers, outlined text, byte joining and logging. The table tests use a
 * GfxUtil class taken from a new MIDletClassLoader that also sees a temporary folder, and drive it
 * by reflection. The other tests call GfxUtil directly once Emulator.start has set up the device.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

import actionengine.GameScreen;

public class GfxUtilTest {

    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00C000;
    private static final int BLUE = 0xFF0000FF;
    private static final int YELLOW = 0xFFFFFF00;
    private static final int WHITE = 0xFFFFFFFF;

    @Rule
    public TemporaryFolder resources = new TemporaryFolder();

    @Before
    public void startDevice() throws Exception {
        Emulator.start();
    }

    /** GfxUtil as MicroEmulator loads it for a MIDlet whose resources are the project's and those in the folder. */
    private Class<?> midletGfxUtil() throws Exception {
        MIDletClassLoader loader = new MIDletClassLoader(getClass().getClassLoader());
        // Classes and resources come from where GfxUtil's classes lie and from the temporary
        // folder, so files written by table can be loaded by path.
        loader.addURL(GfxUtil.class.getProtectionDomain().getCodeSource().getLocation());
        loader.addURL(resources.getRoot().toURI().toURL());
        loader.disableClassPreporcessing(Injected.class); // loaded by the parent, as Common has it
        // Points MIDletResourceLoader's static loader at this loader, and so at the temporary
        // folder.
        MIDletResourceLoader.classLoader = loader;
        // Each call makes a new loader, and the test reaches the returned class only through
        // reflection.
        return loader.loadClass("unnamed.GfxUtil");
    }

    /**
     * Runs the named static loader on the path and returns the static rects field, so callers can
     * check whether rects was replaced.
     */
    private static Object load(Class<?> gfx, String loader, String path) throws Exception {
        gfx.getMethod(loader, String.class).invoke(null, path);
        return gfx.getField("rects").get(null);
    }

    /** Writes a table file: a Short as a short, an Integer as a byte, a byte[] as it is. */
    private void table(String name, Object... items) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(resources.getRoot(), name)));
        for (Object item : items) {
            if (item instanceof Short) {
                out.writeShort(((Short) item).intValue());
            } else if (item instanceof byte[]) {
                out.write((byte[]) item);
            } else {
                out.writeByte(((Integer) item).intValue());
            }
        }
        out.close();
    }

    @Test
    public void loadsTheThreeKindsOfTableFile() throws Exception {
        byte[] module = {1, 2, 3, 4, 5, 6, 7, 8, -9};
        byte[] frame = {10, 11, 12, 13, 14, 15, -16};
        byte[] buffer = {-1, 2, 3, 4};
        Class<?> gfx = midletGfxUtil();

        Object rects = load(gfx, "loadTablesWithRects", "/sheet.bin");
        // sheet.bin yields the same four 32x32 cells that AnimationTest uses, and a 128x32 size
        // matching sheet.png.
        assertArrayEquals(new int[][] {{0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32}, {96, 0, 32, 32}}, (int[][]) rects);
        assertEquals(128, gfx.getField("dataWidth").getInt(null));
        assertEquals(32, gfx.getField("dataHeight").getInt(null));

        // The counts and bytes are laid out for loadResourceTables, which hands back the module
        // bytes whole plus one frame and one buffer.
        table("resources.bin", (short) 1, module, (short) 1, 1, frame, 1, (short) 2, buffer);
        load(gfx, "loadResourceTables", "/resources.bin");
        assertArrayEquals(module, (byte[]) gfx.getField("moduleData").get(null));
        assertArrayEquals(new byte[][] {frame}, (byte[][]) gfx.getField("frameData").get(null));
        assertArrayEquals(new byte[][] {buffer}, (byte[][]) gfx.getField("bufferData").get(null));

        // After the two leading bytes come the module, then the shorts 50 and 60 that return as
        // dataWidth and dataHeight. Next are two frames, the second empty, one buffer, and two
        // rows of four shorts that become rects, with -5 keeping its sign.
        table("extended.bin", 7, 7, (short) 1, module, (short) 50, (short) 60, (short) 2, 1, frame, 0,
                1, (short) 1, new byte[] {5, 6}, 2, (short) 1, (short) 2, (short) 3, (short) 4, (short) -5, (short) 6, (short) 7, (short) 8);
        rects = load(gfx, "loadExtendedTables", "/extended.bin");
        assertArrayEquals(new int[][] {{1, 2, 3, 4}, {-5, 6, 7, 8}}, (int[][]) rects);
        assertEquals(50, gfx.getField("dataWidth").getInt(null));
        assertEquals(60, gfx.getField("dataHeight").getInt(null));
        assertArrayEquals(new byte[][] {frame, {}}, (byte[][]) gfx.getField("frameData").get(null));
        assertArrayEquals(new byte[][] {{5, 6}}, (byte[][]) gfx.getField("bufferData").get(null));
    }

    @Test
    public void aMissingTableFilePrintsAStackTraceAndLoadsNothing() throws Exception {
        Class<?> gfx = midletGfxUtil();
        // Loads a good file first, so that rects and moduleData hold known objects to compare
        // against.
        Object rects = load(gfx, "loadTablesWithRects", "/sheet.bin");
        Object modules = gfx.getField("moduleData").get(null);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped for a buffer to catch the stack trace, and it is restored in
        // finally so a failed assertion cannot leave it redirected.
        System.setErr(new PrintStream(printed, true));
        try {
            // assertSame checks identity: for each of the three loaders, a missing file leaves
            // rects as the very array loaded before.
            assertSame(rects, load(gfx, "loadTablesWithRects", "/missing.bin"));
            assertSame(rects, load(gfx, "loadExtendedTables", "/missing.bin"));
            assertSame(rects, load(gfx, "loadResourceTables", "/missing.bin"));
        } finally {
            System.setErr(err);
        }
        assertSame(modules, gfx.getField("moduleData").get(null));
        assertTrue(printed.toString(), printed.toString().contains("Exception"));
    }

    @Test
    public void toShortValueJoinsALowAndAHighByteIntoASignedShort() {
        // The first byte is the low half and the second the high half, so 0x34 and 0x12 give
        // 0x1234.
        assertEquals(0x1234, GfxUtil.toShortValue((byte) 0x34, (byte) 0x12));
        // A low byte of -1 contributes 0xFF, not a sign, giving 0x12FF.
        assertEquals(0x12FF, GfxUtil.toShortValue((byte) -1, (byte) 0x12));
        assertEquals(-2, GfxUtil.toShortValue((byte) -2, (byte) -1));
        // The sign comes from the high byte: 0x00 and 0x80 give 0x8000, which is -32768.
        assertEquals(-32768, GfxUtil.toShortValue((byte) 0, (byte) -128));
        // An int of -1 for the high half gives the same -2 as the byte form.
        assertEquals(-2, GfxUtil.toShortValue((byte) -2, -1));
    }

    @Test
    public void loadsImagesFromTheResourcesAndABlankOneForAMissingFile() {
        Image sheet = GfxUtil.loadImage("/sheet.png");
        assertEquals(128, sheet.getWidth());
        assertEquals(32, sheet.getHeight());
        assertEquals(YELLOW, Emulator.pixel(sheet, 127, 31));
        assertNull(GfxUtil.loadImage("/missing.png"));
        // A path without the leading slash is not found either and gives null.
        assertNull(GfxUtil.loadImage("sheet.png"));

        // loadImageSafe gives a 1x1 image where loadImage would give null, and returns the real
        // image otherwise.
        Image blank = GfxUtil.loadImageSafe("/missing.png");
        assertEquals(1, blank.getWidth());
        assertEquals(1, blank.getHeight());
        assertEquals(128, GfxUtil.loadImageSafe("/sheet.png").getWidth());
    }

    @Test
    public void fillArgbRectFillsFromTheCornerOpaqueTranslucentOrNotAtAll() {
        Image image = Image.createImage(10, 10);
        Graphics g = image.getGraphics();
        // The fill starts at the image corner whatever the 5, 5 arguments are: width 4 and height
        // 3 cover 0 to 3 by 0 to 2.
        GfxUtil.fillArgbRect(g, 5, 5, 4, 3, BLUE);
        assertEquals(BLUE, Emulator.pixel(image, 3, 2));
        assertEquals(WHITE, Emulator.pixel(image, 4, 2));
        assertEquals(WHITE, Emulator.pixel(image, 3, 3));

        GfxUtil.fillArgbRect(g, 5, 5, 2, 2, 0x80FF0000); // MicroEmulator draws it without blending
        // The 2x2 red covers 0 to 1, leaving the blue at x 2.
        assertEquals(RED, Emulator.pixel(image, 1, 1));
        assertEquals(BLUE, Emulator.pixel(image, 2, 1));

        // A fully transparent colour and a zero width each draw nothing, so the earlier blue
        // remains.
        GfxUtil.fillArgbRect(g, 0, 0, 4, 3, 0x00FF0000);
        GfxUtil.fillArgbRect(g, 0, 0, 0, 3, RED);
        assertEquals(BLUE, Emulator.pixel(image, 3, 2));
    }

    @Test
    public void drawSpriteTransformedDrawsTheRegionAsDrawRegionDoesWithItsTransform() {
        int[] argb = new int[5 * 4];
        for (int i = 0; i < argb.length; i++) {
            // Each pixel gets a distinct grey of i times 0x0C in every channel, up to 19 × 0x0C =
            // 0xE4, so any misplaced pixel shows.
            argb[i] = 0xFF000000 | i * 0x0C0C0C;
        }
        Image source = Image.createRGBImage(argb, 5, 4, false);
        // Rows are {type, style, Sprite transform}. Style 0 expects the type itself, and style 2
        // expects its mirrored counterpart: type 0, TRANS_NONE, expects 2, TRANS_MIRROR, and type
        // 2 expects 0.
        int[][] typeStyleTransform = {{0, 0, 0}, {1, 0, 1}, {2, 0, 2}, {3, 0, 3}, {5, 0, 5}, {6, 0, 6}, {7, 0, 7},
                {0, 2, 2}, {1, 2, 3}, {2, 2, 0}, {3, 2, 1}, {5, 2, 4}, {6, 2, 7}};
        for (int i = 0; i < typeStyleTransform.length; i++) {
            int[] t = typeStyleTransform[i];
            Image expected = Image.createImage(20, 20);
            expected.getGraphics().drawRegion(source, 1, 0, 2, 3, t[2], 10, 10, Graphics.TOP | Graphics.LEFT);
            Image actual = Image.createImage(20, 20);
            Graphics g = actual.getGraphics();
            GfxUtil.drawSpriteTransformed(g, source, 1, 0, 2, 3, 10, 10, t[0], t[1]);
            assertArrayEquals("type " + t[0] + ", style " + t[1], Emulator.pixels(expected), Emulator.pixels(actual));
            assertEquals(20, g.getClipWidth());
        }
    }

    @Test
    public void drawsAWholeImageWithAnAnchorAndARegion() {
        Image sheet = GfxUtil.loadImage("/sheet.png");
        Image image = Image.createImage(200, 80);
        Graphics g = image.getGraphics();
        // Mirrored whole, the sheet's yellow right edge lands at x 10 and its red left edge at 10
        // + 127 = 137.
        GfxUtil.drawImageWithAnchor(g, sheet, 10, 0, Sprite.TRANS_MIRROR, Graphics.TOP | Graphics.LEFT);
        assertEquals(WHITE, Emulator.pixel(image, 9, 0));
        assertEquals(YELLOW, Emulator.pixel(image, 10, 0));
        assertEquals(RED, Emulator.pixel(image, 137, 31));
        assertEquals(WHITE, Emulator.pixel(image, 138, 0));

        // The region 32 to 63, the green cell, fills 10 to 41 by 40 to 71.
        GfxUtil.drawImageRegion(sheet, 32, 0, 32, 32, Sprite.TRANS_NONE, 10, 40, Graphics.TOP | Graphics.LEFT, g);
        assertEquals(GREEN, Emulator.pixel(image, 10, 40));
        assertEquals(GREEN, Emulator.pixel(image, 41, 71));
        assertEquals(WHITE, Emulator.pixel(image, 42, 40));
    }

    @Test
    public void drawNumberCutsEachDigitFromAStripOfTenAndClipsBackToTheScreen() {
        int[] argb = new int[20 * 2]; // ten digits of 2x2, the top row in one colour, the bottom in another
        for (int i = 0; i < argb.length; i++) {
            // i / 20 is the row, with 0x800000 added on the bottom one, and i % 20 / 2 is the
            // digit, giving a blue of digit times 0x10.
            argb[i] = 0xFF000000 | (i / 20) * 0x800000 | (i % 20 / 2) * 0x10;
        }
        Image strip = Image.createRGBImage(argb, 20, 2, false);
        // drawNumber leaves the clip at these screen sizes, which is checked below as 50 by 40.
        GameScreen.screenWidth = 50;
        GameScreen.screenHeight = 40;
        Image image = Image.createImage(50, 40);
        Graphics g = image.getGraphics();

        GfxUtil.drawNumber(g, strip, 305, 0, 0);
        // 305 draws three 2-pixel digits: 3 at 0 to 1, 0 at 2 to 3 and 5 at 4 to 5, with white
        // from 6 onwards.
        assertEquals(0xFF000030, Emulator.pixel(image, 1, 0));
        assertEquals(0xFF000000, Emulator.pixel(image, 2, 0));
        assertEquals(0xFF800050, Emulator.pixel(image, 5, 1));
        assertEquals(WHITE, Emulator.pixel(image, 6, 0));
        assertEquals(50, g.getClipWidth());
        assertEquals(40, g.getClipHeight());

        GfxUtil.drawNumber(g, strip, 123456, 0, 4);
        assertEquals(0xFF000060, Emulator.pixel(image, 11, 4));

        GfxUtil.drawNumberTop(g, strip, 42, 0, 10);
        // drawNumberTop draws only the strip's top row: the 2 at y 10, and white at 11.
        assertEquals(0xFF000020, Emulator.pixel(image, 2, 10));
        assertEquals(WHITE, Emulator.pixel(image, 2, 11));

        GfxUtil.drawNumberBottom(g, strip, 7, 0, 20);
        // drawNumberBottom puts the strip's bottom row at y itself: the 7's bottom colour at 20,
        // and white at 21.
        assertEquals(0xFF800070, Emulator.pixel(image, 0, 20));
        assertEquals(WHITE, Emulator.pixel(image, 0, 21));
    }

    @Test
    public void drawOutlinedStringOutlinesOnlyWhenTheColoursDiffer() {
        Image plain = Image.createImage(40, 30);
        Graphics g = plain.getGraphics();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFF0000);
        g.drawString("8", 10, 5, Graphics.TOP | Graphics.LEFT);

        Image same = Image.createImage(40, 30);
        // With both colours equal, the result matches a plain drawString in the small system font.
        GfxUtil.drawOutlinedString(same.getGraphics(), "8", 10, 5, 0xFF0000, 0xFF0000, Graphics.TOP | Graphics.LEFT);
        assertArrayEquals(Emulator.pixels(plain), Emulator.pixels(same));

        Image outlined = Image.createImage(40, 30);
        GfxUtil.drawOutlinedString(outlined.getGraphics(), "8", 10, 5, 0x0000FF, 0xFF0000, Graphics.TOP | Graphics.LEFT);
        // With different colours some pixels come out blue, which the all-red drawing above cannot
        // produce.
        assertTrue(blueOver(Emulator.pixels(outlined)) > 0);
    }

    private static int blueOver(int[] argb) {
        int count = 0;
        for (int i = 0; i < argb.length; i++) {
            if ((argb[i] & 0xFF) > 0x80 && (argb[i] >> 16 & 0xFF) < 0x80) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void logPrintsTheMessage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GfxUtil.log("Out of Max CD Count !");
        } finally {
            System.setOut(out);
        }
        assertEquals("Out of Max CD Count !", printed.toString().trim());
    }
}
