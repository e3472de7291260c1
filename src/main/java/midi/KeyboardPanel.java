package midi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * This panel simply displays a piano-like keyboard.  The preferred size of the panel
 * is 800-by-300 pixels, and the drawing is scaled to the actual size.  There are
 * 15 white keys and 10 black keys.
 */
public class KeyboardPanel extends JPanel {

    /**
     * Create a 800-by-300 panel displaying a keboard.  There are 15 white
     * keys and 10 black keys.
     */
    public KeyboardPanel() {
        // All key rectangles are in this 800-by-300 design space. Drawing and hit testing scale
        // from the actual size.
        setPreferredSize(new Dimension(800,300));
        whiteKeyNumber = new int[] { // MIDI numbers for the white keys.
                48, 50, 52, 53, 55, 57, 59, 60, 62, 64, 65, 67, 69, 71, 72
        };
        blackKeyNumber = new int[] { // MIDI numbers for the black keys.
                49, 51, 54, 56, 58, 61, 63, 66, 68, 70
        };
        whiteKeyRect = new Rectangle[15];
        blackKeyRect = new Rectangle[10];
        // White key i spans x = 25+50i to 75+50i. For example, i = 14 spans 725 to 775, which
        // matches the fill in paintComponent.
        for (int i = 0; i < 15; i++)
            whiteKeyRect[i] = new Rectangle(25 + 50*i,25,50,250);
        // Each black key is 40 wide and centered on a boundary between white keys. For example,
        // the boundary at 75 gives 55 to 95. The boundaries at 175, 375, and 525 have no black
        // key.
        blackKeyRect[0] = new Rectangle(55,25,40,150);
        blackKeyRect[1] = new Rectangle(105,25,40,150);
        blackKeyRect[2] = new Rectangle(205,25,40,150);
        blackKeyRect[3] = new Rectangle(255,25,40,150);
        blackKeyRect[4] = new Rectangle(305,25,40,150);
        blackKeyRect[5] = new Rectangle(405,25,40,150);
        blackKeyRect[6] = new Rectangle(455,25,40,150);
        blackKeyRect[7] = new Rectangle(555,25,40,150);
        blackKeyRect[8] = new Rectangle(605,25,40,150);
        blackKeyRect[9] = new Rectangle(655,25,40,150);
    }

    private Rectangle[] whiteKeyRect;  // whiteKeyRect[i] holds the rect for whiteKeyNumber[i].
    private Rectangle[] blackKeyRect; // blackKeyRect[i] holds the rect for blackKeyNumber[i]
    private int[] whiteKeyNumber;
    private int[] blackKeyNumber;

    /**
     * Get the MIDI note number for the key that contains the point (x,y), if
     * any.  If (x,y) is not contained in any key, then -1 is returned.  Note
     * that black keys are tested before white keys, since the black keys lie
     * on top of the white keys.
     */
    public int noteFromCoords(int x, int y) {
        // The mouse position is mapped back into design space. For example, with width 1600, x =
        // 200 becomes 100.
        if (getWidth() != 800)
            x = (int)Math.round(800.0/getWidth()*x);
        if (getHeight() != 300)
            y = (int)Math.round(300.0/getHeight()*y);
        // Black keys are tested first because they lie over the white keys.
        for (int i = 0; i < blackKeyRect.length; i++) {
            Rectangle r = blackKeyRect[i];
            // The tests are strict, so points on a key's edge match no key and can return -1.
            if (x > r.x && x < r.x+r.width && y > r.y && y < r.y+r.height)
                return blackKeyNumber[i];
        }
        for (int i = 0; i < whiteKeyRect.length; i++) {
            Rectangle r = whiteKeyRect[i];
            if (x > r.x && x < r.x+r.width && y > r.y && y < r.y+r.height)
                return whiteKeyNumber[i];
        }
        return -1;
    }

    /**
     * Draw the background and then the keys of the keyboard in the panel,
     * scaled to the size of the panel.
     */
    protected void paintComponent(Graphics g) {
        g.setColor(new Color(200, 230, 255));
        g.fillRect(0,0,getWidth(),getHeight());
        // After scaling, every coordinate below is in the 800-by-300 design space.
        if (getWidth() != 800 || getHeight() != 300) {
            Graphics2D g2 = (Graphics2D)g;
            g2.scale(getWidth() / 800.0, getHeight() / 300.0);
        }
        g.setColor(Color.WHITE);
        // This single white fill and the outlines form the white keys. The black keys are filled
        // last so that they cover the white ones.
        g.fillRect(25,25,750,250);
        g.setColor(Color.BLACK);
        g.drawLine(25,25,775,25);
        g.drawLine(25,275,775,275);
        for (int i = 0; i < 15; i++) {
            Rectangle r = whiteKeyRect[i];
            g.drawRect(r.x, r.y, r.width, r.height);
        }
        g.setColor(Color.BLACK);
        for (int i = 0; i < 10; i++) {
            Rectangle r = blackKeyRect[i];
            g.fillRect(r.x, r.y, r.width, r.height);
        }

    } // end paintComponent()

} // end class KeyboardPanel
