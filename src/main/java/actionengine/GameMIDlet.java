/*
 * Entry point: each startApp call puts a new GameScreen on the MIDlet's display, while pausing and
 * destroying do nothing.
 */
package actionengine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the GameScreen.
 */
public class GameMIDlet extends MIDlet {

    protected void startApp() {
        Display.getDisplay(this).setCurrent(new GameScreen());
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
