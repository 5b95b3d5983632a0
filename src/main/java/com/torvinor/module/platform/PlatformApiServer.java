/*
 * Holds data classes whose fields Gson maps to JSON keys through @SerializedName, plus converters
 * that turn them into the module's InitData and UserData or into flat maps. Every nested class
 * except FunctionSwitch has a public static RuntimeDirector m__m, and each of its accessors first
 * checks it. When m__m is set and isRedirect(index) is true for that method's fixed index, the
 * accessor returns invocationDispatch's result instead of touching the field. Price data nests
 * three levels: a tier list entity holds PriceTierTEntity items, each of which holds
 * PriceTierEntity entries. Login results leave LoginVerifyEntity either as a parameter map through
 * toMap or as UserData through toUserData.
 */
package com.torvinor.module.platform;

import android.text.TextUtils;

import com.torvinor.module.platform.data.InitData;
import com.torvinor.module.platform.data.UserData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Classes nested in an interface are implicitly public and static, so each one here can be built
 * with plain new, without an enclosing instance.
 */
public interface PlatformApiServer {
    
    /**
     * Init settings object; the field initializers act as defaults that stay in place when a JSON
     * key is absent. enableUserCenter starts true only when SDKInfo reports channel id 1, and that
     * check runs each time an instance is constructed.
     */
    class InitEntity {

        /**
         * Static, so one assignment affects every InitEntity instance; while it stays null, each
         * accessor below reads its field directly.
         */
        public static RuntimeDirector m__m;

        /**
         * Has no initializer, so it stays null when "log_level" is missing from the JSON.
         */
        @Expose
        @SerializedName("log_level")
        public String analysisLogLevel;
        @Expose
        @SerializedName("announce_url")
        public String announceUrl = "";
        /**
         * Defaults to 1 when "push_alias_type" is absent.
         */
        @Expose
        @SerializedName("push_alias_type")
        public int pushAliasType = 1;
        /**
         * Defaults to true and is copied into InitData by toInitData.
         */
        @Expose
        @SerializedName("disable_ysdk_guard")
        public boolean disableYSDKGuard = true;
        @Expose
        @SerializedName("enable_announce_pic_popup")
        public boolean enableAnnouncePicPopup = false;
        @Expose
        @SerializedName("qr_enabled")
        public boolean qrEnabled;
        /** 是否打开用户协议..*/
        public boolean protocol;
        /** 是否显示个人中心按钮，默认不显示，官服显示..*/
        @Expose
        @SerializedName("enable_user_center")
        public boolean enableUserCenter = SDKInfo.INSTANCE.getChannelId() == 1 ? true : false;
        /**
         * Stays null unless the JSON carries "functional_switch_configs"; toInitData checks it
         * before reading the push and notification flags.
         */
        @Expose
        @SerializedName("functional_switch_configs")
        public FunctionSwitch functionSwitch = null;

        /**
         * Shows the pattern used by every accessor in this file: index 3 is this getter's slot in
         * InitEntity, and the indices within a class are all distinct, so each method can be
         * redirected on its own.
         */
        public String getAnalysisLogLevel() {
            if (m__m != null && m__m.isRedirect(3)) {
                return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            } else {
                return analysisLogLevel;
            }
        }

