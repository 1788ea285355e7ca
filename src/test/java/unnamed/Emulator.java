package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet once in MicroEmulator, as org.microemu.app.Headless runs it;
 * the device that this sets up serves Font, Image and Graphics in every test.
 */
public final class Emulator {

    /**
     * Shared by every test in the JVM, so the MIDlet starts only once.
     */
    private static Displayable current;

    public static synchronized Displayable start() throws InterruptedException {
        // Only the first call runs the MIDlet; later calls return the screen found then.
        if (current == null) {
            Headless.main(new String[] {"actionengine.GameMIDlet"});
        }
        // Up to 100 waits of 50 ms, about 5 s; null comes back if nothing was shown by then.
        for (int wait = 0; current == null && wait < 100; wait++) { // setCurrent takes effect on the event thread
            Thread.sleep(50);
            current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        return current;
    }

    public static int[] pixels(Image image) {
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }

    public static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        // One ARGB pixel at (x, y); a point outside the image throws.
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }
}
