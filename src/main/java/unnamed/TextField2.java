package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

public class TextField2 extends Widget2 implements TextInputListener, CommandListener2 {
    private static String pasteLabel;
    private static String clearLabel;
    private int lineCount = 1;
    protected char pendingChar = (char) 0;
    protected boolean showCaret;
    protected int caretPos = 0;
    protected StringBuffer text = new StringBuffer();
    protected int scrollX;
    protected String title = null;
    private int spare = 0;
    private int modeIndex;
    private Command2 pasteCommand;

    static {
        CalraRel.classLoaded("do");
        pasteLabel = Strings.lookup("shGUICmdPaste");
        clearLabel = Strings.lookup("shGUICmdClear");
    }

    public TextField2(Container parent) {
        this(parent, null, false);
    }

    public TextField2(Container parent, String title) {
        this(parent, title, false);
    }

    public TextField2(Container parent, String title, boolean paste) {
        this(parent, title, paste, -1);
    }

    private TextField2(Container parent, String title, boolean paste, int n) {
        super(parent);
        this.pasteCommand = new Command2(this, pasteLabel);
        this.paddingX = 5;
        this.paddingY = 4;
        this.title = title;
        this.setDefaultCommand(new Command2(this, clearLabel));
        if (paste) {
            this.addCommand(this.pasteCommand);
            this.listener = this;
        }
        this.modeIndex = -1;
    }

    protected final void layout(int width, int height) {
        this.width = width;
        this.updateHeight();
        this.laidOut = true;
    }

    protected void paint(Graphics g, boolean focused) {
        if (!this.laidOut) {
            return;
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
                g.drawString(this.title, this.posX + 4, this.posY + 3, 20);
            }
            lineY += Notifier.titleFont.getHeight();
            fieldHeight -= Notifier.titleFont.getHeight();
        } else if (!this.active) {
            Notifier.drawFrame(g, this.posX, this.posY, this.width, this.height);
        }
        Notifier.drawPanel(g, Theme.fieldBackground, this.posX + 4, lineY - this.paddingY, this.width - 8, fieldHeight + 2 * this.paddingY);
        g.setFont(Notifier.textFont);
        g.setColor(Theme.textColor);
        int caretX = textX;
        if (this.caretPos == 0) {
            this.scrollX = 0;
        } else {
            char[] leadingText = new char[this.caretPos];
            try {
                this.text.getChars(0, this.caretPos, leadingText, 0);
            }
            catch (Exception exception) {
            }
            caretX = textX + (Notifier.textFont.charsWidth(leadingText, 0, leadingText.length) + this.scrollX);
            if (caretX + Notifier.textFont.charWidth(this.pendingChar) > textX + fieldWidth) {
                this.scrollX -= caretX - textX - fieldWidth + Notifier.textFont.charWidth(this.pendingChar);
                caretX = textX + Notifier.textFont.charsWidth(leadingText, 0, leadingText.length) + this.scrollX;
            } else if (caretX < textX) {
                this.scrollX += fieldWidth / 2;
                if (this.scrollX > 0) {
                    this.scrollX = 0;
                }
                caretX = textX + Notifier.textFont.charsWidth(leadingText, 0, leadingText.length) + this.scrollX;
            }
        }
        g.clipRect(textX, this.posY, fieldWidth, this.height);
        g.setColor(Theme.textColor);
        g.drawString(this.text.toString(), textX + this.scrollX, lineY + fieldHeight, 36);
        if (this.showCaret) {
            g.setColor(Theme.caretColor);
            g.drawLine(caretX, lineY, caretX, lineY + Notifier.textFont.getHeight());
        }
    }

    private void updateHeight() {
        this.height = Notifier.textFont.getHeight() * this.lineCount + 8 + 2 * this.paddingY;
        if (this.title != null) {
            this.height += Notifier.titleFont.getHeight();
        }
    }

    protected final void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            MultiTapInput.setTarget(this);
            if (this.modeIndex != -1) {
                MultiTapInput.setMode(this.modeIndex, false);
            }
            this.pasteCommand.setEnabled(Clipboard.text != null);
            return;
        }
        this.showCaret = false;
        MultiTapInput.setTarget(null);
    }

    public final void setCaretVisible(boolean show) {
        this.showCaret = show;
        this.requestRepaint();
    }

    public final void insertChar(char ch) {
        if (this.pendingChar == '\u0000') {
            this.text.insert(this.caretPos, ch);
        } else {
            this.text.setCharAt(this.caretPos, ch);
        }
        this.pendingChar = ch;
    }

    public final void confirm() {
        if (this.pendingChar != '\u0000') {
            this.pendingChar = 0;
            this.caretPos++;
        }
    }

    public final void setText(String txt) {
        this.text = new StringBuffer(txt);
        this.caretPos = 0;
        this.pendingChar = 0;
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void replaceText(String txt) {
        this.text = new StringBuffer(txt);
        this.caretPos = 0;
        this.pendingChar = 0;
        this.requestRepaint();
    }

    public final void insertText(String str) {
        this.text.insert(this.caretPos, str);
        this.caretPos += str.length();
        this.requestRepaint();
    }

    public final void setTitle(String newTitle) {
        this.title = newTitle.toString();
        this.updateHeight();
        this.requestRepaint();
    }

    protected final boolean handleKey(int keyCode) {
        if (this.keyHandler != null && this.keyHandler.onKeyPressed(keyCode)) {
            return true;
        }
        if (keyCode == 35 || keyCode == 19) {
            if (this.modeIndex != -1) return true;
        }
        if (keyCode == -3) {
            if (this.text.length() == 0) {
                return false;
            }
            MultiTapInput.resetTapTimer();
            if (this.pendingChar == '\u0000') {
                --this.caretPos;
                if (this.caretPos < 0) {
                    this.caretPos = this.text.length();
                }
            }
            this.confirm();
            this.setCaretVisible(true);
            return true;
        }
        if (keyCode == -4) {
            if (this.text.length() == 0) {
                return false;
            }
            MultiTapInput.resetTapTimer();
            if (this.pendingChar == '\u0000') {
                ++this.caretPos;
                if (this.caretPos > this.text.length()) {
                    this.caretPos = 0;
                }
            }
            this.confirm();
            this.setCaretVisible(true);
            return true;
        }
        if (keyCode == -8 || keyCode == -7 || keyCode == 127 || keyCode == 8) {
            this.confirm();
            if (this.caretPos > 0) {
                this.text.deleteCharAt(--this.caretPos);
            }
            MultiTapInput.resetTapTimer();
            return true;
        }
        if (keyCode == -1 || keyCode == -2) {
            this.confirm();
            return false;
        }
        if (keyCode == -5 || keyCode == 13 || keyCode == 10) {
            this.submit();
            return true;
        }
        if (MultiTapInput.fullKeyboard && keyCode == 22 && Clipboard.text != null) {
            this.insertText(Clipboard.text);
            return true;
        }
        MultiTapInput.onKey(keyCode);
        return false;
    }

    protected final boolean handleKeyRepeated(int keyCode) {
        return false;
    }

    public final void onCommand(Command2 command) {
        if (command != this.pasteCommand) {
            return;
        }
        if (Clipboard.text == null) return;
        this.insertText(Clipboard.text);
    }

    protected final void onPointerPressed(int x, int y) {
        this.submit();
    }

    void submit() {
        String inputLabel = this.title == null ? "" : this.title;
        TextInputForm.show(this, inputLabel, this.text.toString(), TextField.ANY);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("do");
        pasteLabel = Strings.lookup("shGUICmdPaste");
        clearLabel = Strings.lookup("shGUICmdClear");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
