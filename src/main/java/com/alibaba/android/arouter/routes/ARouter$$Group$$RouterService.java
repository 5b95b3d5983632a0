/*
 * Registers the provider route /RouterService/router, which resolves to CloudRouterService when
 * ARouter loads the group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import app.router.CloudRouterService;

import java.util.Map;

/**
 * Fills the "RouterService" group, which the root table maps to this class.
 */
public class ARouter$$Group$$RouterService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This uses the same null, -1 and extra arguments as the other provider routes.
    atlas.put("/RouterService/router", RouteMeta.build(RouteType.PROVIDER, CloudRouterService.class, "/RouterService/router", "RouterService", null, -1, -2147483648));
  }
}
