/*
 * Keeps a static map from typeId to CooldownSlot. Registering an id that is already present
 * replaces the earlier slot, find returns null for an unknown id, and cinitclone builds a fresh
 * empty map after clears.
 */
package game;

import java.util.Hashtable;

public final class EffectRegistry {
   private static Hashtable registry;

   public static void register(CooldownSlot slot) {
      registry.put(new Short(slot.typeId), slot);
   }

   public static CooldownSlot find(short typeId) {
      return (CooldownSlot)registry.get(new Short(typeId));
   }

   public static void clears() {
      registry = null;
   }

   static {
      Static.regClass(21);
      cinitclone();
   }

   public static void cinitclone() {
      registry = new Hashtable();
   }
}
