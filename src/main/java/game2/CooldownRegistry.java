/*
 * Static lookup of Cooldown objects keyed by their typeId, held in a ShortMap that clears drops
 * and cinitclone rebuilds.
 */
package game2;

public final class CooldownRegistry {
    private static ShortMap entries;

    public static void register(Cooldown cd) {
        entries.put(new Short(cd.typeId), cd);
    }

    public static Cooldown find(short id) {
        return (Cooldown) entries.get(new Short(id));
    }

    public static void clears() {
        entries = null;
    }

    public static void cinitclone() {
        entries = new ShortMap();
    }

    static {
        Static.regClass(21);
        // Runs after regClass(21), so the map exists before any register or find call.
        cinitclone();
    }
}
