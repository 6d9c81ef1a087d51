package game;

// One frame of a region sheet: where each region is drawn.
public final class FrameDef {
	public int[] xs;
	public int[] ys;
	public byte[] regionIds;
}
