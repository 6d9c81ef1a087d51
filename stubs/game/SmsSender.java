/*
 * Stand-in for the SMS top-up (a billing service; the emulator has no SMS API here). It always answers unpaid:
 * the failure item is activated. Only a test's own call of answerPaid() may make it answer paid.
 */
package game;

public final class SmsSender {
	private static boolean paid;

	public static void answerPaid(boolean value) {
		paid = value;
	}

	public static void send(String text, String url, MenuItem onSent, MenuItem onFailed) {
		System.out.println("SMS to " + url + ": " + text + (paid ? " (paid)" : " (unpaid)"));
		if (paid) {
			onSent.activate();
		} else {
			onFailed.activate();
		}
	}
}
