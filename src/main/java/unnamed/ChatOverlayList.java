/*
 * Message list for ChatScreen that draws the screen's pictureOverlay in a frame at its top-right
 * corner while avatars are shown. paintBackground draws it under the items while the input field
 * is inactive; paint draws it over them while the input field is active or the list itself is not.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

final class ChatOverlayList extends ItemScreen {
	static {
		CalraRel.classLoaded("bx");
	}

	private ChatScreen chatScreen;

	ChatOverlayList(ChatScreen chatScreen, Container container,
			ScreenHandler handler) {
		super(container, handler);

		this.chatScreen = chatScreen;
	}

	protected final void paintBackground(Graphics g) {
		super.paintBackground(g);
		if (ChatScreen.showAvatarsOf(chatScreen) && chatScreen.pictureOverlay != null && !ChatScreen.inputFieldOf(chatScreen).isActive()) {
			drawPicture(g);
		}
	}
	
	protected final void paint(Graphics g, boolean focus) {
		super.paint(g, focus);
		if (ChatScreen.showAvatarsOf(chatScreen) && chatScreen.pictureOverlay != null && (ChatScreen.inputFieldOf(chatScreen).isActive() || !isActive())) {
			drawPicture(g);
		}
	}

	/**
	 * The frame is 8 pixels larger than the image, and the image sits 4 pixels inside it: with
	 * viewWidth 176 and a 64-pixel picture the frame starts at posX+104 and the image at posX+108.
	 */
	private void drawPicture(Graphics g) {
		int picHeight = chatScreen.pictureOverlay.getHeight();
		int picWidth = chatScreen.pictureOverlay.getWidth();
		Notifier.drawFrame(g, posX + viewWidth - picWidth - 8, posY,
				picWidth + 8, picHeight + 8);
		g.drawImage(chatScreen.pictureOverlay, posX + viewWidth - picWidth - 4, posY + 4, Graphics.TOP | Graphics.LEFT);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bx");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
