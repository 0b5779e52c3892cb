package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * One row of a chat: a "(time) sender" heading over the text and smiley images of one or more
 * messages, word-wrapped, with an optional avatar on the left.
 */
public final class MessageItem extends Widget2 {
    static {
        CalraRel.classLoaded("cx");
    }

    private final String title;
    /** 0 received, 1 sent. */
    private final int type;
    /** The content in order: String runs with their colour in runColors, and Image runs. */
    private final Vector runs = new Vector();
    private final Vector runColors = new Vector();
    private Image avatar;
    private boolean avatarVisible = true;
    private int minHeight;

    /** Laid-out pieces (a String or an Image each) and, per piece, {x, line, colour}. */
    private final Vector pieces = new Vector();
    private final Vector placements = new Vector();
    private int[] lineTops = new int[0];
    private int[] lineHeights = new int[0];

    public MessageItem(ItemScreen list, String title, int type) {
        super(list);
        this.title = title;
        this.type = type;
        this.paddingX = 2;
        this.paddingY = 1;
        // Until the first layout the item is as high as its heading.
        this.height = this.headingHeight() + 2 * this.paddingY;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * True while nothing is appended: the next text follows the heading without a line break.
     */
    public final boolean isContinued() {
        synchronized (this.lock) {
            return this.runs.size() == 0;
        }
    }

    /**
     * The colour is the text's colour; "\n" in the text breaks the line.
     */
    public final void appendText(String text, int color) {
        int before;
        synchronized (this.lock) {
            before = this.height;
            this.runs.addElement(text);
            this.runColors.addElement(new Integer(color));
            this.relayout();
        }
        this.changed(before);
    }

    /**
     * A null image (one that failed to load) adds nothing.
     */
    public final void appendImage(Image image) {
        if (image == null) {
            return;
        }
        int before;
        synchronized (this.lock) {
            before = this.height;
            this.runs.addElement(image);
            this.runColors.addElement(null);
            this.relayout();
        }
        this.changed(before);
    }

    public final void setAvatar(Image avatar) {
        int before;
        synchronized (this.lock) {
            before = this.height;
            this.avatar = avatar;
            this.relayout();
        }
        this.changed(before);
    }

    public final void setAvatarVisible(boolean visible) {
        int before;
        synchronized (this.lock) {
            before = this.height;
            this.avatarVisible = visible;
            this.relayout();
        }
        this.changed(before);
    }

    /**
     * The item is never laid out lower than this.
     */
    public final void setHeight(int height) {
        synchronized (this.lock) {
            this.minHeight = height;
            if (this.height < height) {
                this.height = height;
            }
        }
    }

    /**
     * A laid-out item whose height changed has the list place its items again; otherwise it is
     * only repainted.
     */
    private void changed(int heightBefore) {
        if (this.laidOut && this.height != heightBefore) {
            ((ItemScreen) this.parent).refresh();
        } else {
            this.requestRepaint();
        }
    }

    private int headingHeight() {
        return Notifier.smallFont.getHeight() + 2;
    }

    private boolean avatarShown() {
        return this.avatarVisible && this.avatar != null;
    }

    private int contentLeft() {
        return this.paddingX + (this.avatarShown() ? this.avatar.getWidth() + 4 : 0);
    }

    protected final void layout(int width, int height) {
        synchronized (this.lock) {
            this.width = width;
            this.laidOut = true;
            this.relayout();
        }
    }

    /**
     * Wraps the runs into lines of the content width and sets the height. Runs before the first
     * layout are wrapped when it comes.
     */
    private void relayout() {
        if (!this.laidOut) {
            return;
        }
        Font font = Notifier.textFont;
        int room = Math.max(font.charWidth('W'), this.width - this.contentLeft() - this.paddingX);
        this.pieces.removeAllElements();
        this.placements.removeAllElements();
        Vector heights = new Vector();
        int x = 0;
        int lineHeight = font.getHeight();
        for (int r = 0; r < this.runs.size(); ++r) {
            Object run = this.runs.elementAt(r);
            if (run instanceof Image) {
                Image image = (Image) run;
                if (x > 0 && x + image.getWidth() > room) {
                    heights.addElement(new Integer(lineHeight));
                    x = 0;
                    lineHeight = font.getHeight();
                }
                this.place(image, x, heights.size(), 0);
                x += image.getWidth() + 1;
                lineHeight = Math.max(lineHeight, image.getHeight());
                continue;
            }
            String text = (String) run;
            int color = ((Integer) this.runColors.elementAt(r)).intValue();
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c == '\n') {
                    heights.addElement(new Integer(lineHeight));
                    x = 0;
                    lineHeight = font.getHeight();
                    ++i;
                    continue;
                }
                // A token is a run of spaces or a word.
                int j = i;
                if (c == ' ') {
                    while (j < text.length() && text.charAt(j) == ' ') {
                        ++j;
                    }
                } else {
                    while (j < text.length() && text.charAt(j) != ' ' && text.charAt(j) != '\n') {
                        ++j;
                    }
                }
                String token = text.substring(i, j);
                i = j;
                int w = font.stringWidth(token);
                if (x + w > room && x > 0) {
                    heights.addElement(new Integer(lineHeight));
                    x = 0;
                    lineHeight = font.getHeight();
                    // Spaces that reach the end of a line are dropped.
                    if (c == ' ') {
                        continue;
                    }
                }
                // A word wider than a whole line is broken between characters.
                while (w > room && token.length() > 1) {
                    int k = token.length() - 1;
                    while (k > 1 && font.substringWidth(token, 0, k) > room) {
                        --k;
                    }
                    this.place(token.substring(0, k), x, heights.size(), color);
                    heights.addElement(new Integer(lineHeight));
                    x = 0;
                    lineHeight = font.getHeight();
                    token = token.substring(k);
                    w = font.stringWidth(token);
                }
                this.place(token, x, heights.size(), color);
                x += w;
            }
        }
        int lines = this.runs.size() == 0 ? 0 : heights.size() + 1;
        if (lines > 0) {
            heights.addElement(new Integer(lineHeight));
        }
        this.lineTops = new int[lines];
        this.lineHeights = new int[lines];
        int y = this.paddingY + this.headingHeight();
        for (int l = 0; l < lines; ++l) {
            this.lineTops[l] = y;
            this.lineHeights[l] = ((Integer) heights.elementAt(l)).intValue();
            y += this.lineHeights[l];
        }
        y += this.paddingY;
        if (this.avatarShown()) {
            y = Math.max(y, this.avatar.getHeight() + 2 * this.paddingY);
        }
        this.height = Math.max(y, this.minHeight);
    }

    private void place(Object piece, int x, int line, int color) {
        this.pieces.addElement(piece);
        this.placements.addElement(new int[] {x, line, color});
    }

    protected final void paint(Graphics g, boolean focused) {
        synchronized (this.lock) {
            if (!this.laidOut) {
                return;
            }
            g.clipRect(this.posX, this.posY, this.width, this.height);
            if (this.avatarShown()) {
                g.drawImage(this.avatar, this.posX + this.paddingX, this.posY + this.paddingY,
                        Graphics.TOP | Graphics.LEFT);
            }
            int left = this.posX + this.contentLeft();
            g.setFont(Notifier.smallFont);
            g.setColor(this.type == 1 ? Theme.outgoingColor : Theme.incomingColor);
            g.drawString(this.title, left, this.posY + this.paddingY, Graphics.TOP | Graphics.LEFT);
            g.setFont(Notifier.textFont);
            for (int p = 0; p < this.pieces.size(); ++p) {
                Object piece = this.pieces.elementAt(p);
                int[] at = (int[]) this.placements.elementAt(p);
                // Text and images sit on the bottom of their line.
                int bottom = this.posY + this.lineTops[at[1]] + this.lineHeights[at[1]];
                if (piece instanceof Image) {
                    g.drawImage((Image) piece, left + at[0], bottom, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    g.setColor(at[2]);
                    g.drawString((String) piece, left + at[0], bottom, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cx");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
