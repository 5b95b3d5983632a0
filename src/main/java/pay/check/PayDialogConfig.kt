/*
 * Holds what a payment check needs: an optional goods item and pay item, the loading dialog shown
 * while the check runs, and two callbacks. Each accessor first asks the shared RuntimeDirector
 * whether its slot is redirected. If so, it reads or writes through invocationDispatch instead of
 * the backing field. TeenagerPayChecker takes this object as its task input and hands it back
 * through succeed.
 */
package pay.check

import androidx.appcompat.app.AppCompatDialog
import app.dialog.LoadingDialog2
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @see TeenagerPayChecker
 */
class PayDialogConfig(
    gameGoodItem: GameGoodItem? = null,
    payItemBean: PayItemBean? = null,
    loading: LoadingDialog2,
    showDesDialogBlock: (String, CharSequence, Int) -> Unit = NoOpDescriptionCallback,
    needAddToNoticeDialogBlock: (AppCompatDialog) -> Unit
) {

    /**
     * Shared by all instances; while it is null, every accessor falls straight through to its
     * backing field.
     */
    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    var gameGoodItem: GameGoodItem? = gameGoodItem
        get() {
            // Index 0 is this getter and 1 the setter below; the later properties use indices 2
            // through 6 in declaration order under the same key.
            if (runtimeDirector?.isRedirect("50e1bbe5",0) == true){
                return runtimeDirector?.invocationDispatch("50e1bbe5",0,this, *arrayOf()) as GameGoodItem?
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect("50e1bbe5",1) == true){
                // A redirected write returns early, so the backing field keeps its old value.
                runtimeDirector?.invocationDispatch("50e1bbe5",1,this, *arrayOf(value))
                return
            }
            field = value
        }

    var payItemBean: PayItemBean? = payItemBean
        get() {
            if (runtimeDirector?.isRedirect("50e1bbe5",2) == true){
                return runtimeDirector?.invocationDispatch("50e1bbe5",2,this, *arrayOf()) as PayItemBean?
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect("50e1bbe5",3) == true){
                runtimeDirector?.invocationDispatch("50e1bbe5",3,this, *arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Read-only, but still routed through the director, so a redirect can return a different
     * dialog than the one passed to the constructor.
     */
    val loadingDialog: LoadingDialog2
        get() {
            if (runtimeDirector?.isRedirect("50e1bbe5",4) == true){
                return runtimeDirector?.invocationDispatch("50e1bbe5",4,this, *arrayOf()) as LoadingDialog2
            }
            return field
        }

    val showDesDialogBlock: (String, CharSequence, Int) -> Unit
        get() {
            if (runtimeDirector?.isRedirect("50e1bbe5",5) == true){
                return runtimeDirector?.invocationDispatch("50e1bbe5",5,this, *arrayOf()) as (String, CharSequence, Int) -> Unit
            }
            return field
        }

    val needAddToNoticeDialogBlock: (AppCompatDialog) -> Unit
        get() {
            if (runtimeDirector?.isRedirect("50e1bbe5",6) == true){
                return runtimeDirector?.invocationDispatch("50e1bbe5",6,this, *arrayOf()) as (AppCompatDialog) -> Unit
            }
            return field
        }

    /**
     * These properties have custom getters and no initializers, so their backing fields are filled
     * here from the constructor arguments.
     */
    init {
        this.loadingDialog = loading
        this.showDesDialogBlock = showDesDialogBlock
        this.needAddToNoticeDialogBlock = needAddToNoticeDialogBlock
    }



    /**
     * Default for showDesDialogBlock: it ignores its title, content and position, and does nothing
     * unless its own director redirects the call.
     */
    object NoOpDescriptionCallback : (String, CharSequence, Int) -> Unit {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(unused: String, content: CharSequence, position: Int) {
            if (runtimeDirector?.isRedirect("-609da4ce",0) == true){
                runtimeDirector?.invocationDispatch("-609da4ce",0,this, *arrayOf(unused,content,position))
                return
            }
        }
    }

}
