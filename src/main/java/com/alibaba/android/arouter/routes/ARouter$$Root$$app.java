/*
 * Lists the route groups of the app module by name, mapping each name to its group class. Those
 * classes add the actual routes only when their own loadInto is called.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // A redirected call returns before either group is registered.
    if (m__m != null && m__m.isRedirect("-4bd673a9", 0)) {
      m__m.invocationDispatch("-4bd673a9", 0, this, routes);
      return;
    }
    routes.put("RouterService", ARouter$$Group$$RouterService.class);
    routes.put("UniWebViewRouterService", ARouter$$Group$$UniWebViewRouterService.class);
  }
}
