/*
 * Static factory; each call wraps the given performer in a new CustomizableHapticPlayer.
 */
package com.ralverix.haptic.player;

public final class HapticPlayerFactory {
   public HapticPlayerFactory() {
   }

   public static IHapticPlayer createPlayer(IHapticEffectPerformer effectPerformer) {
      return new CustomizableHapticPlayer(effectPerformer);
   }
}
