/*
 * Supplies the single route of the "ITorviNorHolder" group. When loadInto runs, it puts a provider
 * RouteMeta for NapTorviNorHolder into the caller's map, unless the static RuntimeDirector takes
 * over the call.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.combosdkholder.nap.NapTorviNorHolder;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

/**
 * Fills the "ITorviNorHolder" group, which ARouter$$Root$$combo_sdkholder_nap maps to this class.
 */
public class ARouter$$Group$$ITorviNorHolder implements IRouteGroup {
  /**
   * Null unless assigned. When set and its isRedirect check passes for this method, loadInto
   * passes the map to invocationDispatch and adds nothing itself.
   */
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    if (m__m != null && m__m.isRedirect("665710ca", 0)) {
      m__m.invocationDispatch("665710ca", 0, this, atlas);
      return;
    }
    // The map key is the path that callers look up, while the RouteMeta carries its own path and
    // group strings.
    atlas.put("/ITorviNorHolder/combosdkholder", RouteMeta.build(RouteType.PROVIDER, NapTorviNorHolder.class, "/icombosdkholder/combosdkholder", "icombosdkholder", null, -1, -2147483648));
  }
}
