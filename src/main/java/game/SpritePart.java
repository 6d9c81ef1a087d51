package game;

// A body part (head, body, legs, ornament): its pieces, one per pose slot, indexed by Entity.partOffsets.
public final class SpritePart {
	public PartPiece[] pieces;

	public SpritePart(PartPiece[] pieces) {
		this.pieces = pieces;
	}
}
