/*
 * Acts as a hand-written service locator that maps an interface, identified by its fully qualified
 * class name string, to a fixed, ordered list of implementations. getServiceCount tells a caller
 * how many indices exist for an interface, and createService builds the implementation at one
 * index. Callers are expected to loop from 0 up to the count, and every such call constructs a new
 * instance. The two methods hold parallel tables that must be kept in sync. Adding an
 * implementation means adding a branch in createService and raising the matching count, or the new
 * entry will never be requested.
 */
package app.service2

import app.belnolor.RouterServiceImpl
import app.interceptor.WolfServiceImpl
import app.brasator.WolfService2Impl
import app.pay.PayServiceImpl2
import app.player.PlayerServiceImpl2
import app.service3.PatchServiceImpl
import app.service3.PayComboCompactImpl
import app.web.UniWebViewRouterServiceImpl
import com.landaren.zennorio.web.UniWebViewRouterImpl
import com.landaren.zennorio.cn.combo.CNCombo
import com.landaren.zennorio.cn.patch.CNPatch
import com.landaren.zennorio.combosdkholder.nap.NapTorviNorHolder
import com.landaren.zennorio.interfaces.sdkholder.WlSdkHolderServiceNoop
import com.landaren.zennorio.sdkholder.mihoyo.MihoyoSdkHolder
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderNoop
import com.landaren.gamecloud.pay.PayServiceImpl
import com.landaren.gamecloud.playcenter.PlayerServiceImpl
import com.landaren.sora.share.bilibili.BiliSharePlatform
import com.landaren.sora.share.hyperion.HyperionPlatform
import com.landaren.sora.share.qq.QQPlatform
import com.landaren.sora.share.qq.QZonePlatform
import com.landaren.sora.share.qq.bypass.QQByPassPlatform
import com.landaren.sora.share.weibo.WeiboPlatform
import com.landaren.sora.share.weixin.bypass.WeiXinBypassFriendPlatform
import com.landaren.sora.share.weixin.bypass.WeiXinBypassTimelinePlatform
import com.landaren.sora.share.xhs.XHSPlatform
import com.landaren.wolf.WolfImpl
import share2.NoOpSharePlatform

object ServiceRegistry  {

    /**
     * Exposed as a static method on the object so Java callers can use it without going through
     * INSTANCE.
     */
    @JvmStatic
    fun <T> createService(clazz: Class<T>, index:Int): T? {
        // Matching is by string, not by class reference, so a renamed or moved interface silently
        // falls through to null. Because T is erased, each "as T" cast is unchecked, and a wrong
        // pairing fails only where the caller uses the result.
        if (clazz.name == "com.landaren.zennorio.interfaces.wolf.WolfService") {
           when(index) {
               0 -> return WolfImpl()as T
               1 -> return WolfServiceImpl() as T
               else -> return null
            }
        }

        // One implementation only, so any index other than 0 yields null even though the lookup
        // itself succeeded.
        if (clazz.name == "app.brasator.WolfService2") {
            when(index) {
                0 -> return WolfService2Impl() as T
                else -> return null
            }
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.ComboCompact") {
            when(index) {
                0 -> return CNCombo()as T
                1 -> return PayComboCompactImpl() as T
                else -> return null
            }
        }

        // Ten platforms are listed, and the index order is the order callers receive them. For
        // example, with a count of 10, index 9 gives NoOpSharePlatform and index 10 gives null.
        if (clazz.name == "com.landaren.sora.share.core.Platform") {
            when(index) {
                0 -> return XHSPlatform()as T
                1 -> return QQByPassPlatform() as T
                2 -> return WeiXinBypassTimelinePlatform() as T
                3 -> return WeiXinBypassFriendPlatform() as T
                4 -> return BiliSharePlatform() as T
                5 -> return HyperionPlatform() as T
                6 -> return WeiboPlatform() as T
                7 -> return QZonePlatform() as T
                8 -> return QQPlatform() as T
                9 -> return NoOpSharePlatform() as T
                else -> return null
            }
        }

        // The first index returns the CNPatch class and the second returns the local
        // PatchServiceImpl; callers that take only index 0 get CNPatch.
        if (clazz.name == "com.landaren.zennorio.interfaces.IPatchService") {
            when(index) {
                0 -> return CNPatch()as T
                1 -> return PatchServiceImpl() as T
                else -> return null
            }
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.router.RouterService") {
            when(index) {
                0 -> return RouterServiceImpl()as T
                else -> return null
            }
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.player.IPlayerService") {
            when(index) {
                0 -> return PlayerServiceImpl()as T
                1 -> return PlayerServiceImpl2() as T
                else -> return null
            }
        }

        if (clazz.name == "com.landaren.zennorio.commonlib.web.UniWebViewRouterService") {
            when(index) {
                0 -> return UniWebViewRouterImpl()as T
                else -> return null
            }
        }

        // Index 1 is a no-op holder, which lets callers that iterate all entries receive a
        // do-nothing implementation after the real one.
        if (clazz.name == "com.landaren.zennorio.interfaces.sdkholder.SdkHolderService") {
            when(index) {
                0 -> return MihoyoSdkHolder()as T
                1 -> return WlSdkHolderServiceNoop() as T
                else -> return null
            }
        }

        if (clazz.name =="com.landaren.gamecloud.torvinor.sdkholder.ITorviNorHolder") {
            when(index) {
                0 -> return NapTorviNorHolder() as T
                1 -> return TorviNorHolderNoop() as T
                else -> return null
            }
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.pay.PayService") {
            when(index) {
                0 -> return PayServiceImpl() as T
                1 -> return PayServiceImpl2() as T
                else -> return null
            }
        }

        // Any class name not listed above gets null, the same result as an out-of-range index, so
        // callers cannot tell the two cases apart.
        return null
    }

    /**
     * Must return, for each name, exactly one more than the highest index handled in
     * createService. Each entry currently matches: for example, WolfService has 2, for indices 0
     * and 1.
     */
    fun <T> getServiceCount(clazz: Class<T>): Int {
        if (clazz.name == "com.landaren.zennorio.interfaces.wolf.WolfService") {
            return 2
        }

        if (clazz.name == "app.brasator.WolfService2") {
            return 1
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.ComboCompact") {
            return 2
        }
        if (clazz.name == "com.landaren.sora.share.core.Platform") {
            return 10
        }
        if (clazz.name == "com.landaren.zennorio.interfaces.IPatchService") {
            return 2
        }
        if (clazz.name == "com.landaren.zennorio.interfaces.router.RouterService") {
            return 1
        }
        if (clazz.name == "com.landaren.zennorio.interfaces.player.IPlayerService") {
            return 2
        }

        if (clazz.name == "com.landaren.zennorio.commonlib.web.UniWebViewRouterService") {
            return 1
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.sdkholder.SdkHolderService") {
            return 2
        }

        if (clazz.name =="com.landaren.gamecloud.torvinor.sdkholder.ITorviNorHolder") {
            return 2
        }

        if (clazz.name == "com.landaren.zennorio.interfaces.pay.PayService") {
            return 2
        }

        // Unknown interfaces report 0, so a caller looping up to the count makes no createService
        // calls for them.
        return 0
    }

}
