import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.sound.midi.Synthesizer;
import javax.sound.midi.VoiceStatus;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import midi.KeyboardPanel;
import midi.SimpleSynth;

/**
 * The jobs of the keyboard, through its own listeners and a real synthesizer that renders to the
 * sound card's stand-in.
 */
public class MidiKeyboardCompleteTest {

    private MidiKeyboardComplete panel;
    private KeyboardPanel keyboard;
    private JLabel message;
    private JMenuBar menuBar;
    private SimpleSynth midi;
    private Synthesizer synth;

    /**
     * Build the panel and its menu bar as main does.
     */
    @Before
    public void start() throws Exception {
        panel = new MidiKeyboardComplete();
        // createMenuBar is private, so it is reached by reflection; the menus exist only after
        // this call, and menu() depends on them.
        Method createMenuBar = MidiKeyboardComplete.class.getDeclaredMethod("createMenuBar");
        createMenuBar.setAccessible(true);
        menuBar = (JMenuBar) createMenuBar.invoke(panel);
        // The panel holds the keyboard at index 0 and the message label at index 1; another order
        // makes these casts fail.
        keyboard = (KeyboardPanel) panel.getComponent(0);
        message = (JLabel) panel.getComponent(1);
        // Hit-testing scales to the size, and a panel never laid out has none; every coordinate
        // below assumes 800 by 300.
        keyboard.setSize(800, 300);
        midi = (SimpleSynth) read(panel, "midi");
        synth = (Synthesizer) read(midi, "synth");
    }

    @After
    public void stop() {
        // start opens a new synthesizer for each test, so each is closed here.
        synth.close();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses.
     */
    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void mouse(int id, int x, int y, int modifiers) {
        keyboard.dispatchEvent(new MouseEvent(keyboard, id, 0, modifiers, x, y, 1, false));
    }

    /**
     * Hand a key event to the panel's key listeners, as the focus manager would with the panel
     * focused; with no display here nothing has focus.
     */
    private void key(int id, int code, int modifiers) {
        // Only the key code is set, and only pressed and released reach the listeners; no typed
        // event is sent.
        KeyEvent event = new KeyEvent(panel, id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : panel.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED)
                listener.keyPressed(event);
            else
                listener.keyReleased(event);
        }
    }

