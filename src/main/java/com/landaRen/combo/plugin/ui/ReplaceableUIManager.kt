/*
 * Keeps one UI event per interface id in a shared map, where the host registers default
 * implementations and plugins replace them. When an implementation is replaced, the registered
 * elements, default presenter and activity listener move over to the winning event. The toast
 * helpers look up an event, register their text elements on its elements manager, and then show
 * it. getInterfaceEvent throws for unknown ids, so the "Common.Toast" and "Common.LoadingToast"
 * events must be registered before the toast helpers run.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

/**
 * 可替换ui平台
 * 本模块内都是关于可替换ui base solution，为plugin提供标准的支持，这里全是ui的部分
 */
object ReplaceableUIManager {
    /**
     * Becomes true on the first registerInterfaceImpl call and is never reset here.
     */
    var hasRegisterPluginUi = false
        get() {
            return field
        }
        private set

    /**
     * Holds one event per interface id, and a later put for the same id replaces the earlier
     * event.
     */
    private val uiCallbacks = ConcurrentHashMap<String, AbstractComboUIEvent<out IUILifecycle>>()

    /**
     * show toast notice to user
     */
    fun showToast(message: String, attribute: String = "negative") {
        if (message.isEmpty()) {
            return
        }

        // Throws RuntimeException if no "Common.Toast" event has been registered yet, so an empty
        // message returns early without any failure.
        val interfaceEvent = getInterfaceEvent("Common.Toast")
        interfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Common.Toast.Notice",
                { _, _ -> },
                message,
                true,
                ""
            )
        )
        // The attribute is passed as element text alongside the notice, and the one-argument
        // overload passes "negative".
        interfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Common.Toast.Attribute",
                { _, _ -> },
                attribute,
                true,
                ""
            )
        )

        // Shows the event only after both elements are registered, so the UI can read them when it
        // opens.
        uiCallbacks["Common.Toast"]?.showUI()
    }

    /**
     * show toast notice to user
     */
    fun showToast(message: String) {
        if (message.isEmpty()) {
            return
        }

        showToast(message, "negative")
    }

    /**
     * show toast with loading icon
     */
    fun showToastWithLoading(message: String) {
        // There is no empty-message check here, unlike showToast, so an empty message is still
        // registered and shown.
        val interfaceEvent = getInterfaceEvent("Common.LoadingToast")
        interfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Common.LoadingToast.Notice",
                { _, _ -> },
                message,
                true,
                ""
            )
        )

        uiCallbacks["Common.LoadingToast"]?.showUI()
    }

    /**
     * Unknown ids are ignored here, while getInterfaceEvent throws for them.
     */
    fun showUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.let {
            it.showUI()
        }
    }

    fun closeUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.let {
            it.closeUI()
        }
    }

    fun closeToastWithLoading() {
        uiCallbacks["Common.LoadingToast"]?.closeUI()
    }

    /**
     * get user interface through interface id
     */
    fun getInterfaceEvent(interfaceId: String): AbstractComboUIEvent<out IUILifecycle> {
        val event = uiCallbacks[interfaceId]
        if (event == null) {
            throw RuntimeException("cannot found registered ui event named: $interfaceId")
        }

        return event
    }

    /**
     * 由宿主进行调用，进行登记系统默认实现的ui接口
     *
     * 若该接口已由plugin注册，则保留plugin的实现，只把默认的presenter和activity监听交给它
     */
    fun registerDefaultInterfaceImpl(defaultEvent: AbstractComboUIEvent<out IUILifecycle>): IElementsManager {
        val interfaceId = defaultEvent.interfaceId

        val existUIEvent = uiCallbacks[interfaceId]
        if (existUIEvent == null) {
            uiCallbacks[interfaceId] = defaultEvent
            return defaultEvent.elementsManager()
        }

        // A BridgeProxyUIEvent means a plugin registered first. It keeps its place and only takes
        // the host's presenter and listener, and its own manager is returned so the host registers
        // its elements there. Any other existing event is overwritten.
        when (existUIEvent) {
            is BridgeProxyUIEvent -> {
                existUIEvent.defaultPresenter = defaultEvent.defaultPresenter
                existUIEvent.activityLikeListener = defaultEvent.activityLikeListener
                return existUIEvent.elementsManager()
            }
            else -> {
                uiCallbacks[interfaceId] = defaultEvent
                return defaultEvent.elementsManager()
            }
        }
    }

    /**
     * 由外部plugin进行调用，重写对应接口的实现，以及接口登记对应的元素
     *
     * 后注册的实现会替换先注册的实现，原有实现登记的元素、presenter和activity监听都会转移到新的实现上
     */
    fun registerInterfaceImpl(userInterface: AbstractComboUIEvent<in IUILifecycle>) {
        hasRegisterPluginUi = true
        // 替换原有的实现类，同时将原有的元素登记到新的实现上
        val interfaceId = userInterface.interfaceId
        val existElementManager = uiCallbacks[interfaceId]
        // Copies the previous event's elements onto the new one before the map entry is swapped,
        // so lookups never see a half-filled replacement.
        val existElements = existElementManager?.elementsManager()?.elements()
        existElements?.let {
            it.forEach {
                userInterface.elementsManager().registerElement(it)
            }
        }

        // When no event existed, both fields become null.
        userInterface.defaultPresenter = existElementManager?.defaultPresenter
        userInterface.activityLikeListener = existElementManager?.activityLikeListener

        uiCallbacks[interfaceId] = userInterface
    }
}
