package game;

// The active quest: its current step of steps.
public final class Task {
	/**
	 * Index into steps.
	 */
	public int step;
	public Object[] steps;
}
