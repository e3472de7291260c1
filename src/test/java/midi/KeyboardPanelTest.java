package midi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The hit-testing rules that playing with the mouse rests on.
 */
public class KeyboardPanelTest {

    @Test
    public void blackKeysBeforeWhiteScaledToSizeAndNoneOffTheKeys() {
        KeyboardPanel keyboard = new KeyboardPanel();
        keyboard.setSize(800, 300);
        // At 800 wide, x 75 is the edge between white keys 48 and 50.
        assertEquals(49, keyboard.noteFromCoords(75, 100));  // black key over two white ones
        assertEquals(48, keyboard.noteFromCoords(75 - 1, 200));
        assertEquals(50, keyboard.noteFromCoords(75 + 1, 200));
        assertEquals(52, keyboard.noteFromCoords(175 - 10, 100));  // no black key at 175
        assertEquals(-1, keyboard.noteFromCoords(10, 100));
        assertEquals(-1, keyboard.noteFromCoords(400, 290));
        assertEquals(-1, keyboard.noteFromCoords(75, 200));  // the edge between two white keys
        keyboard.setSize(1600, 150);
        // At 1600 by 150 the same point doubles in x and halves in y: 75, 100 becomes 150, 50.
        assertEquals(49, keyboard.noteFromCoords(150, 50));
        assertEquals(72, keyboard.noteFromCoords(1500, 130));
        assertEquals(-1, keyboard.noteFromCoords(800, 10));
    }

}
