/*
 * Registers the provider route /UniWebViewRouterService/uniwebview in this group and binds it to
 * UniWebViewRouterImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.web.UniWebViewRouterImpl;

import java.util.Map;

/**
 * Fills the "UniWebViewRouterService" group, which the root table maps to this class.
 */
public class ARouter$$Group$$UniWebViewRouterService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both the group string and the leading path segment are "UniWebViewRouterService", which
    // keeps the path inside this group.
    atlas.put("/UniWebViewRouterService/uniwebview", RouteMeta.build(RouteType.PROVIDER, UniWebViewRouterImpl.class, "/UniWebViewRouterService/uniwebview", "UniWebViewRouterService", null, -1, -2147483648));
  }
}
