/*
 * Registers the provider route /PayService/pay in this group, pointing it at PayServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.pay.PayServiceImpl;

import java.util.Map;

/**
 * Fills the "PayService" group, which the root table maps to this class.
 */
public class ARouter$$Group$$PayService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment must match the group name "PayService" so that the route is found
    // through this group.
    atlas.put("/PayService/pay", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/PayService/pay", "PayService", null, -1, -2147483648));
  }
}
