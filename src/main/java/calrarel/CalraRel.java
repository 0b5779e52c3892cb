package calrarel;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.misc.PublicKeys;

/**
 * The services both MIDlets run on: the registry of loaded classes by key, resources, record
 * stores, key delivery and the first look at every command.
 */
public final class CalraRel {

    public static PrintStream out = System.out;
    /** Keys reported by classLoaded, in the order the classes first reported them. */
    private static final Vector loaded = new Vector();
    /** The MIDlet created last. */
    private static FakeMIDlet midlet;

    private CalraRel() {
    }

    /**
     * Records that the class with this key has run its static initialisation. A key is kept once.
     */
    public static synchronized void classLoaded(String key) {
        if (!loaded.contains(key)) {
            loaded.addElement(key);
        }
    }

    /**
     * A MIDlet created after another one was started in this JVM is a restart: every class that
     * reported itself is cleaned and initialised again through ClassManager, the last loaded
     * first, so that each routine still finds what the classes loaded before it set up. The
     * second start then begins from the same static state as the first.
     */
    static synchronized void midletCreated(FakeMIDlet created) {
        if (midlet != null) {
            for (int i = loaded.size() - 1; i >= 0; i--) {
                String key = (String) loaded.elementAt(i);
                ClassManager.cleanClass(key);
                ClassManager.reinitClass(key);
            }
        }
        midlet = created;
    }

    /**
     * Called first in every commandAction: true when the layer consumed the command. It has no
     * command of its own, so it consumes none.
     */
    public static boolean previewCommandAction(Object listener, Command c, Displayable d) {
        return false;
    }

    /**
     * Opens a resource next to the given class; null when it is missing.
     */
    public static InputStream getResourceAsStream(Class owner, String path, String key) {
        InputStream in = owner.getResourceAsStream(path);
        // A JVM class (ChatScreen passes Object's) sees no MIDlet resources on Java 9+, so the
        // MIDlet's own class loader is asked instead.
        if (in == null && owner.getClassLoader() == null) {
            in = CalraRel.class.getResourceAsStream(path);
        }
        if (in == null) {
            out.println("Resource " + path + " of " + key + " not found");
        }
        return in;
    }

    public static RecordStore openRecordStore(String name, boolean create, String key)
            throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static void deleteRecordStore(String name, String key) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
        canvas.__keyPressed(keyCode);
    }

    public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
        canvas.__keyReleased(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
        canvas.__keyRepeated(keyCode);
    }
}
