package game;

// The account the client signs in with, typed in the main menu and sent again on a reconnect:
// host is the account name, port its numeric password.
public final class ServerInfo {
	public static String host;
	public static int port;

	static {
		Static.regClass(58);
		cinitclone();
	}

	public static void cinitclone() {
		host = "";
	}

	public static void clears() {
		host = null;
		port = 0;
	}
}
