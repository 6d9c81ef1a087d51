package game;

public final class Resources {
	public static String btnSelect = "Chọn";
	public static String btnConfirm = "Đồng ý";
	public static String btnBack = "Trở về";
	public static String btnStart = "Thoát";
	public static String btnLogin = "Đăng nhập";
	public static String headerTitle = "Tên nhân vật";
	public static String loadingText = "Đang tải...";
	public static String connectFailed = "Không kết nối được";
	public static String reconnectText = "Mất kết nối, đang nối lại...";
	public static String timers = "Tiếp";
	public static String btnMenu = "Menu";
	public static String btnLock = "Khóa";
	public static String btnStop = "Dừng";
	// elite titles by bounty
	public static String[] iconImages = { "", "Tinh anh", "Thủ lĩnh", "Vương" };
	public static String[] languages = { "Tiếng Việt", "English" };
	public static String[] loginRows = { "Tài khoản", "Mật khẩu" };
	public static String[] menuRows = { "Tên", "Giới tính", "Kiểu tóc" };
	public static String[] tabNames = { "Nam", "Nữ" };
	public static String[][] styleNames = { { "Tóc 1", "Tóc 2", "Tóc 3", "Tóc 4" }, { "Tóc 1", "Tóc 2", "Tóc 3", "Tóc 4" } };
	public static String[] slotLabels = { "Tên", "Sức mạnh" };
}
