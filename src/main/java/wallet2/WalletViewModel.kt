package wallet2

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config3.WalletEvent
import app.lifecycle.disposeOnDestroyByContext
import app.notch.MetricsStore
import app.service.ServiceRegistry
import app.service3.NotificationApi
import app.service3.RetrofitClient
import app.util.EventBus
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.NotificationList
import com.landaren.zennorio.interfaces.pay.PayService
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import utils.applySchedulers
import java.util.concurrent.TimeUnit

/**
 * The game screen's state: the wallet shown in the floating ball and top tips, the loading and
 * exit steps of the session, the network-state mode, typed text and the notifications.
 */
class WalletViewModel : ViewModel() {

    /** A LiveData that may be set from any thread; off the main thread the value is posted there. */
    class MainThreadLiveData<T> : MutableLiveData<T>() {
        fun setValueOnMainThread(value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else Handler(Looper.getMainLooper()).post { setValue(value) }
        }
    }

    /** The tip shown at the top of the game screen. */
    data class TopTipsData(
        val showCancelBtn: Boolean = false,
        val btnText: String? = null,
        val isTop: Boolean = false,
        val priority: Int = 0,
        val msg: String? = null,
        val codeUrl: String? = null,
        val showHostEnterGameBtn: Boolean = false,
        val icon: String? = null,
        val btnEvent: String? = null,
        val activityId: String? = null,
        val duration: Long = 0,
        val popupWindowType: Int = 0,
    )

    lateinit var activity: AppCompatActivity
        private set
    private var costMode = 0
    private var transNo = ""
    var netStateHolder: MetricsStore? = null
        private set
    var walletInfo: WalletInfo? = null
        private set
    private var countdown: Disposable? = null

    val pairLive = MutableLiveData<Pair<Boolean, Int>>()
    val tabIndexLive = MutableLiveData<Int>()
    val loadingLive = MutableLiveData<Boolean>()
    val netModeData = MutableLiveData<Int>()
    val redDotLive = MutableLiveData<Boolean>()
    val loadingStateData = MutableLiveData<Int>()
    val loadingEndData = MutableLiveData<Boolean>()
    val noOperationTipData = MainThreadLiveData<Pair<Boolean, Int>>()
    val imeShowData = MutableLiveData<ImeShowData>()
    val inputTextData = MutableLiveData<String>()
    val exitDialogData = MutableLiveData<Boolean>()
    val exitGameData = MutableLiveData<Boolean>()
    val killGameData = MutableLiveData<Boolean>()
    val networkChangeData = MutableLiveData<Boolean>()
    val netStateModeData = MutableLiveData<Int>()
    val qualityModeData = MutableLiveData<Int>()
    val topTipsData = MutableLiveData<TopTipsData>()
    val walletInfoData = MutableLiveData<WalletInfo>()
    val notificationListData = MutableLiveData<NotificationList>()
    val tipsUpdateData = MutableLiveData<Boolean>()
    val popNotificationEndData = MutableLiveData<Boolean>()
    val extraStatusData = MutableLiveData<Int>()
    val isDebugLive = MutableLiveData<Boolean>()
    val pageLoadingLive = MutableLiveData<Boolean>()
    private val exitGameEvent = MutableLiveData<Boolean>()
    val touchEventSubject: PublishSubject<Pair<Boolean, Int>> = PublishSubject.create()
    val exitGameSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun setActivity(activity: AppCompatActivity) { this.activity = activity }
    fun setCallback(holder: MetricsStore?) { netStateHolder = holder }
    fun setCostMode(costMode: Int) { this.costMode = costMode }
    fun setTransNo(transNo: String) { this.transNo = transNo }
    fun getExitGameEvent() = exitGameEvent

    @JvmName("walletInfoValue") fun getWalletInfo() = walletInfo
    @JvmName("updateWalletInfo") fun setWalletInfo(info: WalletInfo?) { walletInfo = info }

    /** The first data of the game screen: the wallet and the notifications. */
    fun loadData() {
        refreshWalletAuto()
        fetchNotifications()
    }

    /** Fetches the wallet for the session's cost method and tells the observers. */
    fun refreshWalletAuto() = fetchWalletInfo(0)

    /** Refreshes the wallet once a second, 11 times, after a recharge. */
    fun startCountdown() {
        if (activity.isFinishing || activity.isDestroyed) return
        countdown?.takeIf { !it.isDisposed }?.dispose()
        countdown = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(11L)
            .applySchedulers()
            .subscribe {
                if (!activity.isFinishing && !activity.isDestroyed) fetchWalletInfo(1)
            }
        countdown?.disposeOnDestroyByContext(activity)
    }

    private fun fetchWalletInfo(syncType: Int) {
        val service = ServiceRegistry.getService(PayService::class.java) ?: return
        service.getWalletInfo(costMode, syncType)
            .applySchedulers()
            .subscribe({ bean ->
                if (bean.retCode != 0) return@subscribe
                walletInfo = bean.data
                walletInfoData.postValue(bean.data)
                bean.data?.let { EventBus.post(WalletEvent(it)) }
            }, {})
            .disposeOnDestroyByContext(activity)
    }

    private fun fetchNotifications() {
        RetrofitClient.getApi(NotificationApi::class.java).listNotification()
            .applySchedulers()
            .subscribe({ resp ->
                if (resp.retCode == 0) resp.data?.let { notificationListData.postValue(it) }
            }, {})
            .disposeOnDestroyByContext(activity)
    }
}
