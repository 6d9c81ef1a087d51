package game;

// One image of a body part, with its offset.
public final class PartPiece {
	public int imageId;
	public int offsetX;
	public int offsetY;

	public PartPiece(int imageId, int offsetX, int offsetY) {
		this.imageId = imageId;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
