/*
 * Process-wide holder for one Helper, the Presenter built from it, a Context and one
 * ActivityStackHolder. init must run first with an Application context, because getContext reads a
 * lateinit field and init casts to Application. installHelper or configureHelper stores the Helper
 * and builds the Presenter right away when it is enabled. Otherwise getSharedPresenter builds it
 * on demand.
 */
package sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import app.overlay.ActivityOverlay

import com.petterp.floatingx.assist.helper.Helper

import com.petterp.floatingx.impl.ActivityStackHolder

import com.petterp.floatingx.impl.Presenter

@SuppressLint("StaticFieldLeak")
object HelperManager {
    private var helper: Helper? = null
    private var presenter: Presenter? = null
    private lateinit var context: Context
    private var lifecycleCallbacks: ActivityStackHolder? = null

    @JvmStatic
    fun getSharedPresenter(): ActivityOverlay? {
        ensurePresenter()
        return presenter
    }

    fun getCurrentHelper(): Helper? {
        return helper
    }

    fun getContext(): Context {
        return context
    }

    fun getPresenter(): Presenter? {
        return presenter
    }

    fun getHelper(): Helper? {
        return helper
    }

    fun hasHelper(): Boolean {
        return helper != null
    }

    fun configureHelper(configure: (Helper.Builder) -> Unit) {
        val builder = Helper.builder()
        configure.invoke(builder)
        installHelper(builder.build())
    }

    fun init(context: Context) {
        this.context = context
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = ActivityStackHolder()
        }
        // A non-Application context throws ClassCastException here. The smart cast lets the next
        // lines register the callbacks.
        context as Application
        // Unregistering before registering means repeated init calls leave a single registration.
        context.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        context.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    @JvmStatic
    fun installHelper(helper: Helper) {
        this.helper = helper
        if (helper.isPresenterEnabled()) {
            ensurePresenter()
        }
    }

    fun ensurePresenter() {
        val helper = getCurrentHelper()

        // A presenter is built only while none exists. Installing a new helper keeps the old
        // presenter until reset or setPresenter clears it.
        if (helper != null && presenter == null) {
            presenter = Presenter(helper)
        }
    }

    /**
     * Only the helper and presenter are cleared; the context and the registered lifecycle
     * callbacks remain.
     */
    fun reset() {
        presenter = null
        helper = null
    }

    fun setContext(c: Context) {
        context = c
    }

    fun setPresenter(value: Presenter?) {
        presenter = value
    }

    fun setHelper(value: Helper?) {
        helper = value
    }

}
