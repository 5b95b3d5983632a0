/*
 * Declares the contract for an A/B experiment client. Callers pass init the application, device
 * id, API host, the experiments to register and the request params, and receive results through
 * callbacks. Lookups take a predicate over RegisterExpBean, such as ExperimentNameMatcher, so the
 * matching rule is chosen by the caller rather than fixed in the manager.
 */
package abtest2

import android.app.Application

import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean

import java.util.HashMap

import kotlin.DeprecationLevel

import okhttp3.OkHttpClient

/**
 * Defaults on init leave the HTTP client builder, app id, app token and callback null, with
 * retryCount set to 3. The fetch methods pass a nullable AbTestBean to resultCallback, while the
 * deprecated synchronous getters return null directly.
 */
interface AbTestManager2 {

    /**
     * 是否已经初始化过
     */
    fun isInitialized(): Boolean

    /**
     * 传入初始化数据并初始化
     * @param lastAllResultCallback 初始化并获取实验结果后的回调
     */
    fun init(
        application: Application,
        deviceId: String,
        apiHost: AbTestApi,
        expList: List<RegisterExpBean>,
        params: HashMap<String, String>,
        okHttpClientBuilder: OkHttpClient.Builder? = null,
        retryCount: Int = 3,
        appId: String? = null,
        appToken: String? = null,
        lastAllResultCallback: ((List<AbTestBean>) -> Unit)? = null,
    )

    /**
     * 刷新所有已注册的AB实验并获取实验结果
     */
    fun refresh(
        lastAllResultCallback: ((List<AbTestBean>) -> Unit)? = null,
    )

    /**
     * 获取已注册的所有AB实验
     */
    fun getRegisterExps(): List<RegisterExpBean>

    /**
     * 消除之前注册的所有实验
     */
    fun clear()

    /**
     * 根据比较条件获取实验结果
     */
    fun fetchAbTest(
        compared: (RegisterExpBean) -> Boolean,
        resultCallback: (AbTestBean?) -> Unit,
    )

    /**
     * 根据比较条件获取并回调实验结果
     */
    fun fetchAbTestResult(
        compared: (RegisterExpBean) -> Boolean,
        resultCallback: (AbTestBean?) -> Unit,
    )

    /**
     * 根据AB名称获取AB实验信息，如果没有符合名字的AB实验则返回null
     * @param name AB实验的名称
     */
    @Deprecated("因为存在异步初始化实验导致的线程问题，建议使用异步获取实验结果的方法")
    fun getAbTestByName(name: String): AbTestBean?

    /**
     * 根据AB实验id获取AB实验信息，如果没有符合AB实验id的AB实验则返回null
     * @param id AB实验id
     */
    @Deprecated("因为存在异步初始化实验导致的线程问题，建议使用异步获取实验结果的方法", level = DeprecationLevel.WARNING)
    fun getAbTestById(id: Int): AbTestBean?
}
