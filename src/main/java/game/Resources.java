package game;

public final class Resources {
	public static String btnSelect = "Chọn";
	public static String timers = "Tiếp";
	public static String[] languages = { "Tiếng Việt", "English" };
	public static String[] mainMenuRows = { "Đăng nhập" };
}
