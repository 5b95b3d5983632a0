/*
 * Hands the framework fixed lookup tables from a dispatch-path key to a class name: one table for
 * dispatcher classes, one for module objects, and two extern tables that stay empty. In these
 * tables each dispatcher value is the module value of the same key with "$Dispatcher" appended,
 * and every dispatcher key also appears among the modules. "oaid" is the only module key with no
 * dispatcher. Keys must match exactly, so "font-server" and "user_agreement" keep their hyphen and
 * underscore.
 */
package com.landaren.combo

import com.landaren.combo.base.IComboModuleFactory

/**
 * Loaded by name in ModulesManagerImpl. Each map goes from the dispatch path of a @ComboModule /
 * @ComboDispatcher class to the binary name of its Kotlin object.
 */
class ComboModuleFactoryImpl : IComboModuleFactory {

    /**
     * The "\$" escape stops Kotlin from reading $Dispatcher as a string template, so the text
     * holds a literal dollar sign. A binary name uses that sign to separate an outer class from
     * its nested Dispatcher. A new map is built on every call, so a caller that edits the result
     * leaves later calls unaffected.
     */
    override fun loadDispatchers(): HashMap<String, String> = hashMapOf(
        "all" to "com.torvinor.framework.DispatchModule\$Dispatcher",
        "launch" to "com.torvinor.framework.LaunchModule\$Dispatcher",
        "inner" to "com.torvinor.framework.InnerModule\$Dispatcher",
        "info" to "com.torvinor.framework.module.info.InfoModule\$Dispatcher",
        "h5log" to "com.torvinor.framework.module.log.LogModule\$Dispatcher",
        "report" to "com.torvinor.framework.module.report.ReportModule\$Dispatcher",
        "attribution" to "com.landaren.combo.attribution.AttributionModule\$Dispatcher",
        "ui" to "com.landaren.combo.plugin.ui.ReplaceableUIModule\$Dispatcher",
        "login" to "com.landaren.combo.account.AccountModule\$Dispatcher",
        "web" to "com.landaRen.sdk.WebViewModule\$Dispatcher",
        "user_agreement" to "com.torvinor.module.ua.UAModule\$Dispatcher",
        "share" to "com.torvinor.module.share.sora.ShareModule\$Dispatcher",
        "pay" to "com.torvinor.module.pay.platform.PayPlatformModule\$Dispatcher",
        "watermark" to "com.torvinor.module.watermark.WatermarkModule\$Dispatcher",
        "passport" to "com.torvinor.module.passport.platform.PassportPlatformModule\$Dispatcher",
        "download" to "com.torvinor.module.download.DownloadModule\$Dispatcher",
        "rennotro" to "com.torvinor.module.rennotro.RennoTroModule\$Dispatcher",
        "notice" to "com.torvinor.module.notice.NoticeModule\$Dispatcher",
        "font-server" to "com.torvinor.support.localhttp.FontServerModule\$Dispatcher",
    )

    /**
     * Keys here mirror the dispatcher table plus "oaid", whose module has no dispatcher entry. A
     * module that has a dispatcher needs its key in both tables.
     */
    override fun loadComboModules(): HashMap<String, String> = hashMapOf(
        "all" to "com.torvinor.framework.DispatchModule",
        "launch" to "com.torvinor.framework.LaunchModule",
        "inner" to "com.torvinor.framework.InnerModule",
        "info" to "com.torvinor.framework.module.info.InfoModule",
        "h5log" to "com.torvinor.framework.module.log.LogModule",
        "report" to "com.torvinor.framework.module.report.ReportModule",
        "attribution" to "com.landaren.combo.attribution.AttributionModule",
        "ui" to "com.landaren.combo.plugin.ui.ReplaceableUIModule",
        "login" to "com.landaren.combo.account.AccountModule",
        "web" to "com.landaRen.sdk.WebViewModule",
        "oaid" to "com.landaren.oaidkit.OAIDModule",
        "user_agreement" to "com.torvinor.module.ua.UAModule",
        "share" to "com.torvinor.module.share.sora.ShareModule",
        "pay" to "com.torvinor.module.pay.platform.PayPlatformModule",
        "watermark" to "com.torvinor.module.watermark.WatermarkModule",
        "passport" to "com.torvinor.module.passport.platform.PassportPlatformModule",
        "download" to "com.torvinor.module.download.DownloadModule",
        "rennotro" to "com.torvinor.module.rennotro.RennoTroModule",
        "notice" to "com.torvinor.module.notice.NoticeModule",
        "font-server" to "com.torvinor.support.localhttp.FontServerModule",
    )

    /**
     * Both extern tables are new empty maps, so no modules are added beyond the ones listed above.
     */
    override fun loadExternDispatchers(): HashMap<String, String> = hashMapOf()

    override fun loadExternModules(): HashMap<String, String> = hashMapOf()
}
