/*
 * Registers PlayerServiceImpl as the provider behind the IPlayerService interface name. Its group
 * string "IPlayerService" is the name ARouter$$Root$$play_center maps to a group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.gamecloud.playcenter.PlayerServiceImpl;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Providers$$play_center implements IProviderGroup {
  public static RuntimeDirector m__m;

  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The redirect check runs first, and if the director claims this call, the providers map is
    // left to invocationDispatch.
    if (m__m != null && m__m.isRedirect("467fea86", 0)) {
      m__m.invocationDispatch("467fea86", 0, this, providers);
      return;
    }
    providers.put("com.landaren.zennorio.interfaces.player.IPlayerService", RouteMeta.build(RouteType.PROVIDER, PlayerServiceImpl.class, "/IPlayerService/player", "IPlayerService", null, -1, -2147483648));
  }
}
