/*
 * Encrypts and decrypts strings for the account SDK with a Tink AEAD primitive, or with a fallback
 * AES helper when the remote crypto config selects downgrade. The AES256-GCM keyset lives in
 * PREF_FILE_NAME and is wrapped by an Android Keystore master key. initKeyset must run before
 * encrypt or decrypt. It builds the keyset, clearing stored data and retrying once on failure, and
 * only when that leaves no Aead does it read the config, set the downgrade flag and persist it.
 * encrypt and decrypt check that flag first; otherwise they use mAead with Base64 NO_WRAP text and
 * no associated data, and wrap failures in GeneralSecurityException.
 */
package com.landaren.platform.account.sdk.utils

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.config.CryptoConfig
import com.landaren.platform.account.sdk.config.PorteBoxConfig
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.db.AccountDao
import com.landaren.platform.account.sdk.report.db.ReportEventDao
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import com.landaren.platform.utilities.PreferenceUtils
import com.landaren.platform.utilities.XDeviceUtils
import java.security.GeneralSecurityException

/**
 * @Desc: 加密工具
 */
internal object CryptoUtils {

    private const val TAG = "CryptoUtils"

    //加密Key存储
    /**"android-keystore://mhy_plat_porte_master_key"*/
    private const val MASTER_KEY_URI = "android-keystore://mhy_plat_porte_master_key"

    /**"mhy_plat_porte_keyset"*/
    private const val TINK_KEYSET_NAME = "mhy_plat_porte_keyset"

    /**"mhy_plat_porte_crypto" 加密存储文件名*/
    private const val PREF_FILE_NAME = "mhy_plat_porte_crypto" // preference file name

    /** 当前是否为 降级 方案 */
    @Volatile
    private var cryptoDowngrade = false

    /**[Aead]加密接口*/
    @Volatile
    private var mAead: Aead? = null

    /**
     * Limits the clear-and-retry path in getOrGenerateNewKeyHandle to one attempt per initKeyset
     * call, which resets it.
     */
    private var retried: Boolean = false

