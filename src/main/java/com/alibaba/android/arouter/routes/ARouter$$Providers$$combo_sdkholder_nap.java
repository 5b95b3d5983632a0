/*
 * Maps the ITorviNorHolder interface name to NapTorviNorHolder in the providers map. The same
 * redirect check used by the other loaders shown runs first.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.zennorio.combosdkholder.nap.NapTorviNorHolder;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Providers$$combo_sdkholder_nap implements IProviderGroup {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // A set director whose isRedirect returns true receives this object and the map, and this
    // method returns without adding the entry.
    if (m__m != null && m__m.isRedirect("-3714d867", 0)) {
      m__m.invocationDispatch("-3714d867", 0, this, providers);
      return;
    }
    // Same class as the "/ITorviNorHolder/combosdkholder" group route, so it is reachable by path
    // or by this interface name.
    providers.put("com.landaren.gamecloud.torvinor.sdkholder.ITorviNorHolder", RouteMeta.build(RouteType.PROVIDER, NapTorviNorHolder.class, "/ITorviNorHolder/combosdkholder", "ITorviNorHolder", null, -1, -2147483648));
  }
}
