package com.landaren.zennorio.debug.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.launch2.LaunchCmdBuilder
import app.transfer.UiUtils
import app.util.CurrentActivityHolder
import utils.onClick
import app.util.showInputDialog
import app.util.showSingleChoiceDialog
import announcement.ErrorNotifier
import com.landaRen.cloudgames.Nap.R

/**
 * A debug panel that shows one tappable label-plus-value line per launch setting and hands the
 * chosen values to a callback when the confirm button is pressed. Every value lives only in the
 * text of its TextView, so the text is both the display and the state read back at confirm time.
 */
class WLDeviceSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?  = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with a null root, so the layout has no parent params of its own; init assigns
     * MATCH_PARENT params before adding it to this LinearLayout.
     */
    private var view: View =
        LayoutInflater.from(context).inflate(R.layout.wl_device_select_layout, null, false)
    /**
     * Argument order is ip, port, cfg path, game path, environment number as a string, game id,
     * connect type index. It stays null until setSelectCallback is called.
     */
    private var selectCallback: ((String, Int, String, String, String, String, Int) -> Unit)? =
        null


    companion object {

        /**
         * The last entry is not used as a value: every handler compares the chosen index with size
         * - 1 and opens a free-text input instead. Any new preset must therefore go before the
         * last element.
         */
        val ipOptions = arrayOf(
            "10.0.21.122",
            "10.0.37.4",
            "10.0.37.5",
            "10.10.83.46",
            "10.0.37.7",
            "10.0.37.8",
            "203.0.113.1",
            "203.0.113.2",

            "203.0.113.3",
            "203.0.113.4",
            "203.0.113.5",

            "自定义"
        )
        /**
         * Same layout as ipOptions: presets first, then the entry that opens free input. Custom
         * input is checked with toInt before it is shown.
         */
        val portOptions =
            arrayOf("9000", "9001", "9002", "9003", "9004", "9005", "自定义")
        val cfgPathOptions =
            arrayOf("D:\\gamecfg", "M:\\gamecfg", "自定义")
        /**
         * The last entry opens free input. Paths are taken verbatim, with no validation.
         */
        val gamePathOptions =
            arrayOf(
                "D:\\YuanShenCloud",
                "M:\\YuanShenCloud",
                "D:\\1.2-1381903_1.2_dev-1392096_ZennoRio",
                "D:\\DemoBuild",

                "D:\\1.2-1381903_1.2_dev-1387852_ZennoRio(1)",
                "自定义"
            )

        /**
         * Stored outside this view as a 1-based number: init subtracts 1 to pick the label, and
         * confirm adds 1 to indexOf. For example, a default "wlEnv" of 2 shows the second entry
         * and comes back as "2". It offers no custom entry.
         */
        val wlEnvOptions =
            arrayOf("正式", "预发", "测试")

        /**
         * Init always shows the first entry here instead of reading a default from
         * LaunchCmdBuilder.
         */
        val fpsOptions = arrayOf("60", "45", "自定义")

        /**
         * Only one choice and no custom entry, so the dialog can only re-select this value.
         */
        val gameIdOptions =
            arrayOf(
                "YOUR_GAME_ID"
            )
        /**
         * Used by position: the default map supplies an index, and confirm returns indexOf of the
         * shown text, so 0 and 1 map to the two entries in order.
         */
        val connectTypeOptions =
            arrayOf("TCP", "UDP")
    }

    init {
        // Needed because the inflated root has no layout params; without them addView would fall
        // back to the LinearLayout default of wrap content.
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        addView(view)
        // Each TextView is set to label + value. Confirm recovers the value by cutting off the
        // label's length, so every later write must keep that same label prefix.
        view.findViewById<TextView>(R.id.tv_port).text =
            UiUtils.getStringRes(R.string.port) + LaunchCmdBuilder.getDefaultParams()["port"]
        view.findViewById<TextView>(R.id.tv_cfg_path).text =
            UiUtils.getStringRes(R.string.cfgpath) + LaunchCmdBuilder.getDefaultParams()["cf"]
        view.findViewById<TextView>(R.id.tv_game_path).text =
            UiUtils.getStringRes(R.string.gamepath) + LaunchCmdBuilder.getDefaultParams()["gamePath"]
        // The default is read as text, parsed and shifted to 0-based. A value outside 1..3 would
        // index past the array.
        view.findViewById<TextView>(R.id.tv_wl_env).text =
                UiUtils.getStringRes(R.string.wl_env) + wlEnvOptions[LaunchCmdBuilder.getDefaultParams()["wlEnv"].toString().toInt()-1]

        view.findViewById<TextView>(R.id.tv_game_id).text =
            UiUtils.getStringRes(R.string.game_id) + LaunchCmdBuilder.getDefaultParams()["gameId"]
        view.findViewById<TextView>(R.id.tv_fps).text =
            UiUtils.getStringRes(R.string.fps) + fpsOptions[0]
        // The default is cast straight to Int, so the map entry for "connectType" must hold an
        // Int, not a String.
        view.findViewById<TextView>(R.id.tv_connect_type).text =
            UiUtils.getStringRes(R.string.connect_type) + connectTypeOptions[LaunchCmdBuilder.getDefaultParams()["connectType"] as Int]
        view.findViewById<TextView>(R.id.tv_ip).text =
            UiUtils.getStringRes(R.string.ip) + LaunchCmdBuilder.getDefaultParams()["ip"]
        // Tapping opens a single-choice list; picking a preset writes it at once, and picking the
        // last entry chains a second dialog for typed input.
        view.findViewById<TextView>(R.id.tv_ip).onClick {

            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                ipOptions) {
                if (it == ipOptions.size - 1) {
                    // The input dialog returns its field values as an array; the single field here
                    // is at index 0. The typed text is written without any check.
                    CurrentActivityHolder.getInstance().getCurrentActivity().showInputDialog(arrayOf("自定义")) {
                        getView().findViewById<TextView>(R.id.tv_ip).text = UiUtils.getStringRes(R.string.ip) + it[0]
                    }?.run {
                        create().apply {
                            window?.apply {
                                // Before API 26 overlay dialogs use TYPE_SYSTEM_ALERT. From API 26
                                // on, TYPE_APPLICATION_OVERLAY is the window type Android accepts
                                // for overlays, so the type is chosen by SDK level.
                                this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                            }
                        }.show()
                    }
                } else {
                    // it is the index chosen in the list, so it can be used directly on ipOptions.
                    getView().findViewById<TextView>(R.id.tv_ip).text = UiUtils.getStringRes(R.string.ip) + ipOptions[it]
                }

                }?.run {
                // This is the outer list dialog. It is created and typed the same way as the
                // nested one; the other handlers do the same through ?.create()?.apply.
                create().apply {
                    window?.apply {
                        this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                    }
                }.show()
            }

        }
        // Same flow as the IP handler, except that typed input must parse as an integer before it
        // is accepted.
        view.findViewById<TextView>(R.id.tv_port).onClick {
            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                portOptions) {
                    if (it == portOptions.size - 1) {
                        CurrentActivityHolder.getInstance().getCurrentActivity().showInputDialog(arrayOf("自定义")) {
                            // toInt is called only for validation and its result is discarded. On
                            // failure the label keeps its old value and a toast is shown.
                            try {
                                //这里验证一下
                                it[0].toInt()
                                getView().findViewById<TextView>(R.id.tv_port).text =
                                    UiUtils.getStringRes(R.string.port) + it[0]
                            } catch (e: Exception) {
                                ErrorNotifier.showToast(context, "请输入数字")
                            }

                        }?.run {
                            create().apply {
                                window?.apply {
                                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                                }
                            }.show()
                        }
                    } else {
                        // Presets are all numeric, so confirm can parse any port chosen here.
                        getView().findViewById<TextView>(R.id.tv_port).text = UiUtils.getStringRes(R.string.port) + portOptions[it]
                    }

                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }
        // Same pick-or-type flow as IP; typed paths are stored as entered.
        view.findViewById<TextView>(R.id.tv_cfg_path).onClick {
            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                cfgPathOptions) {
                    if (it == cfgPathOptions.size - 1) {
                        CurrentActivityHolder.getInstance().getCurrentActivity().showInputDialog(arrayOf("自定义")) {
                            getView().findViewById<TextView>(R.id.tv_cfg_path).text = UiUtils.getStringRes(R.string.cfgpath) + it[0]
                        }?.run {
                            create().apply {
                                window?.apply {
                                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                                }
                            }.show()
                        }
                    } else {
                        getView().findViewById<TextView>(R.id.tv_cfg_path).text = UiUtils.getStringRes(R.string.cfgpath) + cfgPathOptions[it]
                    }

                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        // Same pick-or-type flow as cfg path, with gamePathOptions.
        view.findViewById<TextView>(R.id.tv_game_path).onClick {
            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                gamePathOptions) {
                    if (it == gamePathOptions.size - 1) {
                        CurrentActivityHolder.getInstance().getCurrentActivity().showInputDialog(arrayOf("自定义")) {
                            getView().findViewById<TextView>(R.id.tv_game_path).text = UiUtils.getStringRes(R.string.gamepath) + it[0]
                        }?.run {
                            create().apply {
                                window?.apply {
                                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                                }
                            }.show()
                        }
                    } else {
                        getView().findViewById<TextView>(R.id.tv_game_path).text = UiUtils.getStringRes(R.string.gamepath) + gamePathOptions[it]
                    }

                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        // No custom branch: the list holds only fixed entries, so the shown text always matches an
        // element, which confirm relies on for indexOf.
        view.findViewById<TextView>(R.id.tv_wl_env).onClick {
            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                wlEnvOptions) {
                    getView().findViewById<TextView>(R.id.tv_wl_env).text = UiUtils.getStringRes(R.string.wl_env)+wlEnvOptions[it]
                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }

        // Mirrors the port handler: a typed frame rate is accepted only if it parses as an
        // integer, because confirm passes it to toInt.
        view.findViewById<TextView>(R.id.tv_fps).onClick {

            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                fpsOptions) {
                    if (it == fpsOptions.size - 1) {
                        CurrentActivityHolder.getInstance().getCurrentActivity().showInputDialog(arrayOf("自定义")) {
                            try {
                                it[0].toInt()
                                getView().findViewById<TextView>(R.id.tv_fps).text = UiUtils.getStringRes(R.string.fps)+ it[0]
                            } catch (e: Exception) {
                                ErrorNotifier.showToast(context, "请输入数字")
                            }
                        }?.run {
                        create().apply {
                            window?.apply {
                           this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                            }
                        }.show()
                        }
                    } else {
                        getView().findViewById<TextView>(R.id.tv_fps).text = UiUtils.getStringRes(R.string.fps) + fpsOptions[it]
                    }
                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }
        // Fixed choice only, written back with the game id label.
        view.findViewById<TextView>(R.id.tv_game_id).onClick {
            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                gameIdOptions) {
                    getView().findViewById<TextView>(R.id.tv_game_id).text = UiUtils.getStringRes(R.string.game_id) +gameIdOptions[it]
                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }


        // Fixed choice; confirm turns the shown name back into its index.
        view.findViewById<TextView>(R.id.tv_connect_type).onClick {
            CurrentActivityHolder.getInstance().getCurrentActivity().showSingleChoiceDialog(
                connectTypeOptions) {
                    getView().findViewById<TextView>(R.id.tv_connect_type).text = UiUtils.getStringRes(R.string.connect_type) +connectTypeOptions[it]
                }?.create()?.apply {
                window?.apply {
                    this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }?.show()
        }
        // Each field shows "<label><value>"; strip the label to get the selected value
        view.findViewById<Button>(R.id.bt_ensure).onClick {
            // Only the label's length is needed, as the offset where the value starts in the
            // TextView text.
            val port = UiUtils.getStringRes(R.string.port).length
            val port_res = getView().findViewById<TextView>(R.id.tv_port).text.toString()
                .substring(port)
            // An empty port value becomes 0 rather than being parsed.
            val portInt = if (TextUtils.isEmpty(port_res)) 0 else port_res.toInt()
            val fps = UiUtils.getStringRes(R.string.fps).length
            val fps_res = getView().findViewById<TextView>(R.id.tv_fps).text.toString()
                .substring(fps)
            // The frame rate goes to LaunchCmdBuilder directly, not through the callback, so it is
            // applied even when no callback is set.
            LaunchCmdBuilder.setSelectedId(fps_res.toInt())
            (selectCallback)?.invoke(
                getView().findViewById<TextView>(R.id.tv_ip).text.toString()
                    .substring(UiUtils.getStringRes(R.string.ip).length),
                portInt,
                getView().findViewById<TextView>(R.id.tv_cfg_path).text.toString()
                    .substring(UiUtils.getStringRes(R.string.cfgpath).length),
                getView().findViewById<TextView>(R.id.tv_game_path).text.toString()
                    .substring(UiUtils.getStringRes(R.string.gamepath).length),
                (wlEnvOptions.indexOf(getView().findViewById<TextView>(R.id.tv_wl_env).text.toString().substring(UiUtils.getStringRes(R.string.wl_env).length))+1).toString(),
                getView().findViewById<TextView>(R.id.tv_game_id).text.toString().substring(UiUtils.getStringRes(R.string.game_id).length),
                connectTypeOptions.indexOf(getView().findViewById<TextView>(R.id.tv_connect_type).text.toString().substring(UiUtils.getStringRes(R.string.connect_type).length)),
            )
            // The panel hides itself after every confirm, whether or not a callback was
            // registered.
            this@WLDeviceSelectView.visibility = View.GONE
        }
    }
    /**
     * Handlers look up their TextViews through this getter each time they run, so they always work
     * on whatever view is current.
     */
    fun getView(): View {
        return this.view
    }

    /**
     * Only swaps the reference: the new view is not added to the layout and gets no listeners. The
     * handlers will then read and write it, so it must contain the same ids.
     */
    fun setView(view:View){
        this.view = view
    }

    /**
     * The callback runs only from the confirm button, and a later call replaces any earlier
     * callback.
     */
    fun setSelectCallback(callback: (String, Int, String, String, String, String, Int) -> Unit) {
        this.selectCallback = callback
    }
}
