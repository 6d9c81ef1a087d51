package game;

// Chat panel labels. The right key reads "close" while the panel is built and "delete" once typing has begun.
public final class Constants {
	public static String textSend = "Gửi";
	public static String textDelete = "Đóng";
	public static String textClose = "Xóa";
}
