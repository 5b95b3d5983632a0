/*
 * Serves as the root table for this module. It maps the group name "ITorviNorHolder" to its group
 * loader class, after giving the static RuntimeDirector a chance to handle the call.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Root$$combo_sdkholder_nap implements IRouteRoot {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // With no director set, or with isRedirect false, the put below always runs.
    if (m__m != null && m__m.isRedirect("-4f92baf7", 0)) {
      m__m.invocationDispatch("-4f92baf7", 0, this, routes);
      return;
    }
    // Registers only the group class; ARouter$$Group$$ITorviNorHolder adds its single route when
    // its loadInto runs.
    routes.put("ITorviNorHolder", ARouter$$Group$$ITorviNorHolder.class);
  }
}
