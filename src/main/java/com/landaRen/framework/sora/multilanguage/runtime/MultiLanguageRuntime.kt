/*
 * Holds the configuration and language state of one module and answers string lookups through a
 * lazily created StringManager. init stores the Application and parses a JSON config asset into
 * config. It can also register activity callbacks that wrap the inflater of each matching
 * AppCompat activity in MultiLanguageInflaterFactory. It then passes the language and version URLs
 * to the StringManager, and switchLanguage repeats only that last step with a new code. Every
 * lookup and formatting method goes through lookupString, and init must run before switchLanguage
 * because refreshManager reads the lateinit application.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import app.log.SoraLog
import app.util2.AppContextHolder
import com.google.gson.Gson
import com.landaren.framework.sora.multilanguage.base.MultiLanguageConfig
import java.io.InputStreamReader
import language.LanguageConstants
import language.LanguageUrls

/**
 * Stores per-module runtime state and exposes string lookup APIs used by Sora.
 */
@SuppressLint("StaticFieldLeak")
class MultiLanguageRuntime {

    /**
     * Selects hostDebug over hostRelease in refreshManager.
     */
    private var isDebug: Boolean = false

    private var updateEnabled: Boolean = false

    /**
     * Set only by loadConfig; registerActivityCallbacks and refreshManager read it and throw if it
     * is still uninitialized.
     */
    private lateinit var application: Application

    var languageCode: String = ""
        private set

    /**
     * Substring that an activity's class name must contain before its inflater is wrapped.
     */
    private var packageName: String = ""

    /**
     * Empty placeholder until loadConfig runs; loadConfig restores this same value when the asset
     * cannot be opened or parsed, which leaves versionName and languageList empty.
     */
    private var config: MultiLanguageConfig =
        MultiLanguageConfig("", "", "", "", "", emptyList())

    /**
     * Built on first use, so a lookup made before init reaches a manager on which initialize has
     * not yet been called.
     */
    private val stringManagerHolder = lazy { StringManager() }

    /**
     * Returns the string identified by the key.
     *
     * @param   id  The string identifier
     * @return  The localized string
     */
    fun getString(id: String): String {
        return lookupString(id, "")
    }

