package midi;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

/**
 * Plays notes on one channel of the default MIDI synthesizer, with a chosen
 * General MIDI instrument and volume.
 */
public class SimpleSynth {

    /**
     * The General MIDI names of the instruments; instrumentName[i] is program i.
     */
    private static final String[] instrumentName = {
            "Acoustic Grand Piano", "Bright Acoustic Piano", "Electric Grand Piano", "Honky-tonk Piano",
            "Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavinet",
            "Celesta", "Glockenspiel", "Music Box", "Vibraphone",
            "Marimba", "Xylophone", "Tubular Bells", "Dulcimer",
            "Drawbar Organ", "Percussive Organ", "Rock Organ", "Church Organ",
            "Reed Organ", "Accordion", "Harmonica", "Tango Accordion",
            "Acoustic Guitar (nylon)", "Acoustic Guitar (steel)", "Electric Guitar (jazz)", "Electric Guitar (clean)",
            "Electric Guitar (muted)", "Overdriven Guitar", "Distortion Guitar", "Guitar Harmonics",
            "Acoustic Bass", "Electric Bass (finger)", "Electric Bass (pick)", "Fretless Bass",
            "Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2",
            "Violin", "Viola", "Cello", "Contrabass",
            "Tremolo Strings", "Pizzicato Strings", "Orchestral Harp", "Timpani",
            "String Ensemble 1", "String Ensemble 2", "Synth Strings 1", "Synth Strings 2",
            "Choir Aahs", "Voice Oohs", "Synth Voice", "Orchestra Hit",
            "Trumpet", "Trombone", "Tuba", "Muted Trumpet",
            "French Horn", "Brass Section", "Synth Brass 1", "Synth Brass 2",
            "Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax",
            "Oboe", "English Horn", "Bassoon", "Clarinet",
            "Piccolo", "Flute", "Recorder", "Pan Flute",
            "Blown Bottle", "Shakuhachi", "Whistle", "Ocarina",
            "Lead 1 (square)", "Lead 2 (sawtooth)", "Lead 3 (calliope)", "Lead 4 (chiff)",
            "Lead 5 (charang)", "Lead 6 (voice)", "Lead 7 (fifths)", "Lead 8 (bass + lead)",
            "Pad 1 (new age)", "Pad 2 (warm)", "Pad 3 (polysynth)", "Pad 4 (choir)",
            "Pad 5 (bowed)", "Pad 6 (metallic)", "Pad 7 (halo)", "Pad 8 (sweep)",
            "FX 1 (rain)", "FX 2 (soundtrack)", "FX 3 (crystal)", "FX 4 (atmosphere)",
            "FX 5 (brightness)", "FX 6 (goblins)", "FX 7 (echoes)", "FX 8 (sci-fi)",
            "Sitar", "Banjo", "Shamisen", "Koto",
            "Kalimba", "Bagpipe", "Fiddle", "Shanai",
            "Tinkle Bell", "Agogo", "Steel Drums", "Woodblock",
            "Taiko Drum", "Melodic Tom", "Synth Drum", "Reverse Cymbal",
            "Guitar Fret Noise", "Breath Noise", "Seashore", "Bird Tweet",
            "Telephone Ring", "Helicopter", "Applause", "Gunshot"
    };

    private Synthesizer synth;  // The open synthesizer that renders the notes.
    private MidiChannel channel;  // The channel that plays every note.
    /**
     * One flag per MIDI note, 0 to 127, kept only from calls on this object; a second noteOn sets
     * the same flag, and one noteOff clears it.
     */
    private boolean[] noteIsOn = new boolean[128];  // noteIsOn[n] is true while note n is on.
    /**
     * Read at each noteOn as the velocity, so a change reaches only notes started after it.
     */
    private int volume = 80;  // Velocity of the notes, 0-127; 80 is "Normal" in the Volume menu.

    /**
     * Open the default synthesizer and play on its first channel.
     *
     * @throws MidiUnavailableException if no synthesizer can be opened.
     */
    public SimpleSynth() throws MidiUnavailableException {
        synth = MidiSystem.getSynthesizer();
        // The synthesizer renders nothing until it is open; open throws MidiUnavailableException
        // when no device can be claimed, and the constructor passes that on.
        synth.open();
        // Index 0 is MIDI channel 1, which plays melodic programs; in General MIDI the percussion
        // channel is index 9.
        channel = synth.getChannels()[0];
    }

    /**
     * Return the General MIDI name of an instrument.
     *
     * @param program the program number, 0 to 127.
     */
    public static String getNameForInstrument(int program) {
        // The table holds exactly 128 names, so a program outside 0 to 127 throws
        // ArrayIndexOutOfBoundsException.
        return instrumentName[program];
    }

    /**
     * Start playing a note at the current volume.
     */
    public void noteOn(int note) {
        // The note must be 0 to 127, the range of both the MIDI note number and the noteIsOn
        // index.
        channel.noteOn(note, volume);
        noteIsOn[note] = true;
    }

    /**
     * Stop playing a note.
     */
    public void noteOff(int note) {
        channel.noteOff(note);
        noteIsOn[note] = false;
    }

    /**
     * Tell whether a note has been turned on and not yet off.
     */
    public boolean isNoteOn(int note) {
        return noteIsOn[note];
    }

    /**
     * Set the General MIDI program, 0 to 127, that the notes are played with.
     */
    public void setInstrument(int program) {
        // Notes started after this play with the new program; the program is kept on the channel,
        // not per note.
        channel.programChange(program);
    }

    /**
     * Set the volume, 0 to 127, of the notes started after this.
     */
    public void setVolume(int volume) {
        // Stored as given, with no clamp, so callers keep it within 0 to 127.
        this.volume = volume;
    }

    /**
     * Return the volume, 0 to 127, that notes are played at.
     */
    public int getVolume() {
        return volume;
    }

}
