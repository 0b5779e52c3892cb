/*
 * Camera stand-in (stubs/camera): MMAPI's Manager for the emulator. MicroEmulator 2.0.4's own
 * Manager plays sounds and tones but answers createPlayer(locator) with null: it has no camera.
 * This one, built from stubs/camera ahead of the emulator's on the class path, makes the same
 * sound players and tones the emulator's does and answers "capture://video" with CapturePlayer.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final String[] SAMPLED = {"audio/x-wav", "audio/basic", "audio/mpeg"};
    private static final String MIDI = "audio/midi";
    private static final String CAPTURE = "capture://video";
    private static final String[] PICTURES = {"image/jpeg", "image/png"};

    private static final PCTone tone = new PCTone();

    /** The content types a protocol plays (null: all): the camera's pictures for "capture". */
    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null) {
            return new String[] {SAMPLED[0], SAMPLED[1], SAMPLED[2], MIDI, PICTURES[0], PICTURES[1]};
        }
        return protocol.equals("capture") ? (String[]) PICTURES.clone() : new String[0];
    }

    /** The locator protocols: "capture", the camera's; sounds come only from streams. */
    public static String[] getSupportedProtocols(String contentType) {
        return contentType == null || contentType.startsWith("image/") ? new String[] {"capture"} : new String[0];
    }

    /** The camera for "capture://video" (parameters after '?' are taken as they come). */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.equals(CAPTURE) || locator.startsWith(CAPTURE + "?")) {
            return new CapturePlayer();
        }
        throw new MediaException("No player for " + locator);
    }

    /** A sampled or MIDI sound player, as the emulator makes them. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        for (int i = 0; i < SAMPLED.length; i++) {
            if (SAMPLED[i].equals(type)) {
                SampledAudioPlayer player = new SampledAudioPlayer();
                player.open(stream, type);
                MIDletBridge.addMediaPlayer(player);
                return player;
            }
        }
        if (MIDI.equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        throw new MediaException("No player for " + type);
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        tone.play(note, duration, volume);
    }
}
