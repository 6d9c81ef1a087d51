/*
 * Stores SkillSlot objects in a static ItemMap keyed by their typeId boxed as a Short. clears()
 * nulls the map, so register and getById need cinitclone() to have run first.
 */
package game4;

public final class ItemRegistry {
    private static ItemMap registry;

    public static void register(SkillSlot slot) {
        registry.put(new Short(slot.typeId), slot);
    }

    public static SkillSlot getById(short typeId) {
        return (SkillSlot)registry.get(new Short(typeId));
    }

    public static void clears() {
        registry = null;
    }

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        registry = new ItemMap();
    }
}
