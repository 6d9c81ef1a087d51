/*
 * Vietnamese text for buttons, login and character menus, chat tabs, notices and top-up results,
 * plus the top-up SMS prefix and number; Game shows these and compares some menu rows to them.
 */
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
	public static String nextText = "Tiếp";
	public static String btnMenu = "Menu";
	public static String btnLock = "Khóa";
	/**
	 * The menu row that stops the running auto-play action in Game.onEvent.
	 */
	public static String btnStop = "Dừng";
	// elite titles by bounty
	public static String[] iconImages = { "", "Tinh anh", "Thủ lĩnh", "Vương" };
	public static String[] languages = { "Tiếng Việt", "English" };
	public static String[] loginRows = { "Tài khoản", "Mật khẩu" };
	public static String[] menuRows = { "Tên", "Giới tính", "Kiểu tóc" };
	public static String[] tabNames = { "Nam", "Nữ" };
	public static String[][] styleNames = { { "Tóc 1", "Tóc 2", "Tóc 3", "Tóc 4" }, { "Tóc 1", "Tóc 2", "Tóc 3", "Tóc 4" } };
	public static String noticeText = "Có thông báo mới";
	/**
	 * Game tells these rows apart by reference, so giving two of them the same literal would merge
	 * their actions.
	 */
	public static String btnTopUp = "Nạp tiền";
	public static String btnUpdate = "Cập nhật";
	public static String smsSent = "Đã nạp tiền";
	public static String smsFailed = "Nạp tiền thất bại";
	/**
	 * Game sends this, followed by ServerInfo.host, as the SMS text to topUpNumber.
	 */
	public static String topUpText = "NAP ";
	public static short topUpNumber = 8785;
	public static String updateUrl = "http://localhost/proofs/update";
	public static String[] firstTabTexts = { "Thế giới", "Kênh chung của mọi người" };
	public static String[] secondTabTexts = { "Bang", "Kênh của bang hội" };
	public static String[] thirdTabTexts = { "Hệ thống", "Thông báo của trò chơi", "4/6: đổi kênh, 2/8: cuộn", "Gõ chữ để chat" };
	public static String[] fourthTabTexts = { "Đội", "Kênh của đội" };
	public static String privateTabHint = "Chat riêng";
	public static String[] slotLabels = { "Tên", "Sức mạnh" };
}
