import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import midi.KeyboardPanel;
import midi.SimpleSynth;

/**
 * A MIDI keyboard that can be played using the computer keyboard and/or mouse.
 */
public class MidiKeyboardComplete extends JPanel
        implements ActionListener, MouseListener, MouseMotionListener, KeyListener {


    /**
     * Create the window showing the keyboard.
     */
    public static void main(String[] args) {
        JFrame window = new JFrame("Midi Keyboard");
        MidiKeyboardComplete panel = new MidiKeyboardComplete();
        window.setContentPane(panel);
        window.setJMenuBar(panel.createMenuBar());
        window.pack();
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setLocation(100, 80);
        window.setVisible(true);
        // The key listener is on this panel, so it needs focus to hear keys. The request comes
        // after setVisible because a component that is not yet shown cannot take focus.
        panel.requestFocus();
    }


    private SimpleSynth midi; // For playing sounds.
    private KeyboardPanel keyboard; // The panel that displays the keyboard.
    private JLabel message; // Displays messages at the bottom of the window.

    public MidiKeyboardComplete() {
        // If no synthesizer can be opened, the program exits with status 1 before any of the
        // window's contents are built.
        try {
            midi = new SimpleSynth();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,"Sorry, midi is not available.");
            System.exit(1);
        }
        keyboard = new KeyboardPanel();
        message = new JLabel("Welcome to my Midi Keyboard. Current instrument is Piano."); // Initial message.
        message.setBorder(BorderFactory.createEmptyBorder(3,5,3,5)); // A little extra space around the message.
        message.setBackground(Color.WHITE);
        // A JLabel is not opaque by default, and its white background would not be painted without
        // this.
        message.setOpaque(true);
        setBackground(Color.DARK_GRAY);
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 3));
        setLayout(new BorderLayout(3,3));
        add(keyboard, BorderLayout.CENTER);
        add(message, BorderLayout.SOUTH);
        addKeyListener(this);
        keyboard.addMouseListener(this);
        keyboard.addMouseMotionListener(this);
    }

    /**
     * Create the menu bar.  This is called only once.  The menu items are
     * the names of instruments (for the "Instrument" menu) and volume levels (for the "Volume" menu).
     */
    private JMenuBar createMenuBar() {
        JMenuBar menubar = new JMenuBar();
        JMenu instrumentMenu = new JMenu("Instrument");
        String[] instName = {
                "Acoustic Grand Piano",
                "Xylophone",
                "Church Organ",
                "Acoustic Guitar (nylon)",
                "Trumpet",
                "Timpani"
        };
        for (int i = 0; i < instName.length; i++)
            instrumentMenu.add(makeMenuItem(instName[i]));
        menubar.add(instrumentMenu);
        JMenu volumeMenu = new JMenu("Volume");
        String[] volName = {
                "Very Soft",  // 30
                "Softer",     // 45
                "Soft",       // 60
                "Normal",     // 80
                "Loud",       // 105
                "Loudest"     // 127
        };
        for (String name : volName)
            volumeMenu.add(makeMenuItem(name));
        menubar.add(volumeMenu);
        return menubar;
    }

    /**
     * Make a JMenuItem with the command and text equal to the specified String, and with
     * this panel registered as an ActionListener for the menu item.
     */
    private JMenuItem makeMenuItem(String name) {
        JMenuItem item = new JMenuItem(name);
        item.addActionListener(this);
        return item;
    }

    /**
     * Called when the user makes a selection from the "Instrument" and "Volume"
     * menus, which are named as specified in the createMenuBar() method.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // The cases must match the menu item text in createMenuBar exactly. Any other command
        // string is ignored.
        switch (cmd) {
            case "Acoustic Grand Piano" -> setInstrument(0);
            case "Xylophone" -> setInstrument(13);
            case "Church Organ" -> setInstrument(19);
            case "Acoustic Guitar (nylon)" -> setInstrument(24);
            case "Trumpet" -> setInstrument(56);
            case "Timpani" -> setInstrument(47);
            case "Very Soft" -> setVolume(30);
            case "Softer" -> setVolume(45);
            case "Soft" -> setVolume(60);
            case "Normal" -> setVolume(80);
            case "Loud" -> setVolume(105);
            case "Loudest" -> setVolume(127);
        }
    }

    private void setInstrument(int instrument) {
        message.setText("Current Instrument is " + SimpleSynth.getNameForInstrument(instrument));
        midi.setInstrument(instrument);
    }

    private void setVolume(int volume) {
        message.setText( "Volume level changed to " + volume );
        midi.setVolume(volume);
    }

    /**
     * This must stay in step with the white key numbers in KeyboardPanel, so that typed notes
     * match the keys drawn.
     */
    int[] whiteKeyNumber = { 48, 50, 52, 53, 55, 57, 59, 60, 62, 64, 65, 67, 69, 71, 72 };

    /**
     * Instrument numbers selected by typing the letters A to Z on the computer keyboard.
     */
    int[] instrumentForChar = { // choice of instrument, if key is a letter a to z
        21,  // 'a'
        68,  // 'b'
        76,  // 'c'
        114, // 'd'
        69,  // 'e'
        73,  // 'f'
        24,  // 'g', guitar
        46,  // 'h'
        47,  // 'i', timpani
        105, // 'j'
        9,   // 'k'
        26,  // 'l'
        22,  // 'm'
        45,  // 'n'
        19,  // 'o', organ
        0,   // 'p', piano
        57,  // 'q'
        6,   // 'r'
        65,  // 's'
        56,  // 't', trumpet
        123, // 'u'
        40,  // 'v'
        78,  // 'w'
        13,  // 'x', xylophone
        115, // 'y'
        109, // 'z'
    };

    /**
     * The currentMouseNote variable is -1 when the mouse is not playing any key.
     * When the mouse is pressed on a key, it gives the MIDI number of the note
     * being played.  The high and low variables record the modifier keys that
     * were down when the mouse was pressed.
     */
    private int currentMouseNote = -1; // Note being played by mouse click, or -1 if none.

    private boolean high;  // True if shift key (or meta key) was down when mouse was pressed on a key.
    private boolean low;   // True if alt key was down when mouse was pressed on a key.

    /**
     * Handle a key press on the computer keybard.  The keys 1 through 9, 0, -, and = are
     * turned into notes.  Uses the shift (or meta) key for high notes and the alt key for
     * low notes.  The up and down arrow keys change the volume, and the letters A to Z
     * change the instrument.
     */
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_UP) {
            int v = midi.getVolume();
            // Each press raises the volume by 10, capped at 127. For example, 120 becomes 127.
            v = Math.min(v + 10, 127);
            message.setText("Volume increased to " + v);
            midi.setVolume(v);
        }
        else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
            int v = midi.getVolume();
            // Each press lowers the volume by 10, with a floor of 30, the "Very Soft" menu level.
            // For example, 35 becomes 30.
            v = Math.max(v - 10, 30);
            message.setText("Volume decreased to " + v);
            midi.setVolume(v);
        }
        else {
            int note = keyToNote(evt.getKeyCode());
            if (note >= 0) {
                if (evt.isShiftDown() || evt.isMetaDown())
                    note += 24;
                else if (evt.isAltDown())
                    note -= 24;
                // A held key sends repeated key presses. Without this check, the note would
                // restart on every repeat.
                if (midi.isNoteOn(note))
                    return;
                midi.noteOn(note);
            }
            else if (evt.getKeyCode() >= KeyEvent.VK_A && evt.getKeyCode() <= KeyEvent.VK_Z) {
                // VK_A to VK_Z are consecutive, so this gives index 0 to 25.
                int inst = instrumentForChar[evt.getKeyCode() - KeyEvent.VK_A];
                setInstrument(inst);
            }
        }
    }

    /**
     * Handle key release events on the computer keyboard.  When a key is released, turn off
     * the corresponding note.
     */
    public void keyReleased(KeyEvent evt) {
        // The modifier keys may have changed since the press, so all three octaves of the note are
        // turned off.
        int note = keyToNote(evt.getKeyCode());
        if (note >= 0) {
            midi.noteOff(note);
            midi.noteOff(note + 24);
            midi.noteOff(note - 24);
        }
    }

    /**
     * Get the MIDI note number that corresponds to a given keycode.
     *
     * @param code the computer keyboard's code for some key.
     * @return the note number for the corresponding note, or -1 if the key
     * does not correspond to any note.
     */
    private int keyToNote(int code) {
        // Keys 1 to 9 give white keys 0 to 8, and 0, -, and = give 9 to 11. For example, VK_5
        // gives index 4, which is note 55. The top three white keys cannot be reached from the
        // keyboard.
        if (code == KeyEvent.VK_0)
            return whiteKeyNumber[9];
        else if (code == KeyEvent.VK_MINUS)
            return whiteKeyNumber[10];
        else if (code == KeyEvent.VK_EQUALS)
            return whiteKeyNumber[11];
        else if (code >= KeyEvent.VK_1 && code <= KeyEvent.VK_9)
            return whiteKeyNumber[code - KeyEvent.VK_1];
        else
            return -1;
    }

    /**
     * currentMouseNote is -1 or the note now sounding. The old note is turned off before it is
     * replaced, so no note is left on.
     */
    private void changeMouseNote(int note) {
        // This is called by mousePressed and mouseDragged to change
        // the note that is currently being played by the mouse.
        if (currentMouseNote == note)
            return;  // Don't do anything if the mouse is still on the same note.
        if (currentMouseNote >= 0)
            midi.noteOff(currentMouseNote);
        currentMouseNote = note;
        if (currentMouseNote >= 0)
            midi.noteOn(currentMouseNote);
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
        int note = keyboard.noteFromCoords(evt.getX(), evt.getY());
        // The modifiers are recorded at a press on a key so that a drag keeps the same octave
        // shift, even if shift or alt is released during the drag. Every press clears them first.
        low = false;
        high = false;
        if (note != -1) {
            // The mouse was pressed on a key, start playing that note.
            //   If the shift or meta key was down, raise the note by two
            //   octaves; if the alt key was down, lower it by two octaves.
            if (evt.isMetaDown() || evt.isShiftDown()) {
                note += 24;
                high = true;
            } else if (evt.isAltDown()) {
                note -= 24;
                low = true;
            }
            changeMouseNote(note);
        }
    }

    public void mouseDragged(MouseEvent evt) {
        int note = keyboard.noteFromCoords(evt.getX(), evt.getY());
        // When the drag leaves the keys, the current note keeps sounding. Only mouseReleased stops
        // it.
        if (note != -1) {
            if (high)
                note += 24;
            else if (low)
                note -= 24;
            changeMouseNote(note);
        }
    }

    public void mouseReleased(MouseEvent evt) {
        // Calling with -1 turns off any note held by the mouse and leaves nothing playing.
        changeMouseNote(-1);
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseMoved(MouseEvent evt) {
    }

} // end class MidiKeyboardComplete
