/*
 * Drives a UI that is drawn on the far side of a bridge. Instead of rendering anything, each show,
 * close, update or message call serializes the registered elements through ProxyElementsManager
 * into JSON and passes it to UIEventNotify. At registration the manager gives each element an
 * action index from a single counter. For elements with sub-invocations, it also gives each
 * sub-invocation its own index and writes that index into the element's JSON text. The client
 * later passes one of these indexes to invokeWithActionIndex, which runs the matching invocation
 * and relays its result back as a JsonObject.
 */
package com.landaren.combo.plugin.ui

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * bridge调用的ui总是一个新窗口，能够隐藏,展示。没有切换能力
 */
internal class BridgeProxyUIEvent(interfaceId: String) :
    AbstractComboUIEvent<IUILifecycle>(interfaceId, ProxyElementsManager(interfaceId)) {
    private val proxyElementsManager: ProxyElementsManager
        get() = (elementsManager() as ProxyElementsManager)

    /**
     * Sends every registered element, not only changed ones, so the client can build the whole
     * window from this one message.
     */
    override fun show() {
        //start notify return events.
        UIEventNotify.notifyShowEvent(
            proxyElementsManager.toTransferMessage()
        )
    }

    /**
     * Hiding carries the same full element snapshot as showing.
     */
    override fun close() {
        //notify for client to close ui.
        UIEventNotify.notifyHideEvent(
            proxyElementsManager.toTransferMessage()
        )
    }

    /**
     * Only elements whose ids are already registered reach the client. Their stored proxies are
     * updated in place first, so later show calls carry the new values.
     */
    override fun updateUI(elements: List<ComboElement>) {
        UIEventNotify.notifyUpdateEvent(
            proxyElementsManager.toTransferMessage(elements)
        )
    }

    /**
     * Sends only the message id and params, tagged with this UI's id, with no element data.
     */
    override fun notifyMessage(msgId: Int, msgParams: String) {
        UIEventNotify.notifyMessageEvent(
            proxyElementsManager.toNotifyMessage(msgId, msgParams)
        )
    }

    fun invokeWithActionIndex(actionIndex: Int, invokeParams: String?, callback: IInvokeCallback) {
        // Element-level indexes are searched first, then sub-action indexes. Both come from the
        // same counter, so one index cannot match both.
        val fn = proxyElementsManager.findInvocationByActionIndex(actionIndex)
            ?: proxyElementsManager.findSubInvocationByActionIndex(actionIndex)
        // An unknown index is only logged, and the callback is never called.
        if (fn == null) {
            LogUtils.e("ui_event didn't find invocation with index:${actionIndex}")
            return
        }
        val invokeArgs = JSONObject(invokeParams ?: "")
        fn.invoke(invokeArgs, object : INormalCallback {
            // Keeps the invocation's failure code and passes the exception message, or an empty
            // string if it has none.
            override fun onFailed(code: Int, e: Exception) {
                callback.callback(code, e.message ?: "")
            }

            // The invocation's string result is parsed as a JSON object. If parsing throws, the
            // client still gets a success, with an empty object.
            override fun onSuccess(message: String) {
                var jsonResult: JsonObject
                try {
                    jsonResult = Gson().fromJson(message, JsonObject::class.java)
                } catch (e: Exception) {
                    jsonResult = JsonObject()
                    e.printStackTrace()
                }
                callback.callbackSuccess("", jsonResult)
            }
        })
    }

    override fun getLifecyclePresenter(): IUILifecycle {
        return object : IUILifecycle {
            override fun onCreate() {
                defaultPresenter?.onCreate()
            }

            override fun onDestroy() {
                defaultPresenter?.onDestroy()
            }

            /**
             * Returns false for the four listed ids and true for every other id.
             */
            override fun needTraceUIStack(): Boolean {
                val excludeList = listOf(
                    "Common.Toast", "Common.Loading", "Common.LoadingToast", "Login.SuccessTip"
                )
                return excludeList.contains(interfaceId).not()
            }
        }
    }

    /**
     * Wraps a registered element together with the action index the client uses to call it back.
     * It takes the real element's values once, in init, so later changes reach it only through
     * updateUI.
     */
    class ProxyComboElement(
        @SerializedName("action_index") val actionId: Int,
        realComboElement: ComboElement
    ) : ComboElement(realComboElement.id) {
        /**
         * Overridden so Gson writes these fields under snake_case keys. The hintText setter is
         * internal.
         */
        @SerializedName("hint_text")
        override var hintText: String? = null
            internal set

        @SerializedName("is_checked")
        override var isChecked: Boolean = false

        init {
            this.invocation = realComboElement.invocation
            this.text = realComboElement.text
            this.visible = realComboElement.visible
            this.hintText = realComboElement.hintText
            this.isChecked = realComboElement.isChecked
            this.type = realComboElement.type
            this.subInvocations = realComboElement.subInvocations
            this.subActions = realComboElement.subActions
        }
    }

    class ProxyElementsManager(private val interfaceId: String) : IElementsManager {
        //拦截解析并创建唯一ID
        private val idGenerator = AtomicInteger(1)
        /**
         * Keyed by element id. Registering the same id again replaces the proxy, and the new proxy
         * gets a fresh action index.
         */
        private val elements = ConcurrentHashMap<String, ProxyComboElement>()
        override fun registerElement(element: ComboElement) {
            // Every element id must start with this UI's id, for example "Common.Toast.msg" under
            // "Common.Toast". Any other id makes registration throw.
            if (element.id.startsWith(interfaceId).not()) {
                throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
            }
            //parse multi invocation.
            registerSubInvocation(element)
            // Sub-invocations are registered first because the proxy reads text in its init and
            // must see the rewritten text. For example, on a fresh manager, an element with
            // sub-invocations "ok" and "cancel" gets 1 and 2 for those, then action index 3.
            elements[element.id] = ProxyComboElement(idGenerator.getAndIncrement(), element)
        }

        override fun getElement(elementId: String): ComboElement {
            // Throws for an id that was never registered, instead of returning null.
            return elements[elementId] ?: throw RuntimeException("cannot found.")
        }

        override fun elements(): List<ComboElement> {
            return emptyList()
        }

        fun toNotifyMessage(msgId: Int, msgParams: String): String {
            val model = BridgeNotifyMessageModel()
            model.uiName = interfaceId
            model.msgId = msgId
            model.msgParams = msgParams
            return GsonUtils.toString(model)
        }

        fun toTransferMessage(): String {
            val model = BridgeEventModel()
            model.uiName = interfaceId
            elements.forEach {
                model.elements.add(it.value)
            }
            return GsonUtils.toString(model)
        }

        fun toTransferMessage(elementsNeedUpdate: List<ComboElement>): String {
            val model = BridgeEventModel()
            model.uiName = interfaceId
            elementsNeedUpdate.forEach { nextElement ->
                val updateElement = elements[nextElement.id]
                updateElement?.invocation = nextElement.invocation
                updateElement?.text = nextElement.text
                updateElement?.visible = nextElement.visible
                updateElement?.hintText = nextElement.hintText
                updateElement?.isChecked = nextElement.isChecked
                updateElement?.type = nextElement.type
                updateElement?.let { model.elements.add(it) }
            }
            return GsonUtils.toString(model)
        }

        /**
         * Scans all elements and returns the invocation of the first one whose action index
         * matches, or null if none does.
         */
        fun findInvocationByActionIndex(actionIndex: Int): ((JSONObject, INormalCallback) -> Unit)? {
            return elements.values.find {
                it.actionId == actionIndex
            }?.invocation
        }

        fun findSubInvocationByActionIndex(actionIndex: Int): ((JSONObject, INormalCallback) -> Unit)? {
            val first = elements.values.firstOrNull {
                it.subActions.containsKey(actionIndex)
            } ?: return null
            // subActions maps an index to a sub-invocation key, and subInvocations maps that key
            // to the function. The result is null if the key has no function.
            return first.subInvocations[first.subActions[actionIndex]]
        }

        private fun registerSubInvocation(element: ComboElement) {
            try {
                if (element.subInvocations.isNotEmpty()) {
                    // The element's text must parse as a JSON object. Any failure is logged and
                    // not rethrown, and text is then left as it was.
                    val jsonElement = Gson().fromJson(element.text, JsonObject::class.java)
                    element.subInvocations.forEach {
                        // Each key's index is stored both in subActions and as a property of the
                        // text, for example {"title":"x"} becomes {"title":"x","ok":1,"cancel":2}.
                        val index = idGenerator.getAndIncrement()
                        element.subActions[index] = it.key
                        jsonElement.addProperty(it.key, index)
                    }
                    element.text = jsonElement.toString()
                }
            } catch (e: Throwable) {
                LogUtils.e("registerSubInvocation", e)
            }
        }

        /**
         * Payload for notifyMessage. The UI id goes under event_name.
         */
        class BridgeNotifyMessageModel {
            @SerializedName("msg_id")
            var msgId: Int = 0

            @SerializedName("event_name")
            var uiName: String = ""

            @SerializedName("msg_params")
            var msgParams = ""
        }

        /**
         * Payload for show, hide and update: the UI id plus the elements sent under element_data.
         */
        class BridgeEventModel {
            @SerializedName("event_name")
            var uiName: String = ""

            @SerializedName("element_data")
            val elements = arrayListOf<ComboElement>()
        }

    }
}
