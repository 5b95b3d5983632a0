/*
 * Holds one drawable resource id as a constant nested under Drawable.
 */
package app.rennotro;

public final class SdkResources {
  public static final class Drawable {
    public static final int rennotro_arrow_back_round = 0x7f0801a9;
  }
}
