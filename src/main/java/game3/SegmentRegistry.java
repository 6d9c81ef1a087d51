/*
 * Keeps a static lookup of TimerBar objects by typeId, boxed as Short for the KeyedMap. cinitclone
 * creates the map; after clears, register and find fail until it runs again.
 */
package game3;

public final class SegmentRegistry {
    private static KeyedMap registry;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        registry = new KeyedMap();
    }

    public static void register(TimerBar segment) {
        registry.put(new Short(segment.typeId), segment);
    }

    public static TimerBar find(short typeId) {
        return (TimerBar) registry.get(new Short(typeId));
    }

    public static void clears() {
        registry = null;
    }
}
