/*
 * Maps the "IPlayerService" group name to ARouter$$Group$$IPlayerService. The name matches the
 * group given for PlayerServiceImpl in ARouter$$Providers$$play_center, and the static
 * RuntimeDirector may handle the call instead.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Root$$play_center implements IRouteRoot {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Only a non-null director that accepts this method skips the put.
    if (m__m != null && m__m.isRedirect("-1311880a", 0)) {
      m__m.invocationDispatch("-1311880a", 0, this, routes);
      return;
    }
    routes.put("IPlayerService", ARouter$$Group$$IPlayerService.class);
  }
}
