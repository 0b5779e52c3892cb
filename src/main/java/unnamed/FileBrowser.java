/*
 * Screen that lets the user walk through file-system roots and directories and passes a chosen
 * file's URL and size to a subclass through onFileChosen. level tracks the depth. At level 0 the
 * list shows the first count names of entries, and picking one starts a DirectoryLoader thread. At
 * deeper levels the list shows the FileConnection's current directory with a ".." item first.
 * Picking a file closes the screen. Other package classes reach the browser's state through the
 * static accessors.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public abstract class FileBrowser extends BaseScreen implements ListListener, CommandListener2 {
    static {
        CalraRel.classLoaded("ea");
    }

    private static String closeLabel = Strings.lookup("shGUICmdClose");
    private static String titleText = Strings.lookup("shGUIFileChooserTitle");
    private static String accessDeniedMsg = Strings.lookup("shGUIMsgAccessDenied");
    private FileConnection connection;
    private int level = 0;
    /**
     * Room for ten names; rebuildFromEntries shows only the indexes below count.
     */
    private String[] entries = new String[10];
    private int count = 0;
    private Command2 closeCommand = new Command2(this, closeLabel);

    public FileBrowser(Container container) {
        super(container);
        label = titleText;
        listListener = this;
        setListener(this);
        addCommand(closeCommand);
        new LoaderThread(this).start();
    }

    private void rebuildFromEntries() {
        clearItems();
        for (int i = 0; i < count; ++i) {
            addItem(new Entry(entries[i], Theme.rootIcon));
        }
    }

    private void listDirectory() throws IOException {
        Enumeration names = connection.list();
        clearItems();
        addItem(new Entry("..", Theme.upIcon));

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            Image icon = name.endsWith("/") ? Theme.folderIcon : Theme.fileIcon;
            addItem(new Entry(name, icon));
        }

    }

    /**
     * Example: at level 2, picking index 0 (the ".." item) lists the parent and drops level to 1.
     * Picking index 0 again at level 1 bypasses the connection and restores the root list at level
     * 0.
     */
    public final void selectItem(int index) {
        if (level == 0) {
            new DirectoryLoader(this, index).start();
        } else {
            try {
                // At level 1 the parent of the current directory is the root list, which comes
                // from entries rather than from a connection listing.
                if (level == 1 && index == 0) {
                    rebuildFromEntries();
                    level = 0;
                } else {
                    String name = ((Entry) getItem(index)).text;

                    // The connection moves to the picked name before the name is tested, so
                    // getPath, getName and fileSize below describe the picked file.
                    connection.setFileConnection(name);
                    if (!name.endsWith("/") && !name.equals("..")) {
                        onFileChosen("file://"
                                     + connection.getPath() + connection.getName(),
                                     connection.fileSize());
                        Widget2.display.close(this);
                    } else {
                        listDirectory();
                        // Index 0 is always the ".." item that listDirectory adds first, so it
                        // moves up one level and any other directory moves down one.
                        if (index != 0) {
                            ++level;
                        } else {
                            --level;
                        }

                    }
                }
            } catch (Exception e) {
                // level is changed only after listDirectory succeeds, so a failed listing leaves
                // the depth as it was and shows the access-denied message.
                e.printStackTrace();
                Notifier.showError(accessDeniedMsg);
            }

        }
    }

    public final void onCommand(Command2 command) {
        if (command.equals(closeCommand)) {
            Widget2.display.close(this);
        }

    }

    /**
     * Draws the list first, then lets the display draw its overlay on top.
     */
    public final void paint(Graphics graphics, boolean flag) {
        super.paint(graphics, flag);
        Widget2.display.paintOverlay(graphics, flag);
    }

    public final void onShow() {
        Widget2.display.show(this);
    }

    public final void onHide() {
        Widget2.display.close(this);
    }

    protected abstract void onFileChosen(String url, long size);

    // Package-level access to the browser's state
    static String[] getEntries(FileBrowser browser) {
        return browser.entries;
    }

    static int getCount(FileBrowser browser) {
        return browser.count;
    }

    static void setCount(FileBrowser browser, int count) {
        browser.count = count;
    }

    static void rebuildFromEntries(FileBrowser browser) {
        browser.rebuildFromEntries();
    }

    static String getAccessDeniedMsg() {
        return accessDeniedMsg;
    }

    static void setConnection(FileBrowser browser, FileConnection connection) {
        browser.connection = connection;
    }

    static void listDirectory(FileBrowser browser) throws IOException {
        browser.listDirectory();
    }

    static int getLevel(FileBrowser browser) {
        return browser.level;
    }

    static void setLevel(FileBrowser browser, int level) {
        browser.level = level;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ea");
        closeLabel = Strings.lookup("shGUICmdClose");
        titleText = Strings.lookup("shGUIFileChooserTitle");
        accessDeniedMsg = Strings.lookup("shGUIMsgAccessDenied");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
