/*
 * Registers a single provider route, /IPlayerService/player, which resolves to PlayerServiceImpl
 * once ARouter loads this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.PlayerServiceImpl;

import java.util.Map;

/**
 * Fills the "IPlayerService" group, which the root table maps to this class.
 */
public class ARouter$$Group$$IPlayerService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null, the -1 and the last value fill the paramsType, priority and extra arguments of
    // RouteMeta.build.
    atlas.put("/IPlayerService/player", RouteMeta.build(RouteType.PROVIDER, PlayerServiceImpl.class, "/IPlayerService/player", "IPlayerService", null, -1, -2147483648));
  }
}