    init {
        // Runs once, on first access to the object, so the AEAD key types are registered before
        // any keyset is built; a failure is only logged and reported, and initKeyset then goes on
        // without a registered type.
        try {
            AeadConfig.register()
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceToString())
            PorteH5logUtils.alarm("crypto", "register", -1, e.stackTraceToString())
        }
    }

    /**
     * exception 先删除数据， 重试一次
     */
    private fun cleanInvalidData(context: Context) {
        // The crypto preference file, which holds the keyset, is always cleared so the rebuild
        // starts empty. The other stores are wiped only while the persisted downgrade flag is
        // false. Any exception is logged and swallowed, so the caller's retry still runs.
        try {
            //删除加密存储文件
            PreferenceUtils.clear(context, PREF_FILE_NAME)
            //协议降级不清除数据
            if(!getDowngradeStatus(context)){
                //删除本地登录账号
                AccountDao.cleanUp()
                //删除未压缩完成的埋点日志
                ReportEventDao.cleanUp()
                //删除账号SharedPreferences
                PorteAccountManager.clearSharedPreferences(context)
                //删除Token SharedPreferences
                PorteTokenManager.clearSharedPreferences(context)
                //删除SharedPreferences: porte_sdk_common
                DeviceUtils.clearSharedPreferences(context)
                //删除设备指纹SharedPreferences
                DeviceUniqueIdentifierCN.clearSharePreference(context)
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceToString())
        }
    }

    /**
     * @param context
     * @return true:协议降级
     */
    private fun getDowngradeStatus(context: Context): Boolean {
        return PreferenceUtils.getBoolean(context, "porte_downgrade_sp", "crypto_downgrade")
    }

    /**
     * 首次创建
     */
    private fun getOrGenerateNewKeyHandle(context: Context): KeysetHandle? {
        // The manager reads TINK_KEYSET_NAME from PREF_FILE_NAME and unwraps it with the master
        // key, or generates and stores a new AES256_GCM keyset when none is present.
        return try {
            AndroidKeysetManager.Builder()
                .withSharedPref(context.applicationContext, TINK_KEYSET_NAME, PREF_FILE_NAME)
                .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                .withMasterKeyUri(MASTER_KEY_URI)
                .build()
                .keysetHandle
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceToString())
            PorteH5logUtils.alarm("crypto", "generate_key_set", -1, e.stackTraceToString())
            // First failure: wipe data and recurse once. Because retried is already true, a second
            // failure falls through to null.
            if (!retried) {
                retried = true
                //清除异常数据
                cleanInvalidData(context)
                PorteH5logUtils.alarm("crypto", "generate_key_set", -1, "reset shared preferences and retry!")
                //递归重试
                return getOrGenerateNewKeyHandle(context)
            }
            null
        }
    }

    private fun parseCryptoBoxConfig(context: Context) {
        val config: PorteBoxConfig? = PorteBoxConfigManager.obtain()
        val cryptoConfig: CryptoConfig? = config?.cryptoConfig
        Log.i(TAG, "crypto config: $cryptoConfig")

        // Crypto 默认不降级
        if (cryptoConfig?.downgrade == true) { // 1.判断是否为降级，默认不开启
            val deviceModel = PorteInfo.deviceModel
            // Only the leading component counts: "10.0.1" gives 10, while a non-numeric lead gives
            // null and leaves the downgrade flag unchanged.
            val versionCode = try {
                PorteInfo.deviceOs.split('.')[0].toIntOrNull()
            } catch (e: Exception) {
                //ignore: case can not get deviceOs
                null
            }

            if (versionCode != null) {
                // 默认开启降级
                cryptoDowngrade = true
                // 1.1 判断系统版本是否降级 ignore: versionCode less than disable version
                if (cryptoConfig.disabledVersionsBelow > 0 && versionCode <= cryptoConfig.disabledVersionsBelow) {
                    cryptoDowngrade = false
                } else {
                    // 1.2 判断设备型号是否降级, 默认降级
                    val disabledDeviceModels = cryptoConfig.disabledDeviceModels
                    if (disabledDeviceModels != null) {
                        for (disableDeviceModel in disabledDeviceModels) {
                            // Model names match case-insensitively; any match turns downgrade back
                            // off.
                            if (deviceModel.equals(disableDeviceModel, ignoreCase = true)) {
                                cryptoDowngrade = false
                                break
                            }
                        }
                    }
                }
            }
        }

        // Stored even when false. Within one initKeyset, cleanInvalidData runs before this point,
        // so it sees the value saved by an earlier init.
        saveDowngradeStatus(context, cryptoDowngrade)
    }

    /**
     * @param status  true crypto协议降级
     */
    private fun saveDowngradeStatus(context: Context, status: Boolean) {
        PreferenceUtils.saveBoolean(context, "porte_downgrade_sp", "crypto_downgrade", status)
    }

    /**
     * 初始化 keyset
     */
    fun initKeyset(context: Context) {
        // Both are reset on every call, so downgrade holds only if this call's config parse sets
        // it again.
        retried = false
        cryptoDowngrade = false
        try {
            mAead = getOrGenerateNewKeyHandle(context)?.getPrimitive(Aead::class.java)
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceToString())
            PorteH5logUtils.alarm("crypto", "init_key_set", -1, e.message.toString())
        }

        // The config is consulted only when no Aead was obtained, so a working keyset always takes
        // precedence over downgrade.
        if (mAead == null) {
            PorteH5logUtils.alarm("crypto", "init_key_set", -1, "aead is null")
            parseCryptoBoxConfig(context)
            if (cryptoDowngrade) {
                PorteH5logUtils.alarm("crypto", "init_key_set", -1, "crypto downgrade", mapOf("mft_name" to XDeviceUtils.getDeviceManufacturer()))
            }
        }

        Log.i(TAG, "aead: ${mAead != null}, downgrade: $cryptoDowngrade")
    }

    /**
     * 解密
     * cryptoDowngrade 时降级为native解密
     * @exception GeneralSecurityException 解密失败
     */
    @Throws(GeneralSecurityException::class)
    fun decrypt(strBase64: String): String? {
        // Empty input returns null without touching either path.
        if (strBase64.isEmpty()) return null
        // A null or empty result from the helper becomes an exception rather than a null return.
        if (cryptoDowngrade) {
            //降级
            return com.torvinor.support.base.utils.CryptoUtils.AESDecrypt(strBase64)?.takeIf { it.isNotEmpty() }
                ?: throw GeneralSecurityException("native decrypt err")
        }
        // Expects Base64 NO_WRAP and null associated data, which is how encrypt produces its
        // output. If mAead is null the method returns null instead of throwing.
        return try {
            // Decrypt the ciphertext
            val decrypted = Base64.decode(strBase64.toByteArray(), Base64.NO_WRAP).let {
                // throw `GeneralSecurityException`
                mAead?.decrypt(it, null)
            }
            // Decodes the bytes with the platform default charset, the same charset that
            // toByteArray in encrypt uses.
            String(decrypted ?: return null)
        } catch (e: Exception) {
            throw GeneralSecurityException("decrypt err: $e")
        }
    }

    /**
     * 加密封装
     * cryptoDowngrade 时降级为native加密
     */
    @Throws(GeneralSecurityException::class)
    fun encrypt(plaintext: String): String? {
        // Empty plaintext yields null, which decrypt also returns for empty input.
        if (plaintext.isEmpty()) return null
        if (cryptoDowngrade) {
            //降级
            return com.torvinor.support.base.utils.CryptoUtils.AESEncrypt(plaintext)?.takeIf { it.isNotEmpty() }
                ?: throw GeneralSecurityException("native encrypt err")
        }
        // Any Tink or Base64 failure is rethrown as GeneralSecurityException carrying the original
        // text. A null mAead returns null.
        return try {
            // encrypt the plaintext
            val encrypted = mAead?.encrypt(plaintext.toByteArray(), null)
            Base64.encodeToString(encrypted ?: return null, Base64.NO_WRAP)
        } catch (e: Exception) {
            throw GeneralSecurityException("encrypt err: $e")
        }
    }
}