    /**
     * Returns the string identified by the key.
     *
     * @param   id          The string identifier
     * @param   defString   The default string returned when lookup fails
     * @return  The localized string
     */
    fun lookupString(id: String, defString: String = ""): String {
        // Any exception from the manager is swallowed and yields an empty string, not defString;
        // defString is only handed to the manager for its own missing-key handling.
        return try {
            getStringManager().getString(id, defString)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Formats the string identified by the key.
     *
     * @param   id          The string identifier
     * @param   args        Format arguments
     * @return  The localized string
     */
    fun getFormattedString(id: String, vararg args: Any): String {
        return formatString(id, args)
    }

    /**
     * Formats the string identified by the key.
     *
     * @param   id          The string identifier
     * @param   args        Format arguments
     * @param   defString   The default string returned when lookup fails
     * @return  The localized string
     */
    fun getFormattedStringWithDefault(id: String, args: Array<out Any>, defString: String): String {
        return formatString(id, args, defString)
    }

    /**
     * Formats the string identified by the key.
     *
     * @param   id                  The string identifier
     * @param   args                Format arguments
     * @param   defString           The default string returned when lookup fails
     * @param   placeholderRegex    Regex describing source placeholder syntax
     * @return  The localized string
     */
    fun getFormattedStringWithPlaceholder(
        id: String,
        args: Array<out Any>,
        defString: String,
        placeholderRegex: String,
    ): String {
        return formatString(id, args, defString, placeholderRegex)
    }

    /**
     * Formats the string identified by the key.
     *
     * @param   id                  The string identifier
     * @param   args                Format arguments
     * @param   defString           The default string returned when lookup fails
     * @param   placeholderRegex    Regex describing source placeholder syntax
     * @param   replacementRegex    Replacement template used for indexed placeholders
     * @return  The localized string
     */
    fun formatString(
        id: String,
        args: Array<out Any>,
        defString: String = "",
        placeholderRegex: String = "\\{%(\\d+)%\\}",
        replacementRegex: String = "%$1\\$\\s",
    ): String {
        // Rewrites each source placeholder into an indexed Formatter specifier before formatting.
        // With the defaults, "Hi {%1%}, {%2%}" becomes "Hi %1$s, %2$s", and args ("Ann", 3) then
        // give "Hi Ann, 3". In the replacement, $1 inserts the captured index, while \$ and \s
        // produce a literal dollar sign and s.
        return try {
            val text = lookupString(id, defString)
            val regexFrom = placeholderRegex.toRegex()
            val formatPattern = regexFrom.replace(text, replacementRegex)
            // Too few args for an index, an invalid regex, or any other failure is caught below
            // and returns an empty string, even though the text itself was found.
            String.format(formatPattern, *args.copyOf())
        } catch (e: Exception) {
            ""
        }
    }

    fun getLanguageList(): List<String> {
        // Empty when the config asset could not be read.
        return config.languageList
    }

    fun getStringManager(): StringManager {
        return stringManagerHolder.value
    }

    @Deprecated("请使用initNew方法")
    fun init(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
    ) {
        this.init(
            context,
            appId,
            bizId,
            languageCode,
            packageName,
            false,
            false
        )
    }


    @Deprecated("请使用initNew方法")
    fun init(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean,
    ) {
        this.init(
            context,
            appId,
            bizId,
            languageCode,
            packageName,
            isDebug,
            false
        )
    }

    @Deprecated("请使用initNew方法")
    fun init(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean = false,
        enableUpdate: Boolean = false,
    ) {
        this.initWithBizPrefix(
            context,
            appId,
            bizId,
            languageCode,
            packageName,
            isDebug,
            enableUpdate,
            "",
        )
    }

    @Deprecated("请使用initNew方法")
    fun initWithBizPrefix(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean = false,
        enableUpdate: Boolean = false,
        bizPrefix: String = "",
    ) {
        // Every deprecated overload ends here, calling the main init with autoInjectFactory set to
        // true.
        init(
            context = context,
            appId = appId,
            bizId = bizId,
            languageCode = languageCode,
            packageName = packageName,
            isDebug = isDebug,
            enableUpdate = enableUpdate,
            bizPrefix = bizPrefix,
            autoInjectFactory = true,
        )
    }

    fun init(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean = false,
        enableUpdate: Boolean = false,
        bizPrefix: String = "",
        autoInjectFactory: Boolean = true,
    ) {
        AppContextHolder.setContext(context)
        loadConfig(
            context = context,
            appId = appId,
            bizId = bizId,
            languageCode = languageCode,
            packageName = packageName,
            isDebug = isDebug,
            enableUpdate = enableUpdate,
            bizPrefix = bizPrefix,
        )
        // Both of these steps read the application that loadConfig has just set, so loadConfig
        // must stay first. Callbacks are registered before refreshManager initializes the string
        // manager.
        registerActivityCallbacks(autoInjectFactory)
        refreshManager(bizPrefix)
    }

    private fun loadConfig(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean,
        enableUpdate: Boolean,
        bizPrefix: String,
    ) {
        application = context
        this.languageCode = languageCode
        this.packageName = packageName
        this.isDebug = isDebug
        updateEnabled = enableUpdate
        // The asset name comes from bizPrefix when it is non-empty, and otherwise from the module
        // id built from appId and bizId. Any failure to open or parse the asset is printed and
        // replaced by the empty config, so init carries on instead of throwing.
        config = try {
            val gson = Gson()
            val asset = context.assets.open(
                LanguageConstants.configFileName(
                    bizPrefix.ifEmpty { LanguageConstants.buildModuleId(appId, bizId) }
                )
            )
            // use closes the reader and its asset stream even when parsing throws.
            InputStreamReader(asset).use { reader ->
                gson.fromJson(reader, MultiLanguageConfig::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MultiLanguageConfig("", "", "", "", "", emptyList())
        }
        SoraLog.info(
            "配置参数为：" +
                "context:$context," +
                "appId:$appId," +
                "bizId:$bizId," +
                "languageCode:$languageCode," +
                "isDebug:$isDebug," +
                "enableUpdate:$enableUpdate," +
                "configInfo:$config"
        )
    }

    private fun refreshManager(bizPrefix: String) {
        // A non-empty versionName selects the versioned builders for both the language-file URL
        // and the version-file URL. An empty one, as after a failed config load, selects the plain
        // builders.
        val supportVersion = config.versionName.isNotEmpty()
        val host = if (isDebug) {
            config.hostDebug
        } else {
            config.hostRelease
        }
        val languageUrl = if (supportVersion) {
            LanguageUrls.buildVersionedLanguageUrl(
                config.versionName,
                host,
                config.bizId,
                config.appId,
                languageCode
            )
        } else {
            LanguageUrls.buildLanguageFileUrl(host, config.bizId, config.appId, languageCode)
        }
        val versionUrl = if (supportVersion) {
            LanguageUrls.buildVersionedVersionUrl(
                config.versionName,
                host,
                config.bizId,
                config.appId,
                languageCode
            )
        } else {
            LanguageUrls.buildVersionFileUrl(host, config.bizId, config.appId, languageCode)
        }
        SoraLog.info("supportVersion为：$supportVersion")
        SoraLog.info("languageCode为：$languageCode")
        SoraLog.info("languageUrl为：$languageUrl")
        SoraLog.info("versionUrl为：$versionUrl")
        // A code outside languageList is only logged; the manager is still initialized with it.
        if (!config.languageList.contains(languageCode)) {
            SoraLog.info("languageCode:${languageCode}不在languageList${config.languageList}范围")
        }
        // The module id here is built from the appId and bizId inside config, not from the values
        // passed to init, so the two differ if the asset disagrees with the call. The
        // application's cache directory is passed as the local path.
        getStringManager().initialize(
            application,
            bizPrefix.ifEmpty { LanguageConstants.buildModuleId(config.appId, config.bizId) },
            languageCode,
            config.versionName,
            languageUrl,
            versionUrl,
            application.cacheDir.absolutePath,
            updateEnabled,
        )
    }


    @SuppressLint("DiscouragedPrivateApi")
    private fun registerActivityCallbacks(autoInjectFactory: Boolean) {
        // With autoInjectFactory false no callback is registered, so multiText and multiHint
        // attributes in layouts are not applied.
        if (!autoInjectFactory) {
            return
        }
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            // The platform dispatches onActivityPreCreated only from Android 10 (Q) on, before the
            // activity's own onCreate. Older releases use onActivityCreated below instead, which
            // runs from within super.onCreate. On any release, exactly one of the two paths
            // installs the factory.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityPreCreated(activity, savedInstanceState)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    installInflaterFactory(activity)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    installInflaterFactory(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        })
    }

    private fun installInflaterFactory(activity: Activity) {
        // Activities that are not AppCompatActivity, or whose class name does not contain
        // packageName, keep their inflater unchanged.
        val compatActivity = activity as? AppCompatActivity ?: return
        val activityClassName = compatActivity.javaClass.name
        if (!activityClassName.contains(this.packageName)) {
            return
        }
        // The inflater's existing factory2 becomes the wrapped delegate, with the AppCompat
        // delegate used instead when it implements Factory2. If neither is available, nothing is
        // installed.
        val delegateFactory = compatActivity.layoutInflater.factory2
            ?: (compatActivity.delegate as? LayoutInflater.Factory2)
            ?: return
        try {
            // The public setFactory and setFactory2 throw once a factory has been set, so the
            // private fields are written directly. Both fields receive a wrapper, so inflation
            // through either factory path passes through it.
            val factoryField = LayoutInflater::class.java.getDeclaredField("mFactory")
            factoryField.isAccessible = true
            factoryField.set(
                compatActivity.layoutInflater,
                MultiLanguageInflaterFactory(delegateFactory, this)
            )
            val factory2Field = LayoutInflater::class.java.getDeclaredField("mFactory2")
            factory2Field.isAccessible = true
            factory2Field.set(
                compatActivity.layoutInflater,
                MultiLanguageInflaterFactory(delegateFactory, this)
            )
        } catch (e: Exception) {
            // Reflective access to the inflater fields may fail; the factory is then not installed.
        }
    }

    /**
     * @param   languageCode            The language code you want to switch
     * @param   bizPrefix               The language module prefix
     * @param   resetAppCallback        Callback invoked after locale refresh
     */
    fun switchLanguage(languageCode: String, bizPrefix: String = "", resetAppCallback: (() -> Unit)? = null) {
        // Only the StringManager is re-initialized with the new code, and views already inflated
        // keep their text. resetAppCallback therefore runs last, after the manager has been
        // refreshed.
        this.languageCode = languageCode
        this.refreshManager(bizPrefix)
        resetAppCallback?.invoke()
    }
}