        public String getAnnounceUrl() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return announceUrl;
            }
        }

        public int getPushAliasType() {
            if (m__m != null && m__m.isRedirect(4)) {
                // invocationDispatch returns an Object that is cast to Integer and then unboxed to
                // int, so a redirected call has to yield a non-null Integer.
                return (Integer) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            } else {
                return pushAliasType;
            }
        }

        public boolean isEnableAnnouncePicPopup() {
            if (m__m != null && m__m.isRedirect(5)) {
                return (Boolean) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            } else {
                return enableAnnouncePicPopup;
            }
        }

        public boolean isProtocol() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
            return protocol;
        }

        public boolean isQrEnabled() {
            if (m__m != null && m__m.isRedirect(1)) {
                return (Boolean) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            } else {
                return qrEnabled;
            }
        }

        /**
         * Builds a new InitData from this object's flags on each call; analysisLogLevel,
         * announceUrl, pushAliasType and enableAnnouncePicPopup are not copied and stay reachable
         * only through their getters.
         */
        public InitData toInitData() {
            if (m__m != null && m__m.isRedirect(6)) {
                return (InitData) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            }
            InitData data = new InitData();
            data.setProtocol(protocol);
            data.setQrEnabled(qrEnabled);
            data.setDisableYSDKGuard(disableYSDKGuard);
            data.setEnableUserCenter(enableUserCenter);
            // When functionSwitch is null, neither setter is called, so InitData keeps whatever
            // push and notification values it had at construction.
            if(functionSwitch != null){
                data.setJPushEnable(functionSwitch.jPushEnable);
                data.setNotificationEnable(functionSwitch.notificationEnable);
            }
            return data;
        }

    }

    class CreateOrderEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("order_no")
        public String orderNo;
        /** 游戏实际需要发放的货币..*/
        public String currency;
        /** 游戏实际需要发货的货币数额..*/
        public String amount;
        /** 游戏的订单号..*/
        @Expose
        @SerializedName("foreign_serial")
        public String foreignSerial;
        /** 加密的订单信息..*/
        @SerializedName("encode_order")
        public String encodeOrder;
        /** 用户的登录账号信息..*/
        public String account;

        /**
         * Index 5 of six in this class; like the others, it falls back to the public field when no
         * redirect applies.
         */
        public String getAccount() {
            if (m__m != null && m__m.isRedirect(5)) {
                return (String) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            } else {
                return account;
            }
        }

        public String getAmount() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return amount;
            }
        }

        public String getCurrency() {
            if (m__m != null && m__m.isRedirect(1)) {
                return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            } else {
                return currency;
            }
        }

        public String getEncodeOrder() {
            if (m__m != null && m__m.isRedirect(4)) {
                return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            } else {
                return encodeOrder;
            }
        }

        public String getForeignSerial() {
            if (m__m != null && m__m.isRedirect(3)) {
                return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            } else {
                return foreignSerial;
            }
        }

        /**
         * Index 0; returns the value mapped from "order_no".
         */
        public String getOrderNo() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return orderNo;
            }
        }

    }

    /**
     * Holds a single version number that is passed in through the constructor.
     */
    class VersionEntity {

        public static RuntimeDirector m__m;

        public int version;

        /**
         * The only constructor takes the version, so this class has no no-argument constructor.
         */
        public VersionEntity(int version) {
            this.version = version;
        }

        /**
         * The Integer result of a redirected call is unboxed, so it must not be null.
         */
        public int getVersion() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return version;
            }
        }

    }

    /**
     * Login verification result. It maps open_id, combo_token, account_type and fatigue_remind
     * from JSON, and it carries the raw data string and the heartbeat flag that toMap and
     * toUserData pass on.
     */
    class LoginVerifyEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("open_id")
        public String openId;
        @Expose
        @SerializedName("combo_token")
        public String comboToken;
        /**
         * Primitive int, so it reads 0 when "account_type" is absent.
         */
        @Expose
        @SerializedName("account_type")
        public int accountType;
        /**
         * Expected to be JSON object text when non-empty, because toMap parses it with new
         * JSONObject.
         */
        public String data;
        /**
         * Has no JSON annotation and starts false, so it changes only through setHeartbeat or
         * direct assignment.
         */
        public boolean heartbeat = false;
        /**
         * toUserData does not carry this object over; it is reachable only through
         * getFatigueRemindEntity.
         */
        @Expose
        @SerializedName("fatigue_remind")
        public FatigueRemindEntity fatigueRemindEntity;

        public int getAccountType() {
            if (m__m != null && m__m.isRedirect(9)) {
                return (Integer) m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
            } else {
                return accountType;
            }
        }

        public String getComboToken() {
            if (m__m != null && m__m.isRedirect(4)) {
                return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            } else {
                return comboToken;
            }
        }

        public String getData() {
            if (m__m != null && m__m.isRedirect(5)) {
                return (String) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            } else {
                return data;
            }
        }

        public FatigueRemindEntity getFatigueRemindEntity() {
            if (m__m != null && m__m.isRedirect(6)) {
                return (FatigueRemindEntity) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            } else {
                return fatigueRemindEntity;
            }
        }

        public String getOpenId() {
            if (m__m != null && m__m.isRedirect(3)) {
                return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            } else {
                return openId;
            }
        }

        public boolean isHeartbeat() {
            if (m__m != null && m__m.isRedirect(7)) {
                return (Boolean) m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            } else {
                return heartbeat;
            }
        }

        /**
         * Returns the same heartbeat field as isHeartbeat, but under its own index 13, so the two
         * can be redirected separately.
         */
        public boolean needHeart(){
            if (m__m != null && m__m.isRedirect(13)) {
                return (Boolean) m__m.invocationDispatch(13, this, EmptyArgs.EMPTY);
            } else {
                return heartbeat;
            }
        }

        /**
         * A redirected call hands accountType to invocationDispatch boxed in a one-element Object
         * array, and the field is left unchanged.
         */
        public void setAccountType(int accountType) {
            if (m__m != null && m__m.isRedirect(10)) {
                m__m.invocationDispatch(10, this, new Object[]{accountType});
            } else {
                this.accountType = accountType;
            }
        }

        public void setComboToken(String comboToken) {
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, new Object[]{comboToken});
            } else {
                this.comboToken = comboToken;
            }
        }

        public void setData(String data) {
            if (m__m != null && m__m.isRedirect(12)) {
                m__m.invocationDispatch(12, this, new Object[]{data});
            } else {
                this.data = data;
            }
        }

        public void setHeartbeat(boolean heartbeat) {
            if (m__m != null && m__m.isRedirect(8)) {
                m__m.invocationDispatch(8, this, new Object[]{heartbeat});
            } else {
                this.heartbeat = heartbeat;
            }
        }

        public void setOpenId(String openId) {
            if (m__m != null && m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, new Object[]{openId});
            } else {
                this.openId = openId;
            }
        }

        /**
         * Builds a new HashMap whose later puts overwrite earlier ones: base keys first, then the
         * top-level keys of data, then those of jsonObject. For example, with accountType 1, data
         * {"account_type":2} and jsonObject {"account_type":3}, the map ends with account_type 3.
         */
        public Map<String, Object> toMap(JSONObject jsonObject) {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Map) m__m.invocationDispatch(0, this, new Object[]{jsonObject});
            }
            // HashMap accepts null values, so a null openId or comboToken is stored as a null
            // entry rather than being left out.
            Map<String, Object> map = new HashMap<>();
            try {
                map.put("open_id", openId);
                map.put("combo_token", comboToken);
                // device_id, channel_id and app_id come from the SDKInfo singleton, not from this
                // object.
                SDKInfo sdkInfo = SDKInfo.INSTANCE;
                map.put("device_id", sdkInfo.deviceId());
                map.put("channel_id", sdkInfo.getChannelId());
                map.put("app_id", sdkInfo.getEnvInfo().getAppId());
                map.put("account_type", accountType);

                // TextUtils.isEmpty covers both null and "", so in either case data contributes no
                // keys.
                if (!TextUtils.isEmpty(data)) {
                    // If data is not a valid JSON object this throws JSONException, which jumps
                    // past the jsonObject loop as well. The map then holds only the six base keys.
                    JSONObject dataJsonObject = new JSONObject(data);
                    for (Iterator<String> it = dataJsonObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        // Values are copied as the org.json objects that get returns, so nested
                        // objects and arrays stay JSONObject or JSONArray, and JSON null becomes
                        // JSONObject.NULL.
                        map.put(key, dataJsonObject.get(key));
                    }
                }
                // A null jsonObject, as passed by toMap(), adds nothing.
                if (jsonObject != null) {
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        map.put(key, jsonObject.get(key));
                    }
                }
            } catch (JSONException e) {
                // The exception is only printed and not rethrown, so callers always receive a map
                // even when parsing fails.
                e.printStackTrace();
            }
            return map;
        }

        /**
         * Copies five fields into a new UserData; comboToken goes to setToken, and
         * fatigueRemindEntity is not copied.
         */
        public UserData toUserData(){
            if (m__m != null && m__m.isRedirect(14)) {
                return (UserData) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
            }
            UserData data = new UserData();
                data.setOpenId(openId);
                data.setToken(comboToken);
                data.setData(this.data);
                data.setHeartBeat(heartbeat);
                data.setAccountType(accountType);
            return data;
        }

        /**
         * Equivalent to toMap(null): base keys plus any keys parsed from data.
         */
        public Map<String, Object> toMap() {
            if (m__m != null && m__m.isRedirect(1)) {
                return (Map) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            } else {
                return toMap(null);
            }
        }

    }

    /**
     * Fatigue reminder data nested under "fatigue_remind"; the getters return the stored
     * references, not copies.
     */
    class FatigueRemindEntity {

        public static RuntimeDirector m__m;

        /** 时长列表..*/
        public List<Long> durations;
        /**
         * Has no annotation, so Gson matches it by its field name.
         */
        public String nickname;
        /** 重置点时间戳..*/
        @Expose
        @SerializedName("reset_point")
        public Long resetPonit;

        public List<Long> getDurations() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (List) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return durations;
            }
        }

        public String getNickname() {
            if (m__m != null && m__m.isRedirect(1)) {
                return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            } else {
                return nickname;
            }
        }

        /**
         * Returns the boxed Long as is, so callers get null when "reset_point" was absent.
         */
        public Long getResetPonit() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (Long) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return resetPonit;
            }
        }

    }

    /**
     * Holds one stop flag, which is false unless set.
     */
    class AntiIndulgenceEntity {

        public static RuntimeDirector m__m;

        public boolean stop;

        public boolean isStop() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return stop;
            }
        }

    }

    /**
     * Maps the three is_*_required JSON booleans; any missing key reads as false because the
     * fields are primitives.
     */
    class BeforeVerifyEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("is_realname_required")
        public boolean realname;
        @Expose
        @SerializedName("is_heartbeat_required")
        public boolean heartbeat;
        @Expose
        @SerializedName("is_guardian_required")
        public boolean guardian;

        public boolean isGuardian() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (Boolean) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return guardian;
            }
        }

        /**
         * Index 0 in this class, separate from LoginVerifyEntity's isHeartbeat, since each class
         * has its own m__m and its own indices.
         */
        public boolean isHeartbeat() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return heartbeat;
            }
        }

        public boolean isRealname() {
            if (m__m != null && m__m.isRedirect(1)) {
                return (Boolean) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            } else {
                return realname;
            }
        }

    }

    /**
     * Like PriceTierListEntity, with tierVersion added from "price_tier_version"; tierVersion has
     * a getter but no setter.
     */
    class PriceTierListV2Entity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("suggest_currency")
        public String suggestCurrency;
        @Expose
        @SerializedName("price_tier_version")
        public String tierVersion;

        public List<PriceTierTEntity> tiers;

        public String getSuggestCurrency() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return suggestCurrency;
            }
        }

        public String getTierVersion() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return tierVersion;
            }
        }

        public List<PriceTierTEntity> getTiers() {
            if (m__m != null && m__m.isRedirect(3)) {
                return (List) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            } else {
                return tiers;
            }
        }

        public void setSuggestCurrency(String suggestCurrency) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{suggestCurrency});
            } else {
                this.suggestCurrency = suggestCurrency;
            }
        }

        public void setTiers(List<PriceTierTEntity> tiers) {
            if (m__m != null && m__m.isRedirect(4)) {
                m__m.invocationDispatch(4, this, new Object[]{tiers});
            } else {
                this.tiers = tiers;
            }
        }

    }

    /**
     * Suggested currency plus tiers, without the version field that PriceTierListV2Entity adds.
     */
    class PriceTierListEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("suggest_currency")
        public String suggestCurrency;

        public List<PriceTierTEntity> tiers;

        public String getSuggestCurrency() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return suggestCurrency;
            }
        }

        /**
         * Index 2 here, while the setter uses index 3; the numbering is local to this class.
         */
        public List<PriceTierTEntity> getTiers() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (List) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return tiers;
            }
        }

        public void setSuggestCurrency(String suggestCurrency) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{suggestCurrency});
            } else {
                this.suggestCurrency = suggestCurrency;
            }
        }

        public void setTiers(List<PriceTierTEntity> tiers) {
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, new Object[]{tiers});
            } else {
                this.tiers = tiers;
            }
        }

    }

    /**
     * One tier: an id from "tier_id" and its per-region PriceTierEntity list from "t_price".
     */
    class PriceTierTEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("tier_id")
        public String tierId;

        @Expose
        @SerializedName("t_price")
        public List<PriceTierEntity> tPrice;

        public String getTierId() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return tierId;
            }
        }

        /**
         * Accessor names gettPrice and settPrice follow the field name tPrice.
         */
        public List<PriceTierEntity> gettPrice() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (List) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return tPrice;
            }
        }

        public void setTierId(String tierId) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{tierId});
            } else {
                this.tierId = tierId;
            }
        }

        public void settPrice(List<PriceTierEntity> tPrice) {
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, new Object[]{tPrice});
            } else {
                this.tPrice = tPrice;
            }
        }

    }

    /**
     * One price entry for a country and currency; price and amountDisplay are kept as strings, and
     * enable is an int that reads 0 when absent.
     */
    class PriceTierEntity {

        public static RuntimeDirector m__m;

        public int enable;
        public String country;
        public String currency;

        /**
         * Only this field carries annotations; the other five fields are matched by their own
         * names.
         */
        @Expose
        @SerializedName("amount_display")
        public String amountDisplay;
        public String price;
        public String symbol;

        public String getAmountDisplay() {
            if (m__m != null && m__m.isRedirect(10)) {
                return (String) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
            } else {
                return amountDisplay;
            }
        }

        public String getCountry() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return country;
            }
        }

        public String getCurrency() {
            if (m__m != null && m__m.isRedirect(4)) {
                return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            } else {
                return currency;
            }
        }

        /**
         * The Integer returned by a redirected call is unboxed, so a null result is not allowed.
         */
        public int getEnable() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return enable;
            }
        }

        public String getPrice() {
            if (m__m != null && m__m.isRedirect(6)) {
                return (String) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            } else {
                return price;
            }
        }

        public String getSymbol() {
            if (m__m != null && m__m.isRedirect(8)) {
                return (String) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
            } else {
                return symbol;
            }
        }

        public void setAmountDisplay(String amountDisplay) {
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, new Object[]{amountDisplay});
            } else {
                this.amountDisplay = amountDisplay;
            }
        }

        public void setCountry(String country) {
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, new Object[]{country});
            } else {
                this.country = country;
            }
        }

        public void setCurrency(String currency) {
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, new Object[]{currency});
            } else {
                this.currency = currency;
            }
        }

        public void setEnable(int enable) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{enable});
            } else {
                this.enable = enable;
            }
        }

        public void setPrice(String price) {
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, new Object[]{price});
            } else {
                this.price = price;
            }
        }

        public void setSymbol(String symbol) {
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, new Object[]{symbol});
            } else {
                this.symbol = symbol;
            }
        }

    }

    /**
     * Wraps the list from the "infos" key; getInfos returns the stored reference.
     */
    class RedPointListEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("infos")
        public List<RedPointInfoEntity> infos;

        public List<RedPointInfoEntity> getInfos() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (List) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return infos;
            }
        }

        public void setInfos(List<RedPointInfoEntity> infos) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{infos});
            } else {
                this.infos = infos;
            }
        }

    }

    /**
     * Red point entry: contentId and redPointType come from JSON, and display is a flag that
     * setDisplay can change later.
     */
    class RedPointInfoEntity {

        public static RuntimeDirector m__m;

        @Expose
        @SerializedName("content_id")
        public int contentId;
        @Expose
        @SerializedName("red_point_type")
        public int redPointType;
        /** 是否显示..*/
        public boolean display;

        public int getContentId() {
            if (m__m != null && m__m.isRedirect(0)) {
                return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            } else {
                return contentId;
            }
        }

        public int getRedPointType() {
            if (m__m != null && m__m.isRedirect(4)) {
                return (Integer) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            } else {
                return redPointType;
            }
        }

        public boolean isDisplay() {
            if (m__m != null && m__m.isRedirect(2)) {
                return (Boolean) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            } else {
                return display;
            }
        }

        public void setContentId(int contentId) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{contentId});
            } else {
                this.contentId = contentId;
            }
        }

        public void setDisplay(boolean display) {
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, new Object[]{display});
            } else {
                this.display = display;
            }
        }

        public void setRedPointType(int redPointType) {
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, new Object[]{redPointType});
            } else {
                this.redPointType = redPointType;
            }
        }

    }

    /**
     * Suggested currency and country, plus tierVersion read from the same "price_tier_version" key
     * that PriceTierListV2Entity uses.
     */
    class SuggestCurrencyEntity {

        public static RuntimeDirector m__m;

        /** 货币类型..*/
        @Expose
        @SerializedName("currency")
        public String currency;
        /** 国家..*/
        @Expose
        @SerializedName("country")
        public String country;
        @Expose
        @SerializedName("price_tier_version")
        public String tierVersion;

        public String getCountry() {
            if (m__m != null && m__m.isRedirect(3)) {
                return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            } else {
                return country;
            }
        }

        public String getCurrency() {
            if (m__m != null && m__m.isRedirect(4)) {
                return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            } else {
                return currency;
            }
        }

        public String getTierVersion() {
            if (m__m != null && m__m.isRedirect(5)) {
                return (String) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            } else {
                return tierVersion;
            }
        }

        /**
         * Index 0 belongs to this setter, while the getters here use 3 to 5.
         */
        public void setCountry(String country) {
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, new Object[]{country});
            } else {
                this.country = country;
            }
        }

        public void setCurrency(String currency) {
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, new Object[]{currency});
            } else {
                this.currency = currency;
            }
        }

        public void setTierVersion(String tierVersion) {
            if (m__m != null && m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, new Object[]{tierVersion});
            } else {
                this.tierVersion = tierVersion;
            }
        }

    }
    /**
     * Has no RuntimeDirector field, so its two flags are always read directly, as toInitData does.
     */
    class FunctionSwitch{
        /**
         * Boxed Boolean, so it stays null when "jpush" is absent, which differs from an explicit
         * false.
         */
        @SerializedName("jpush")
        public Boolean jPushEnable = null;/*是否拉起推啊..*/
        /**
         * Like jPushEnable, it is null when "allow_notification" is missing; toInitData passes
         * that value on as is.
         */
        @SerializedName("allow_notification")
        public Boolean notificationEnable = null;/*是否打开系统通知栏..*/
    }
}
