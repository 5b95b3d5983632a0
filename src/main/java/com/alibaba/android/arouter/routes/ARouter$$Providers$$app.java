/*
 * Registers two provider implementations under their service interface names, so a lookup by
 * interface name resolves to CloudRouterService or UniWebViewRouterImpl. The static
 * RuntimeDirector may take over the whole call first.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import app.router.CloudRouterService;
import com.landaren.zennorio.web.UniWebViewRouterImpl;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // When the director is set and isRedirect matches this method, the map goes to
    // invocationDispatch and neither entry is put here.
    if (m__m != null && m__m.isRedirect("235e8ee7", 0)) {
      m__m.invocationDispatch("235e8ee7", 0, this, providers);
      return;
    }
    // Keys are fully qualified interface names. Putting the same key again would replace the
    // earlier RouteMeta in the map.
    providers.put("com.landaren.zennorio.interfaces.router.RouterService", RouteMeta.build(RouteType.PROVIDER, CloudRouterService.class, "/RouterService/router", "RouterService", null, -1, -2147483648));
    providers.put("com.landaren.zennorio.commonlib.web.UniWebViewRouterService", RouteMeta.build(RouteType.PROVIDER, UniWebViewRouterImpl.class, "/UniWebViewRouterService/uniwebview", "UniWebViewRouterService", null, -1, -2147483648));
  }
}
