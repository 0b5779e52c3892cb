/*
 * File-system stand-in (stubs/files): the phone's memory card as JSR-75 (FileConnection) shows it,
 * over MicroEmulator 2.0.4's microemu-jsr-75. That one serves the folders under
 * <user.home>/.microemulator/filesystem (roots c/ and e/), but its setFileConnection does nothing
 * and its list() answers a folder it can't read with no entries. This hands its connections out
 * behind ones that setFileConnection moves to a file or folder in the current folder (".." the
 * folder above) and that refuse a folder that can't be read (setFileConnection, list()), as JSR-75
 * says. The emulator takes it in place of org.microemu.cldc.file.FileSystem:
 *     --impl standin.FileSystemStandIn
 */
package standin;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.cldc.file.FileSystem;
import org.microemu.cldc.file.FileSystemRegistryDelegate;
import org.microemu.cldc.file.FileSystemRegistryImpl;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public class FileSystemStandIn extends FileSystem {

    /** The emulator's own file connections, on the default roots. */
    private final org.microemu.cldc.file.Connection files = new org.microemu.cldc.file.Connection();
    /** The connections handed out and not closed yet. */
    private final Vector<Moving> open = new Vector<>();

    /** Serves "file://" and the roots, and sets the property that tells MIDlets the API is there. */
    public void registerImplementation(Map params) {
        ImplFactory.registerGCF("file", new ConnectorAdapter() {
            public Connection open(String url, int mode, boolean timeouts) throws IOException {
                Moving moving = new Moving(url, mode);
                open.add(moving);
                return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
                        new Class[] {FileConnection.class}, moving);
            }
        });
        ImplFactory.register(FileSystemRegistryDelegate.class, new FileSystemRegistryImpl(null, null));
        System.setProperty(detectionProperty, "1.0");
    }

    /** Closes what the MIDlet left open. */
    public void notifyMIDletDestroyed() {
        while (!open.isEmpty()) {
            open.firstElement().close();
        }
    }

    /** One FileConnection: the emulator's connection to where it is now. */
    private final class Moving implements InvocationHandler {
        private final int mode;
        private FileConnection at;

        Moving(String url, int mode) throws IOException {
            this.mode = mode;
            this.at = (FileConnection) files.openConnection(url, mode, false);
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "setFileConnection":
                    moveTo((String) args[0]);
                    return null;
                case "list":
                    if (!at.canRead()) {
                        throw new IOException(at.getURL() + " can't be read");
                    }
                    break;
                case "close":
                    close();
                    return null;
                default:
                    break;
            }
            try {
                return method.invoke(at, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        private void moveTo(String name) throws IOException {
            String url = at.getURL();
            if (!at.isDirectory()) {
                throw new IOException(url + " is not a folder");
            }
            if (name.equals("..")) {
                if (at.getName().length() == 0) {
                    throw new IOException(url + " is a root");
                }
                url = url.substring(0, url.lastIndexOf('/', url.length() - 2) + 1);
            } else {
                url += name;
            }
            FileConnection next = (FileConnection) files.openConnection(url, mode, false);
            if (!next.exists()) {
                next.close();
                throw new IllegalArgumentException(name + " is not in " + at.getURL());
            }
            if (next.isDirectory() && !next.canRead()) {
                next.close();
                throw new IOException(url + " can't be read");
            }
            at.close();
            at = next;
        }

        void close() {
            open.remove(this);
            try {
                at.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
