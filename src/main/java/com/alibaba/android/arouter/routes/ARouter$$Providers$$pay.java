/*
 * Puts one provider entry into the map passed to loadInto, mapping the PayService interface name
 * to PayServiceImpl, unless the static RuntimeDirector redirects the call.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.gamecloud.pay.PayServiceImpl;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Providers$$pay implements IProviderGroup {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Both conditions must hold to skip the put, so a null director always falls through to the
    // registration below.
    if (m__m != null && m__m.isRedirect("235ec56e", 0)) {
      m__m.invocationDispatch("235ec56e", 0, this, providers);
      return;
    }
    providers.put("com.landaren.zennorio.interfaces.pay.PayService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/PayService/pay", "PayService", null, -1, -2147483648));
  }
}
