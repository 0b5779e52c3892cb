package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * A text field that shows its text as asterisks; only the character being tapped is shown.
 */
public final class PasswordField extends TextField2 {
    static {
        CalraRel.classLoaded("cm");
    }

    public PasswordField(Container parent, String title) {
        super(parent, title);
    }

    /**
     * Paints like TextField2, with every character but the pending one drawn as '*'.
     */
    protected final void paint(Graphics g, boolean focused) {
        if (!this.laidOut) {
            return;
        }
        char[] shown = new char[this.text.length()];
        for (int i = 0; i < shown.length; ++i) {
            // The character under the caret stays readable while it is still being tapped.
            shown[i] = (this.active && this.pendingChar != '\u0000' && i == this.caretPos) ? this.text.charAt(i) : '*';
        }
        int textX = this.posX + 4 + this.paddingX;
        int lineY = this.posY + 4 + this.paddingY;
        int fieldWidth = this.width - 2 * (4 + this.paddingX);
        int fieldHeight = this.height - 2 * (4 + this.paddingY);
        if (this.title != null) {
            if (focused) {
                g.clipRect(this.posX + 2, this.posY, this.width - 4, this.height);
                g.setFont(Notifier.titleFont);
                g.setColor(Theme.titleColor);
                g.drawString(this.title, this.posX + 4, this.posY + 3, Graphics.TOP | Graphics.LEFT);
            }
            lineY += Notifier.titleFont.getHeight();
            fieldHeight -= Notifier.titleFont.getHeight();
        } else if (!this.active) {
            Notifier.drawFrame(g, this.posX, this.posY, this.width, this.height);
        }
        Notifier.drawPanel(g, Theme.fieldBackground, this.posX + 4, lineY - this.paddingY, this.width - 8, fieldHeight + 2 * this.paddingY);
        g.setFont(Notifier.textFont);
        int caretPos = Math.min(this.caretPos, shown.length);
        if (caretPos == 0) {
            this.scrollX = 0;
        }
        // The caret is kept inside the field by moving scrollX, as TextField2 does.
        int caretX = textX + Notifier.textFont.charsWidth(shown, 0, caretPos) + this.scrollX;
        int pendingWidth = Notifier.textFont.charWidth(this.pendingChar);
        if (caretX + pendingWidth > textX + fieldWidth) {
            this.scrollX -= caretX - textX - fieldWidth + pendingWidth;
        } else if (caretX < textX) {
            this.scrollX += fieldWidth / 2;
            if (this.scrollX > 0) {
                this.scrollX = 0;
            }
        }
        caretX = textX + Notifier.textFont.charsWidth(shown, 0, caretPos) + this.scrollX;
        g.clipRect(textX, this.posY, fieldWidth, this.height);
        g.setColor(Theme.textColor);
        g.drawChars(shown, 0, shown.length, textX + this.scrollX, lineY + fieldHeight, Graphics.BOTTOM | Graphics.LEFT);
        if (this.showCaret) {
            g.setColor(Theme.caretColor);
            g.drawLine(caretX, lineY, caretX, lineY + Notifier.textFont.getHeight());
        }
    }

    /**
     * The native text box opens masked (TextField.PASSWORD).
     */
    void submit() {
        TextInputForm.show(this, this.title == null ? "" : this.title, this.text.toString(), TextField.PASSWORD);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cm");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
