/*
 * Shows two ChatBox fields: the first takes any text and the second takes at most 9 digits. Login
 * sits on the left soft key, and the focused field's delete button on the right. Up and down move
 * focus between the rows, and other keys go to the focused field. A tap focuses a field and, on
 * touch screens, opens the native editor. Login stores the fields as ServerInfo host and port,
 * connects to GameMidlet.host and sends a hello through SpriteCache.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import game.main.GameEngine;
import game.main.GameMidlet;

// The main menu: account name and numeric password; Login connects to the server and signs in.
public final class LoginScreen extends Screen implements Listener {
	private ChatBox[] fields;
	private int row;

	public LoginScreen() {
		this.fields = new ChatBox[2];
		for (int i = 0; i < 2; i++) {
			this.fields[i] = new ChatBox();
			this.fields[i].title = Resources.loginRows[i];
			this.fields[i].x = 20;
			this.fields[i].y = GameEngine.centerY - 40 + i * 40;
			this.fields[i].width = GameEngine.screenWidth - 40;
			this.fields[i].height = 20;
			this.fields[i].init(i);
		}
		this.fields[1].setMaxLength(9);
		this.leftButton = new MenuItem(Resources.btnLogin, this, 1, null);
		this.rightButton = this.fields[0].button;
		this.fields[0].select();
	}

	public final void onKey(int keyCode) {
		// Digit keys skip game-action mapping, so on phones where 2 and 8 map to UP and DOWN they
		// still type instead of moving focus.
		int action = keyCode < '0' || keyCode > '9' ? GameEngine.getInstance().getGameAction(keyCode) : 0;
		if (action == Canvas.UP || action == Canvas.DOWN) {
			selectRow(1 - this.row);
		} else {
			this.fields[this.row].onKey(keyCode);
		}
	}

	private void selectRow(int row) {
		this.fields[this.row].focused = false;
		this.row = row;
		this.fields[row].select();
		this.rightButton = this.fields[row].button;
	}

	public final void handleInput() {
		super.handleInput();
		for (int i = 0; i < 2; i++) {
			if (GameEngine.pointerReleased && GameEngine.isPointerIn(this.fields[i].x, this.fields[i].y, this.fields[i].width, this.fields[i].height)) {
				selectRow(i);
				if (GameEngine.touchScreen) {
					this.fields[i].openTextBox();
				}
			}
		}
		GameEngine.clearKeys();
		GameEngine.clearPointer();
	}

	public final void onEvent(int id, Object data) {
		ServerInfo.host = this.fields[0].getText();
		// The leading 0 makes an empty field parse as 0, and at most 9 digits always fit in an
		// int.
		ServerInfo.port = Integer.parseInt("0" + this.fields[1].getText());
		GameEngine.showMessage(Resources.loadingText);
		NetworkClient.getInstance().connect(GameMidlet.host);
		SpriteCache.getInstance().sendHello(ServerInfo.host, ServerInfo.port, "1.4.5");
	}

	public final void paint(Graphics g) {
		GameEngine.drawBackground(g);
		UiPainter.drawPanelBox(10, GameEngine.centerY - 58, GameEngine.screenWidth - 20, 86, g);
		for (int i = 0; i < 2; i++) {
			Fonts.small.drawText(g, this.fields[i].title, 20, this.fields[i].y - 15, 0);
			this.fields[i].paint(g);
		}
		super.paint(g);
	}
}
