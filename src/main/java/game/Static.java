package game;

// Registry of the classes that keep static state (each calls regClass with its id when it is loaded).
public final class Static {
	public static boolean[] registered = new boolean[64];

	public static void regClass(int id) {
		registered[id] = true;
	}
}
