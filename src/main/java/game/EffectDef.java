package game;

// An animated marker: its frames (image id and offset).
public final class EffectDef {
	public PartPiece[] frames;

	public EffectDef(PartPiece[] frames) {
		this.frames = frames;
	}
}
