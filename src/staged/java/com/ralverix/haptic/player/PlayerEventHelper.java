/*
 * Static helper that takes a player event callback and an error code.
 */
package com.ralverix.haptic.player;

public final class PlayerEventHelper {

   // Intentionally does nothing.
   public static void dispatchEvent(PlayerEventCallback playerEventCallback, int errorCode) {
   }
}
