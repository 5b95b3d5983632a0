/*
 * Maps the "PayService" group name to its group loader class. That name matches the group string
 * given for PayServiceImpl in ARouter$$Providers$$pay.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Root$$pay implements IRouteRoot {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // A redirected call leaves the routes map unchanged here.
    if (m__m != null && m__m.isRedirect("-4bd63d22", 0)) {
      m__m.invocationDispatch("-4bd63d22", 0, this, routes);
      return;
    }
    routes.put("PayService", ARouter$$Group$$PayService.class);
  }
}
