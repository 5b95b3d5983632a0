/*
 * Accessors for a patch's two versions, its custom code and a string-keyed class map.
 */
package com.landaren.hotfix.runtime.patch;

import java.util.Map;

public interface PatchMetaInfo {
    String version();

    String targetVersion();

    int customCode();

    Map<String, String> fixClasses();
}
