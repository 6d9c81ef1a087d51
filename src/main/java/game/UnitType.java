package game;

// An NPC template (UnitView.spriteTypes[]).
public final class UnitType {
	public int typeId;
	public String name;
	public int basePart;
	public int middlePart;
	public int topPart;
}
