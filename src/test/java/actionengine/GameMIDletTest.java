/*
 * Starts the MIDlet in MicroEmulator and checks that the current screen is a GameScreen. It then
 * paints the screen every 50 ms and watches the centre pixel cycle through the sheet's four cells
 * and back to the first.
 */
package actionengine;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.Emulator;

public class GameMIDletTest {

    @Test
    public void startShowsGameScreenPlayingTheSheetInALoop() throws Exception {
        Displayable screen = Emulator.start();
        assertEquals(GameScreen.class.getName(), screen.getClass().getName());

        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Image shot = Image.createImage(screen.getWidth(), screen.getHeight());
        Set<Integer> colours = new HashSet<Integer>();
        int changes = 0;
        int last = 0;
        // Stops at five changes or 60 samples; last starts at 0, which no opaque pixel equals, so
        // the first sample counts as a change.
        for (int i = 0; i < 60 && changes < 5; i++) {
            display.paint(shot.getGraphics());
            int colour = Emulator.pixel(shot, shot.getWidth() / 2, shot.getHeight() / 2);
            colours.add(Integer.valueOf(colour));
            if (colour != last) {
                changes++;
            }
            last = colour;
            Thread.sleep(50);
        }
        assertEquals("the four cells of the sheet", 4, colours.size());
        assertEquals("the first cell, the other three, then the first again", 5, changes);
    }
}
