/*
 * Static lookup from item id to SkillSlot, keyed by the boxed short id in one shared ShortMap.
 */
package app.ui;

public final class ItemRegistry {

	private static ShortMap registry;

	public ItemRegistry() {
	}

	public static void register(SkillSlot skill) {
		registry.put(new Short(skill.itemId), skill);
	}

	public static SkillSlot find(short itemId) {
		return (SkillSlot) registry.get(new Short(itemId));
	}

	public static void clears() {
		// After this, register and find fail until cinitclone builds a new map.
		registry = null;
	}
	static {
		Static.regClass(21); cinitclone();
	}
	public static void cinitclone() {
		registry = new ShortMap();
	}
}