    /**
     * A text that matches no item clicks nothing, so a misspelt name shows up only in the
     * assertions after it.
     */
    private void menu(int index, String text) {
        JMenu menu = menuBar.getMenu(index);
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i).getText().equals(text))
                menu.getItem(i).doClick(0);
    }

    /**
     * The voices that the synthesizer is rendering for a note.
     */
    private VoiceStatus[] voices(int note) {
        // A note may be rendered by several voices, so tests compare counts instead of expecting
        // exactly one.
        return Arrays.stream(synth.getVoiceStatus())
                .filter(v -> v.active && v.note == note).toArray(VoiceStatus[]::new);
    }

    /**
     * True when the note is on and the synthesizer is rendering it.
     */
    private boolean sounding(int note) {
        // The flag alone does not show that sound is rendered, so both are checked.
        return midi.isNoteOn(note) && voices(note).length > 0;
    }

    /**
     * Count the runs of a colour, ten pixels or wider, along row y of the painted keyboard.
     */
    private static int runs(BufferedImage image, int y, int rgb) {
        int count = 0;
        int length = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            // The mask drops the alpha byte. Any other colour resets the run, and counting at
            // exactly 10 counts each run once: a 40-pixel white run adds 1.
            length = (image.getRGB(x, y) & 0xFFFFFF) == rgb ? length + 1 : 0;
            if (length == 10)
                count++;
        }
        return count;
    }

    @Test
    public void startShowsKeyboardMessageAndMenus() {
        assertEquals("Welcome to my Midi Keyboard. Current instrument is Piano.", message.getText());
        assertEquals("Instrument", menuBar.getMenu(0).getText());
        assertEquals("Volume", menuBar.getMenu(1).getText());
        BufferedImage image = new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB);
        keyboard.paint(image.getGraphics());
        // 15 white keys; 10 black keys at row 100.
        assertEquals(15, runs(image, 250, 0xFFFFFF));  // below the black keys
        assertEquals(10, runs(image, 100, 0x000000));
    }

    @Test
    public void mousePlaysDragsAndReleases() throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, 100, 200, 0);
        assertTrue(sounding(50));
        mouse(MouseEvent.MOUSE_DRAGGED, 75, 100, 0);
        assertTrue(sounding(49));
        assertFalse(midi.isNoteOn(50));
        mouse(MouseEvent.MOUSE_RELEASED, 75, 100, 0);
        assertFalse(midi.isNoteOn(49));
        // Voices fade out after noteOff, so they are given time to end before none are expected.
        Thread.sleep(300);
        assertEquals(0, voices(49).length);
    }

    @Test
    public void computerKeysPlayTheFirstTwelveWhiteKeysOnce() throws Exception {
        int[] codes = { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5,
                KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0,
                KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS };
        // The first twelve white keys from note 48: whole and half steps, 48, 50, 52, 53 and on.
        int[] notes = { 48, 50, 52, 53, 55, 57, 59, 60, 62, 64, 65, 67 };
        for (int i = 0; i < codes.length; i++) {
            key(KeyEvent.KEY_PRESSED, codes[i], 0);
            assertTrue(sounding(notes[i]));
            int voicesOfOnePress = voices(notes[i]).length;
            // The repeat must not start another voice.
            key(KeyEvent.KEY_PRESSED, codes[i], 0);  // a held key repeats its press
            assertEquals(voicesOfOnePress, voices(notes[i]).length);
            key(KeyEvent.KEY_RELEASED, codes[i], 0);
            assertFalse(midi.isNoteOn(notes[i]));
        }
    }

    @Test
    public void octaveShiftsAndTheirRelease() throws Exception {
        // Shift at the press raises by 24 and is kept through the drag: x 150 is note 52, heard as
        // 76.
        mouse(MouseEvent.MOUSE_PRESSED, 100, 200, InputEvent.SHIFT_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, 150, 200, 0);  // shift let go during the drag
        assertTrue(sounding(52 + 24));
        mouse(MouseEvent.MOUSE_RELEASED, 150, 200, 0);
        mouse(MouseEvent.MOUSE_PRESSED, 100, 200, InputEvent.ALT_DOWN_MASK);
        assertTrue(sounding(50 - 24));
        mouse(MouseEvent.MOUSE_RELEASED, 100, 200, 0);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_1, InputEvent.META_DOWN_MASK);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_2, InputEvent.ALT_DOWN_MASK);
        assertTrue(sounding(48 + 24));
        assertTrue(sounding(50 - 24));
        // The release turns off the shifted notes even with no modifiers, so the note chosen at
        // the press is the one turned off.
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_1, 0);  // modifiers let go first
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_2, 0);
        assertFalse(midi.isNoteOn(48 + 24));
        assertFalse(midi.isNoteOn(50 - 24));
    }

    @Test
    public void menuAndLettersChooseTheInstrument() throws Exception {
        String[] names = { "Acoustic Grand Piano", "Xylophone", "Church Organ", "Acoustic Guitar (nylon)",
                "Trumpet", "Timpani" };
        int[] programs = { 0, 13, 19, 24, 56, 47 };
        for (int i = 0; i < names.length; i++) {
            menu(0, names[i]);
            assertEquals("Current Instrument is " + names[i], message.getText());
            mouse(MouseEvent.MOUSE_PRESSED, 100, 200, 0);
            assertEquals(programs[i], voices(50)[0].program);
            mouse(MouseEvent.MOUSE_RELEASED, 100, 200, 0);
            // The previous voice must end so that voices(50)[0] belongs to the next press.
            Thread.sleep(300);
        }
        // Steel Drums is program 114.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_D, 0);
        assertEquals("Current Instrument is Steel Drums", message.getText());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_1, 0);
        assertEquals(114, voices(48)[0].program);
    }

    @Test
    public void volumeMenuSetsHowLoudNotesSound() throws Exception {
        String[] names = { "Very Soft", "Softer", "Soft", "Normal", "Loud", "Loudest" };
        int[] levels = { 30, 45, 60, 80, 105, 127 };
        for (int i = 0; i < names.length; i++) {
            menu(1, names[i]);
            assertEquals("Volume level changed to " + levels[i], message.getText());
            assertEquals(levels[i], midi.getVolume());
        }
        // An organ note holds its level while held, so the two levels stay comparable. Note 48
        // starts at Loudest, 127, and note 55 at Very Soft, 30.
        menu(0, "Church Organ");  // a held organ note keeps its level
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_1, 0);
        menu(1, "Very Soft");
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_5, 0);
        Thread.sleep(200);  // the levels are read as the notes are rendered
        assertTrue(voices(48)[0].volume > 2 * voices(55)[0].volume);
    }

    @Test
    public void arrowsChangeVolumeByTenWithinCapAndFloor() {
        menu(1, "Loud");
        // From Loud, 105: up by 10 to 115 and 125, then capped at 127.
        int[] up = { 115, 125, 127, 127 };
        for (int level : up) {
            key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, 0);
            assertEquals("Volume increased to " + level, message.getText());
            assertEquals(level, midi.getVolume());
        }
        menu(1, "Softer");
        // From Softer, 45: down to 35, then 25 is held at the floor of 30.
        int[] down = { 35, 30, 30 };
        for (int level : down) {
            key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, 0);
            assertEquals("Volume decreased to " + level, message.getText());
            assertEquals(level, midi.getVolume());
        }
    }

    /**
     * Build the panel alone, as main does after making the window, for the test with no sound
     * device: with no display here, main would stop at the window before it.
     */
    public static void main(String[] args) {
        // The entry point of the child process started by noSoundDeviceShowsTheDialogAndExits.
        new MidiKeyboardComplete();
    }

    /**
     * With no sound device to open, the program asks for its dialog and exits with status 1. With
     * no display here the dialog itself cannot open, and its stack trace shows that it was asked for.
     */
    @Test
    public void noSoundDeviceShowsTheDialogAndExits() throws Exception {
        // Both code sources go on the child's class path, so it finds the panel and this class's
        // main.
        String classPath = new File(MidiKeyboardComplete.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI()) + File.pathSeparator + new File(getClass().getProtectionDomain()
                .getCodeSource().getLocation().toURI());
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", classPath, "MidiKeyboardCompleteTest");
        builder.environment().put("ALSA_CONFIG_PATH", "/dev/null");  // no sound device at all
        builder.redirectErrorStream(true);
        Process program = builder.start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String output = new String(program.getInputStream().readAllBytes());
        assertEquals(1, program.waitFor());
        assertTrue(output, output.contains("JOptionPane.showMessageDialog"));
    }

}
