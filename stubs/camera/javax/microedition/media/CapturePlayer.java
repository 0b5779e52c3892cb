/*
 * Camera stand-in (stubs/camera): the phone's camera as the MMAPI player of "capture://video",
 * which MicroEmulator 2.0.4 does not have. What it "sees" is drawn here: colour bars and a clock
 * face showing the time, handed out as real images: a PNG still as the viewfinder (an lcdui
 * Item), and a new JPEG or PNG picture for each snapshot.
 */
package javax.microedition.media;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalTime;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.BasicPlayer;

final class CapturePlayer extends BasicPlayer implements VideoControl {

    private static final int WIDTH = 160, HEIGHT = 120;
    private static final Color[] BARS = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN,
            Color.MAGENTA, Color.RED, Color.BLUE};

    /** The encoding of the picture made last: the viewfinder's PNG, then each snapshot's. */
    private String contentType = "image/png";

    CapturePlayer() {
        MIDletBridge.addMediaPlayer(this);
    }

    public void realize() throws MediaException {
        if (getState() == CLOSED) {
            throw new IllegalStateException("The camera is closed");
        }
        if (getState() == UNREALIZED) {
            setState(REALIZED);
        }
    }

    public void start() throws MediaException {
        realize();
        setState(STARTED);
    }

    public void close() {
        if (getState() != CLOSED) {
            setState(CLOSED);
            MIDletBridge.removeMediaPlayer(this);
        }
    }

    public String getContentType() {
        return contentType;
    }

    /** The video control, by its short or full name. */
    public Control getControl(String type) {
        return type.equals("VideoControl") || type.equals(VideoControl.class.getName()) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /** A still of what the camera sees, as an lcdui Item; the stand-in has no other display mode. */
    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_GUI_PRIMITIVE || arg != null && !arg.equals(Item.class.getName())) {
            throw new IllegalArgumentException("The camera stand-in shows its viewfinder as an lcdui Item only");
        }
        byte[] still = picture("png");
        return new ImageItem(null, Image.createImage(still, 0, still.length), Item.LAYOUT_CENTER, "viewfinder");
    }

    /** A picture of what the camera sees now: JPEG by default or for "encoding=jpeg", PNG for "encoding=png". */
    public byte[] getSnapshot(String imageType) throws MediaException {
        if (getState() == UNREALIZED || getState() == CLOSED) {
            throw new IllegalStateException("The camera is not realized");
        }
        if (imageType == null || imageType.startsWith("encoding=jpeg")) {
            return picture("jpeg");
        }
        if (imageType.startsWith("encoding=png")) {
            return picture("png");
        }
        throw new MediaException("Unsupported snapshot encoding " + imageType);
    }

    private byte[] picture(String format) {
        contentType = "image/" + format;
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < BARS.length; i++) {
            g.setColor(BARS[i]);
            g.fillRect(i * WIDTH / BARS.length, 0, WIDTH / BARS.length + 1, HEIGHT);
        }
        int r = HEIGHT / 3;
        g.setColor(Color.BLACK);
        g.fillOval(WIDTH / 2 - r, HEIGHT / 2 - r, 2 * r, 2 * r);
        g.setStroke(new BasicStroke(2));
        LocalTime now = LocalTime.now();
        g.setColor(Color.WHITE);
        hand(g, now.getHour() % 12 * 30 + now.getMinute() / 2, r / 2);
        hand(g, now.getMinute() * 6, r * 3 / 4);
        g.setColor(Color.RED);
        hand(g, now.getSecond() * 6, r - 3);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // A clock hand from the middle, degrees clockwise from twelve.
    private static void hand(Graphics2D g, int degrees, int length) {
        double a = Math.toRadians(degrees);
        g.drawLine(WIDTH / 2, HEIGHT / 2, WIDTH / 2 + (int) (length * Math.sin(a)),
                HEIGHT / 2 - (int) (length * Math.cos(a)));
    }
}
