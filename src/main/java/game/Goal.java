/*
 * Holds a goal kind number, set from the enter-game packet.
 */
package game;

public final class Goal {
	public int kind;
}
