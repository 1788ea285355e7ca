/*
 * Builds one animation whose frames show each sheet rectangle in turn and centres it by the first
 * rectangle. While the screen is shown, a timer thread advances it with wrap-around and repaints
 * it every 200 ms.
 */
package actionengine;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.GfxUtil;
import unnamed.SpriteSheet;

/**
 * The game's screen: loads the sprite sheet and plays its animation in a loop.
 */
public class GameScreen extends Canvas {

    public static int screenWidth;
    public static int screenHeight;

    private Animation animation;
    private Timer timer;

    public GameScreen() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Must come before the lines below, which read the rects that this load fills.
        GfxUtil.loadTablesWithRects("/sheet.bin");
        SpriteSheet sheet = new SpriteSheet(GfxUtil.loadImage("/sheet.png"), GfxUtil.rects);
        short[] sequence = new short[GfxUtil.rects.length];
        animation = new Animation(sheet, 0, sequence.length, 3);
        for (int i = 0; i < sequence.length; i++) {
            animation.addFrame(0, 0, i, 0);
            sequence[i] = (short) i;
        }
        animation.setSequence(0, sequence);
        // Centres by sprite 0's width and height, so a 32x32 sprite on a 240x320 screen lands at
        // (104, 144).
        animation.setPosition((screenWidth - GfxUtil.rects[0][2]) / 2, (screenHeight - GfxUtil.rects[0][3]) / 2);
    }

    protected void showNotify() { //Play the animation while the screen is shown
        // A fresh Timer is made on each show, since hideNotify cancels the previous one and a
        // cancelled Timer takes no new tasks.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                animation.wrapFrame();
                repaint();
            }
        }, 200, 200);
    }

    protected void hideNotify() {
        timer.cancel();
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        animation.draw(g);
    }
}
