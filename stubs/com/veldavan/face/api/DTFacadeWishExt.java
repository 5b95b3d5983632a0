// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package com.veldavan.face.api;

public class DTFacadeWishExt {

    public static void init() {
    }
}
