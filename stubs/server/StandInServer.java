/*
 * Stand-in for the servers the app and its SDK talk to (passport, combo, wallet, orders, cloud
 * dispatch/queue, config, notices, log uploads, watermark marks, language tables), which can't be had. The assets
 * server_env_config.json and runtime_config.json point every host at http://127.0.0.1:8480.
 * Start: java -cp <class path> server.StandInServer [port]   (default 8480), or from a test:
 * StandInServer s = new StandInServer(8480); s.start(); ... s.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class StandInServer extends NanoHTTPD {

    /** One request: its path, merged query/form/JSON-body fields, and headers. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        /** Every value of each query/form field, for a field sent more than once (goods_id_list[]). */
        public final Map<String, List<String>> values = new HashMap<>();
        public final Map<String, String> headers;
        public final String body;

        Req(String path, Map<String, String> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final StandInState state = new StandInState();
    /** Notices the server hands out; empty until added through the API. */
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** QR login tickets: ticket to the uid that scanned it, and to the uid that confirmed it. */
    public final Map<String, String> qrScanned = new HashMap<>(), qrConfirmed = new HashMap<>();
    private final Set<String> gamers = new HashSet<>();
    /** The maintenance notice (content, title, start_time, end_time): while set, the cloud API answers
     *  the maintenance code. None until set. */
    public Map<String, Object> maintenance;
    private final Map<String, Function<Req, Object>> routes = new LinkedHashMap<>();

    /** Goods and price tiers on sale: id, title, price in CNY, coins granted, the cloud item type. */
    private static final String[][] GOODS = {
            {"coin_60", "60云币", "6.00", "60", "ITEM_TYPE_COIN"},
            {"coin_300", "300云币", "30.00", "300", "ITEM_TYPE_COIN"},
            {"coin_680", "680云币", "68.00", "680", "ITEM_TYPE_COIN"},
            {"month_card", "月卡", "30.00", "1", "ITEM_TYPE_MONTH_CARD"},
            {"play_card_30", "30天畅玩卡", "30.00", "30", "ITEM_TYPE_PLAY_CARD"},
    };
    /** The pay dialog's store page (character_url, character_background_url, cloud_item_title_url,
     *  game_item_title_url, button_color); none until set. */
    public Map<String, Object> storePage;
    /** The queue guide each cloud item carries (enable, title, watch_queue_type, default_queue_type,
     *  queue_length_threshold, show_queue_length); none until set. */
    public Map<String, Object> queueGuide;
    /** Spending (CNY) past which the order server warns the player at a new order; no warning until set. */
    public String payNoticeAmount;
    /** The cashier's QR code token call fails with HTTP 500; off until set. */
    public boolean qrTokenFails;
    /** Most days of play card time a wallet may hold; buying more is refused by the app. */
    private static final int PLAY_CARD_LIMIT_DAYS = 180;
    /** Most coins a wallet may hold; buying more is refused by the app. */
    private static final long COIN_LIMIT = 10000;

    public StandInServer(int port) {
        super("127.0.0.1", port);
        passport();
        passportQr();
        combo();
        pay();
        cloud();
        notice();
        log();
        abtest();
        home();
        web();
        accountUi();
        ucenter();
        screens();
        gameScreen();
        watermark();
        language();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        StandInServer s = new StandInServer(port);
        s.start();
        System.out.println("[standin] listening on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    // ---- JSON shapes: every bean reads retcode, message, data ----

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", 0);
        m.put("message", "OK");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> err(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", code);
        m.put("message", message);
        m.put("data", null);
        return m;
    }

    /** The code's "token invalid" return code (CommonResponse.RET_TOKEN_INVALID). */
    static final int TOKEN_INVALID = -100;

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void route(Function<Req, Object> handler, String... paths) {
        for (String p : paths) routes.put(p, handler);
    }

    /** The caller's account: any token the server issued, found in a header, cookie or field. */
    private StandInState.Account caller(Req r) {
        List<String> values = new ArrayList<>(r.headers.values());
        values.addAll(r.params.values());
        for (String v : values) {
            for (String part : v.split("[;,=&\\s\"{}:]+")) {
                StandInState.Account a = state.byToken(part);
                if (a != null) return a;
            }
        }
        return null;
    }

    // ---- passport: the SDK's account service (url ids) and the porte passport (Retrofit) ----

    private Map<String, Object> sdkAccount(StandInState.Account a, String token) {
        return map("uid", a.uid, "name", a.guest ? "" : a.login, "email", "", "mobile", a.mobile,
                "is_email_verify", "0", "realname", a.realname, "identity_card", a.identityCard,
                "safe_mobile", a.mobile, "token", token);
    }

    private Object sdkLogin(StandInState.Account a) {
        if (a == null) return err(-101, "账号或密码错误");
        return ok(map("account", sdkAccount(a, state.issueToken(a)), "realname_operation", "None",
                "device_grant_required", false, "reactivate_required", false, "safe_moblie_required", false));
    }

    private Map<String, Object> userInfo(StandInState.Account a) {
        return map("aid", a.uid, "mid", a.uid, "account_name", a.guest ? "" : a.login, "area_code", "+86",
                "email", "", "identity_code", a.identityCard, "is_email_verify", 0, "links", new ArrayList<>(),
                "mobile", a.mobile, "realname", a.realname, "safe_area_code", "+86", "safe_mobile", a.mobile);
    }

    private Object porteLogin(StandInState.Account a) {
        if (a == null) return err(-101, "账号或密码错误");
        return ok(map("token", map("token", state.issueToken(a), "token_type", 1), "user_info", userInfo(a),
                "login_ticket", "", "realname_info", state.realnameAtLogin && a.realname.isEmpty()
                        ? map("required", true, "action_type", "add_realname", "action_ticket", state.issueToken(a))
                        : map("required", false, "action_type", "", "action_ticket", ""),
                "need_realperson", false));
    }

    private Object realName(Req r, boolean porte) {
        StandInState.Account a = caller(r);
        if (a == null) return err(TOKEN_INVALID, "token invalid");
        String name = r.p("realname"), id = r.p("identity_card");
        if (name == null || id == null) return err(-1, "请输入姓名和身份证号");
        a.realname = name;
        a.identityCard = id;
        return porte ? ok(map("token", map("token", state.issueToken(a), "token_type", 1), "user_info", userInfo(a),
                "login_ticket", "", "need_realperson", false)) : ok(map("status", 1, "realname", name,
                "identity_card", id, "realname_operation", "None"));
    }

    private void passport() {
        // SDK account service (server_env_config.json url ids under /passport/)
        route(r -> sdkLogin(state.loginByPassword(r.p("account"), r.p("password"))), "/passport/loginUrl");
        route(r -> {
            String m = r.p("mobile");
            if (m == null) return err(-1, "请输入手机号");
            state.sendCaptcha(m);
            return ok(map("action", "Login"));
        }, "/passport/loginCaptcha", "/passport/mobileCaptcha");
        route(r -> sdkLogin(state.loginByCaptcha(r.p("mobile"), r.p("captcha"))), "/passport/loginMobile");
        route(r -> {
            StandInState.Account a = state.guest(r.p("device"));
            return ok(map("guest_id", Long.parseLong(a.uid), "newly", a.costs.isEmpty() && gamers.add("guest:" + a.uid)));
        }, "/passport/guestLoginV2");
        route(r -> {
            StandInState.Account a = state.byToken(r.p("token"));
            if (a == null || (r.p("uid") != null && !r.p("uid").equals(a.uid))) return err(TOKEN_INVALID, "token invalid");
            return ok(map("account", sdkAccount(a, r.p("token")), "realname_operation", "None",
                    "device_grant_required", false, "reactivate_required", false, "safe_moblie_required", false));
        }, "/passport/tokenVerify");
        route(r -> realName(r, false), "/passport/bindRealName");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            if (r.p("mobile") != null) a.mobile = r.p("mobile");
            return ok(null);
        }, "/passport/bindMobile", "/passport/bind");

        // porte passport (base url: the "passport" url id)
        String pp = "/account/ma-cn-passport/", ps = "/account/ma-cn-session/";
        route(r -> porteLogin(state.loginByPassword(r.p("account"), r.p("password"))), pp + "app/loginByPassword");
        route(r -> {
            String m = r.p("mobile");
            if (m == null) return err(-1, "请输入手机号");
            state.sendCaptcha(m);
            return ok(map("sent_new", true, "countdown", 60, "action_type", "login"));
        }, "/account/ma-cn-verifier/verifier/createLoginCaptcha");
        route(r -> porteLogin(state.loginByCaptcha(r.p("mobile"), r.p("captcha"))), pp + "app/loginByMobileCaptcha");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            return ok(map("user_info", userInfo(a), "realname_info", map("required", false),
                    "need_realperson", false, "new_token", null));
        }, ps + "app/verify", ps + "app/getUserInfo");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            for (String v : r.params.values()) state.revoke(v);
            String t = r.p("token");
            if (t != null && t.startsWith("{")) state.revoke(JsonParser.parseString(t).getAsJsonObject().get("token").getAsString());
            return ok(null);
        }, ps + "app/logout");
        route(r -> { // a page opened with the login status: the dest url carrying a cross-login token
            StandInState.Account a = state.byToken(r.p("game_token"));
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            String dest = r.p("dest"), token = state.issueToken(a);
            return ok(map("token", token, "url", dest + (dest.contains("?") ? "&" : "?") + "cross_token=" + token));
        }, ps + "app/createCrossLoginTokenByGameToken");
        route(r -> realName(r, true), pp + "passport/addRealname");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            return ok(map("realname", a.realname, "identity_card", a.identityCard, "is_realname", !a.realname.isEmpty()));
        }, pp + "passport/getUserRealnameInfo");
        route(r -> { // a ticket for the action the request names (add_realname, ...), for the page that does it
            StandInState.Account a = caller(r);
            return a == null ? err(TOKEN_INVALID, "token invalid") : ok(map("action_ticket", state.issueToken(a)));
        }, "/account/ma-cn-verifier/app/createActionTicketByToken");
    }

    // ---- passport QR login: this device scans and confirms another device's QR ticket ----

    private void passportQr() {
        String pp = "/account/ma-cn-passport/app/";
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            String ticket = r.p("ticket");
            if (ticket == null) return err(-3501, "二维码已过期");
            synchronized (qrScanned) {
                qrScanned.put(ticket, a.uid);
            }
            return ok(map("app_id", "", "app_name", "云游戏", "client_type", 2,
                    "created_at", System.currentTimeMillis() / 1000, "account_disp_name", a.login,
                    "app_icon", "", "risk_note", ""));
        }, pp + "scanQRLogin");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            String ticket = r.p("ticket");
            synchronized (qrScanned) {
                if (ticket == null || !a.uid.equals(qrScanned.remove(ticket))) return err(-3501, "二维码已过期");
                if (r.path.endsWith("confirmQRLogin")) qrConfirmed.put(ticket, a.uid);
            }
            return ok(null);
        }, pp + "confirmQRLogin", pp + "cancelQRLogin");
    }

    // ---- account screens: token exchange for the user centre ----

    private void accountUi() {
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            String type = r.p("dst_token_type");
            return ok(map("token", map("token", state.issueToken(a), "token_type", type == null ? 0 : Integer.parseInt(type)),
                    "user_info", userInfo(a), "expire_in_seconds", 172800));
        }, "/account/ma-cn-session/app/exchange");
    }

    // ---- combo: login verify, init and config pull ----

    private void combo() {
        route(r -> {
            String data = r.p("data");
            JsonObject d = data == null ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
            String token = d.has("token") && !d.get("token").isJsonNull() ? d.get("token").getAsString() : null;
            StandInState.Account a = state.byToken(token);
            String uid = d.has("uid") ? d.get("uid").getAsString() : null;
            if (a == null && d.has("guest") && d.get("guest").getAsBoolean()) { // a guest logs in by its guest id
                StandInState.Account g = state.account(uid);
                a = g != null && g.guest ? g : null;
            }
            if (a == null || (uid != null && !uid.equals(a.uid))) return err(TOKEN_INVALID, "token invalid");
            return ok(map("combo_id", a.uid, "open_id", a.uid, "combo_token", state.issueToken(a),
                    "account_type", a.guest ? 0 : 1, "data", GSON.toJson(map("guest", a.guest)), "fatigue_remind", null));
        }, "/combo/comboLogin");
        route(r -> ok(map("vals", new LinkedHashMap<>())), "/combo/comboConfigCenter", "/box/cg_client_config");
        // The announcements page the notice module opens: this server's own page.
        route(r -> ok(map("announce_url", "http://" + r.headers.get("host") + "/web/announcement", "guest", state.guestLogin,
                "protocol", state.protocol)),
                "/combo/comboConfig", "/combo/loadConfig");
        route(r -> ok(new LinkedHashMap<>()), "/combo/swConfig",
                "/combo/comboPing", "/combo/comboProtocol", "/combo/getAgreementInfos", "/combo/abtestUrl",
                "/combo/h5InnerOpenMemConfig", "/combo/h5InnerOpenBlackDeviceConfig",
                "/combo/box/api/config/porte-cn/porte", "/gamer/api/getUIConfig", "/data_abtest_api/config/experiment/list");
        // The attribution SDK's upload config (UploadConfig): on, the fields it may report (report_detail's
        // allowed_fields, names of its collectors), no device blacklisted, an upload every 3 s.
        route(r -> ok(map("enabled", true, "report_detail", GSON.toJson(map("allowed_fields",
                List.of("deviceid", "androidid", "model", "osversion", "app_version", "network_type"))),
                "device_blacklist", "", "report_interval_seconds", 3)), "/sdk_global/apphub/api/getAttributionReportConfig");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            return ok(map("is_realname_required", a.realname.isEmpty() && !a.guest, "is_heartbeat_required", false,
                    "is_guardian_required", false));
        }, "/combo/beforeVerify");
        route(r -> ok(map("application_maintenance", maintenance)), "/gamer/api/getGlobalApplicationMaintenance");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            return ok(map("new_user", gamers.add(a.uid)));
        }, "/gamer/api/login");
    }

    // ---- pay: goods, price tiers, orders (never paid), wallet ----

    /** A CNY price in fen: "6.00" -> "600". */
    private static String fen(String yuan) {
        return new java.math.BigDecimal(yuan).movePointRight(2).toBigInteger().toString();
    }

    private List<Object> tiers(boolean fen) {
        List<Object> l = new ArrayList<>();
        for (String[] g : GOODS) l.add(map("tier_id", g[0], "t_price", List.of(map("price",
                fen ? fen(g[2]) : g[2], "symbol", "¥",
                "amount_display", "¥" + g[2], "country", "CN", "currency", "CNY"))));
        return l;
    }

    private Object createOrder(Req r) {
        StandInState.Account a = caller(r);
        if (a == null) return err(TOKEN_INVALID, "token invalid");
        String goods = r.p("goods_id") != null ? r.p("goods_id") : r.p("product_id");
        String order = r.p("order");
        if (goods == null && order != null && order.startsWith("{")) {
            // The SDK's pay module sends {who, order: {goods_id, ...}, sign}
            JsonElement id = JsonParser.parseString(order).getAsJsonObject().get("goods_id");
            goods = id == null || id.isJsonNull() ? null : id.getAsString();
        }
        String[] g = null;
        for (String[] x : GOODS) if (x[0].equals(goods) || x[0].equals(r.p("tier_id"))) g = x;
        if (g == null) return err(-1, "商品不存在");
        // The order's amount in fen, as the pay code reads it (the cashier shows it in yuan).
        StandInState.Order o = state.createOrder(a, g[0], fen(g[2]), "CNY");
        double spent = 0;
        for (StandInState.Order x : state.orders()) if (x.uid.equals(a.uid)) spent += Double.parseDouble(x.amount) / 100;
        boolean warn = payNoticeAmount != null && spent > Double.parseDouble(payNoticeAmount) && !"true".equals(r.p("do_not_notice_again"));
        return ok(map("order_no", o.orderNo, "goods_id", o.goodsId, "currency", o.currency, "amount", o.amount,
                "foreign_serial", "", "encode_order", "", "create_time", String.valueOf(System.currentTimeMillis() / 1000),
                "session_token", state.issueToken(a), "notice_amount", warn ? payNoticeAmount : "", "display_dont_show_again", warn));
    }

    /** The cloud app's goods: coins as items, the rest as game items, each priced by its tier. */
    private Object cloudItems(Req r) {
        StandInState.Account a = caller(r);
        if (a == null) return err(TOKEN_INVALID, "token invalid");
        List<Object> items = new ArrayList<>(), gameItems = new ArrayList<>();
        for (String[] g : GOODS) {
            if (g[4].equals("ITEM_TYPE_COIN") || g[4].equals("ITEM_TYPE_PLAY_CARD")) {
                items.add(map("item_id", g[0], "name", g[1], "type", g[4], "amount", Long.parseLong(g[3]), "tier", g[0],
                        "original_item_id", "", "original_tier", "", "purchase_limit_num", 0, "purchase_remaining_sec", 0,
                        "item_tags", new ArrayList<>(), "queue_guide", queueGuide));
            } else {
                gameItems.add(map("item_id", g[0], "name", g[1], "type", g[4], "tier", g[0], "original_item_id", "",
                        "original_tier", "", "sequence", String.valueOf(gameItems.size()), "status", "GAME_ITEM_STATUS_NORMAL",
                        "item_tags", new ArrayList<>(), "style", "", "queue_guide", null));
            }
        }
        return ok(map("items", items, "uid", a.uid, "game_region", r.p("biz") == null ? "" : r.p("biz"),
                "game_items_v2", gameItems, "gift_limit", 0, "gifted_amount", 0, "activity_duration_sec", 0));
    }

    private Object checkOrder(Req r) {
        StandInState.Order o = state.checkOrder(r.p("order_no") != null ? r.p("order_no") : r.p("order_id"));
        if (o == null) return err(-1, "订单不存在");
        return ok(map("order_no", o.orderNo, "goods_title", o.goodsId, "goods_num", 1, "status", o.status,
                "amount", o.amount));
    }

    private void pay() {
        route(r -> ok(map("suggest_currency", "CNY", "price_tier_version", 1, "tiers", tiers(false))),
                "/pay/listPriceTier", "/pay/listPriceTierV2");
        // the cloud app's shop window gives tier prices in fen
        route(r -> ok(map("suggest_currency", "CNY", "price_tier_version", 1, "tiers", tiers(true))),
                "/shopwindow/shopwindow/listPriceTier", "/shopwindow/shopwindow/listPriceTierV2");
        // the SDK's goods platform: the goods asked for (one goods_id_list[] each), or all, each priced by its tier
        route(r -> {
            List<Object> l = new ArrayList<>();
            List<String> asked = r.values.getOrDefault("goods_id_list[]", List.of());
            for (String[] g : GOODS) {
                if (!asked.isEmpty() && !asked.contains(g[0])) continue;
                l.add(map("goods_id", g[0], "goods_name", g[1], "goods_type", g[4], "purchase_eligible", true,
                        "price", map("amount", g[2], "amount_display", "¥" + g[2], "currency", "CNY", "currency_symbol", "¥", "tier", g[0])));
            }
            return ok(map("goods_list", l));
        }, "/pay/listGoods");
        route(this::cloudItems, "/cloud_item/item/allList", "/cloud_item/item/list");
        route(r -> ok(map("currency", "CNY", "country", "CN")), "/pay/getCurrencyAndCountryByIP",
                "/shopwindow/shopwindow/getCurrencyAndCountryByIp");
        route(r -> ok(map("pay_plats", new ArrayList<>())), "/pay/avaliablePayWays", "/luckycat/luckycat/listPayPlat");
        route(this::createOrder, "/pay/createOrder", "/pay/comboCreateOrder", "/cloud-order/api/createOrder");
        route(this::checkOrder, "/pay/payCheckOrder", "/cloud-order/api/checkOrder", "/cloud-order/api/verify");
        // the cashier SDK's API (base url: the "payPlatApi" url id); billing never completes here
        String cashier = "/plutus/api/v2/";
        route(r -> {
            List<Object> plats = new ArrayList<>();
            for (String[] p : new String[][]{{"alipay", "支付宝"}, {"wechatpay", "微信支付"}}) {
                plats.add(map("is_recommend", plats.isEmpty(), "market_word", "", "pay_plat", p[0], "pay_type", p[0],
                        "pay_type_icon_url", "", "pay_type_name", p[1], "market_id", "", "use_market", false,
                        "merchant_info", map("merchant_id", "", "mini_program_id", "", "official_account_id", ""),
                        "real_cashier_id", "", "use_official_qrcode", false, "desc", "", "fold", false, "pay_ability", ""));
            }
            // the QR code method pays on another phone with either app
            if ("true".equals(r.p("support_virtual_dqr_pay"))) {
                plats.add(map("is_recommend", false, "market_word", "", "pay_plat", "virtual_dqr_pay", "pay_type", "virtual_dqr_pay",
                        "pay_type_icon_url", "", "pay_type_name", "扫码支付", "market_id", "", "use_market", false,
                        "merchant_info", map("merchant_id", "", "mini_program_id", "", "official_account_id", ""),
                        "real_cashier_id", "", "use_official_qrcode", false, "desc", "", "fold", false, "pay_ability", "",
                        "distinct_qr_code_pay_info", map("pay_plats", List.of(plats.get(0), plats.get(1)))));
            }
            return ok(map("is_new_user", false, "selected_pay_type", "alipay", "fold_other", false, "fold_other_final", false,
                    "pay_plats", plats, "expand_mixed_qrcode", false, "expand_mixed_qrcode_final", false,
                    "use_official_qrcode", false, "pay_ability", ""));
        }, cashier + "listPayPlat");
        route(r -> {
            // WeChat's SDK takes its request as JSON; Alipay's takes an order string
            String type = r.p("payment") == null ? "" : JsonParser.parseString(r.p("payment")).getAsJsonObject().get("pay_type").getAsString();
            String params = "wechatpay".equals(type) ? GSON.toJson(map("appId", "stand-in", "partnerId", "stand-in",
                    "prepayId", "wx" + System.currentTimeMillis(), "nonceStr", "n", "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", "stand-in")) : "stand-in order";
            return ok(map("channel_order_no", false, "method", "", "order_no", "pay" + System.currentTimeMillis(),
                    "params", params, "product_id", "", "url", "", "pay_ability", ""));
        }, cashier + "checkout");
        // the QR code's token, valid for five minutes (serve answers HTTP 500 instead while qrTokenFails is set)
        route(r -> ok(map("duration", 300, "expire", System.currentTimeMillis() / 1000 + 300, "token", System.currentTimeMillis())),
                cashier + "token");
        route(r -> {
            StandInState.Order o = state.checkOrder(r.p("biz_order_no"));
            return ok(map("status", o == null ? "" : "CheckStatusUnpaid"));
        }, cashier + "check");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            boolean first = true;
            for (StandInState.Order o : state.orders()) if (o.uid.equals(a.uid) && o.status == 900) first = false;
            return ok(map("is_first_payment", first));
        }, "/pay/firstPayment", "/cloud-order/api/firstPayment");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            return ok(map("coin", map("coin_num", a.coins, "coin_limit", COIN_LIMIT, "exchange", 10),
                    "free_time", map("free_time", a.freeTimeMinutes, "send_freetime", 0, "over_freetime", 0, "free_time_limit", 0),
                    "play_card", a.playCardSeconds == 0 ? null : map("expire", System.currentTimeMillis() / 1000 + a.playCardSeconds,
                            "remaining_sec", a.playCardSeconds, "msg", "", "short_msg", "", "play_card_limit", PLAY_CARD_LIMIT_DAYS, "play_card_tag", ""),
                    "status", null, "total_time", a.freeTimeMinutes + a.coins / 10));
        }, "/wallet/wallet/get");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            return ok(map("adult", !a.realname.isEmpty()));
        }, "/gamer/api/adultOrNot");
    }

    // ---- cloud: dispatch and queue ----

    private Map<String, Object> node() {
        return map("node_id", "local", "node_alias", "local", "node_alias_i18n", "local", "net_state", "good",
                "net_value", 0, "queue_state", "free", "queue_value", state.queueLength(), "recommend", true,
                "vendor_id", 0, "region_ids", new ArrayList<>());
    }

    private Map<String, Object> queueInfo(StandInState.Ticket t) {
        return map("ticket", t.ticket, "queue_length", t.length, "queue_rank", t.rank, "node_name", "local",
                "node_id", t.nodeId, "query_interval", "1", "branch_queue_len", t.rank, "queue_type", "normal",
                "vip_buy", false, "vip_queue", false, "retest", false,
                "pop_up", map("title", "", "main_title_i18n_key", "queue_queuing", "sub_title_i18n_key", "zennorio_queue_tip",
                        "badge", false, "badge_text", "", "badge_i18n_key", "", "priority_open", false));
    }

    private Map<String, Object> finish(StandInState.Ticket t) {
        return map("sdk_msg", "{\"session_id\":\"" + t.ticket + "\",\"node_id\":\"" + t.nodeId + "\"}", "node_alias", "local", "node_alias_i18n", "local", "node_id", t.nodeId,
                "session_id", t.ticket, "provider", 0, "queue_len", 0, "branch_queue_len", 0, "game_id", null,
                "name_i18n", null);
    }

    /** The speed test finds the client's link too slow (BAD_NETWORK), or weak (the game starts with a notice);
     *  neither until set: the link is good. */
    public boolean badNetwork, weakNetwork;

    private void cloud() {
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            StandInState.Ticket t = state.enqueue(a, r.p("node") != null ? r.p("node") : "local");
            return ok(map("result_code", "QUEUED", "queue_info", queueInfo(t)));
        }, "/dispatcher/api/paasDispatch");
        route(r -> {
            StandInState.Ticket t = state.poll(r.p("ticket"));
            if (t == null) return err(-1, "排队信息已失效");
            return ok(map("ticket_status", t.rank > 0 ? "QUEUEING" : "SUCCESS", "queue_info", queueInfo(t),
                    "finish_result", t.rank > 0 ? null : finish(t)));
        }, "/dispatcher/api/getDispatchTicketInfo");
        route(r -> state.leave(r.p("ticket")) ? ok(null) : err(-1, "排队信息已失效"),
                "/dispatcher/api/leaveDispatchQueue");
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null) return err(TOKEN_INVALID, "token invalid");
            // The speed test's verdict on the client's link (the client sends only its network type, net_state).
            if (badNetwork) {
                Map<String, Object> slow = map("ping_result", 150, "bandwidth", 2.0, "bandwidth_KBps", 256.0);
                return ok(map("result_code", "BAD_NETWORK", "node_info", node(), "network_info", map("node_info", slow,
                        "min_requirement", map("ping_result", 80, "bandwidth", 5.0, "bandwidth_KBps", 640.0),
                        "recommend_requirement", map("ping_result", 40, "bandwidth", 10.0, "bandwidth_KBps", 1280.0),
                        "node_name", "local", "node_id", "local")));
            }
            StandInState.Ticket t = state.enqueue(a, r.p("node") != null ? r.p("node") : "local");
            // With no one in line (queueStart 0) the game is dispatched at once.
            Map<String, Object> f = finish(t);
            f.put("is_weak_network", weakNetwork);
            if (t.rank == 0) return ok(map("result_code", "FINISHED", "finish_result", f, "node_info", node()));
            return ok(map("result_code", "QUEUED", "queue_info", queueInfo(t), "node_info", node()));
        }, "/dispatcher/api/dispatchGame");
        route(r -> ok(map("queue_info", List.of(map("queue_type", "normal", "queue_len", state.queueLength())))),
                "/dispatcher/api/getQueueInfo");
        route(r -> ok(map("list", List.of(node()), "nodes", List.of(node()))), "/dispatcher/api/getNodesInfo",
                "/dispatcher/api/listPingServer");
        route(r -> ok(map("maintenance_info", null)), "/dispatcher/api/statusCheck", "/dispatcher/api/preDispatchVerify",
                "/dispatcher/api/preQueueSwitch");
        route(r -> state.poll(r.p("ticket")) != null ? ok(null) : err(-1, "排队信息已失效"),
                "/dispatcher/api/ackDispatchTicket");
        // The wallet's status for the cloud service: with no play time left (no free time, coins
        // under one minute's worth) a start is refused (status_new 4 INSUFFICIENTCOIN,
        // total_time_status 2 TOTAL_TIME_EXHAUSTED).
        Function<Req, Object> wallet = routes.get("/wallet/wallet/get");
        route(r -> {
            Object answer = wallet.apply(r);
            StandInState.Account a = caller(r);
            if (a != null && a.freeTimeMinutes + a.coins / 10 <= 0) {
                @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) answer).get("data");
                data.put("status", map("msg", "", "status_new", 4, "total_time_status", 2));
            }
            return answer;
        }, "/wallet/wallet/get");
    }

    // ---- notices and announcements ----

    /** The SDK's pop notice (its alert id) and pop pictures (id, mode, img, url) per server id; none until added. */
    public final Map<String, String> popNotices = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> popImages = new HashMap<>();
    /** Whether the combo config switches the SDK's picture pop-ups on; off until set. */
    public boolean picPopup;

    @SuppressWarnings("unchecked")
    private void notice() {
        route(r -> ok(notices.isEmpty() ? null : notices.get(notices.size() - 1)), "/gamer/api/getAnnouncementInfo");
        route(r -> ok(map("list", notices, "total", notices.size())), "/notice/getAnnList",
                "/gamer/api/listNotifyMessage", "/notice/getRedPoint");
        route(r -> {
            String alert = popNotices.get(r.p("region"));
            return ok(map("alert", alert != null, "alert_id", alert == null ? "0" : alert, "remind", alert != null,
                    "extra_remind", false));
        }, "/notice/checkPopNotice", "/common/clgm_nap-cn/announcement/api/getAlertAnn"); // the app's own check: its region
        route(r -> {
            List<Map<String, Object>> pics = popImages.getOrDefault(r.p("region"), List.of());
            return ok(map("list", pics, "total", pics.size()));
        }, "/notice/checkPopImages");
        route(r -> {
            popImages.getOrDefault(r.p("region"), new ArrayList<>()).removeIf(p -> String.valueOf(p.get("id")).equals(r.p("pic_id")));
            return ok(null);
        }, "/notice/consumePopImage");
        // The combo config switches the SDK's picture pop-ups on or off.
        Function<Req, Object> comboConfig = routes.get("/combo/comboConfig");
        route(r -> {
            Map<String, Object> answer = (Map<String, Object>) comboConfig.apply(r);
            ((Map<String, Object>) answer.get("data")).put("enable_announce_pic_popup", picPopup);
            return answer;
        }, "/combo/comboConfig", "/combo/loadConfig");
    }

    // ---- the SDK's web pages: the preload page per game biz ----

    /** Game biz -> the page the SDK's web view preloads; none until set. */
    public final Map<String, String> webPreload = new HashMap<>();

    private void web() {
        route(r -> {
            String url = webPreload.get(r.p("biz"));
            return ok(url == null ? new LinkedHashMap<>() : map("vals", map("enable", true, "url", url)));
        }, "/combo/swConfig");
    }

    public synchronized void addNotice(long id, String words) {
        notices.add(map("id", id, "icon", "", "words", words, "end_time", System.currentTimeMillis() / 1000 + 86400,
                "font_style", 0));
    }

    // ---- the app's home page: news banner, upgrade check ----

    /** News rows by news_type ordinal (4 is the home page banner); empty until added. */
    public final List<Map<String, Object>> news = new ArrayList<>();
    /** The newest app release: version, title, content, package url; none until set. */
    public String[] latestRelease;

    private void home() {
        route(r -> {
            String types = r.p("news_type") == null ? "" : r.p("news_type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : news) {
                if (types.matches(".*\\b" + n.get("type") + "\\b.*")) rows.add(n);
            }
            return ok(map("rows", rows, "store_page", types.matches(".*\\b6\\b.*") ? storePage : null)); // 6: the store page
        }, "/gamer/api/getQueueNewsList");
        route(r -> {
            String[] latest = latestRelease;
            String current = r.headers.getOrDefault("x-rpc-app_version", "");
            boolean newer = latest != null && compareVersions(latest[0], current) > 0;
            return map("code", 0, "data", newer ? map("has_update", true, "package_version", latest[0],
                    "dialog_title", latest[1], "dialog_content", latest[2], "package_url", latest[3],
                    "update_type", 1, "strategy_id", 1, "dialog_num", 0, "user_defined", "{}")
                    : map("has_update", false));
        }, "/ptolemaios_api/api/getLatestRelease");
        route(r -> ok(null), "/ptolemaios_api/api/reportStrategyData");
        // No hot-fix patch (strategy 0), no vibration group to flush and no game vibration package.
        route(r -> ok(map("patch_strategy_id", 0)), "/ptolemaios_api/api/getPatch");
        route(r -> ok(map("strong", null, "weak", null, "game_vibration", null)), "/gamer/api/getVibrationFile");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
                    i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    public synchronized void addNews(int type, String title, String jumpUrl) {
        news.add(map("type", type, "title", title, "banner_image_url",
                "http://127.0.0.1:" + getListeningPort() + "/pictures/news" + (news.size() + 1) + ".png",
                "jump_type", "INVALID", "jump_url", jumpUrl, "news_id", String.valueOf(news.size() + 1), "news_type", "HOME_PAGE_NEWS"));
    }

    /** The still picture served at /pictures/<name>.png (news banners, pop pictures): one orange block. */
    private static byte[] picture() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(640, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xFF8A3D));
        g.fillRect(0, 0, 640, 240);
        g.dispose();
        return png(image);
    }

    private static byte[] png(java.awt.image.BufferedImage image) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    // ---- uploads: tracking, crash (APM), h5log ----

    /** The log services' switches the combo client config carries (h5log_config, enable_attribution). */
    public final Map<String, Object> logConfig = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private void log() {
        Function<Req, Object> clientConfig = routes.get("/combo/comboConfigCenter");
        route(r -> {
            Object answer = clientConfig.apply(r);
            Object data = ((Map<String, Object>) answer).get("data");
            if (data instanceof Map && ((Map<String, Object>) data).get("vals") instanceof Map) {
                ((Map<String, Object>) ((Map<String, Object>) data).get("vals")).putAll(logConfig);
            }
            return answer;
        }, "/combo/comboConfigCenter");
        route(r -> { state.upload("track", r.body); return ok(null); }, "/log/trackingUrl", "/log/sdkTrackingUrl",
                "/dataUpload", "/gamer/api/dotMessage", "/dispatcher/api/cgReport");
        route(r -> { state.upload("crash", r.body); return ok(null); }, "/apm/dataUpload");
        route(r -> { state.upload("h5log", r.body); return ok(null); }, "/log/h5log");
        route(r -> ok(map("ts", System.currentTimeMillis())), "/_ts");
        // The tracker posts each batch (a JSON array of points) to its log URL itself, the env
        // config's tracker host; CONTENT-MD5 carries the body's MD5.
        route(r -> {
            if (!md5(r.body).equals(r.headers.get("content-md5"))) throw new IllegalArgumentException("content-md5");
            state.upload("track", r.body);
            return ok(map("count", JsonParser.parseString(r.body).getAsJsonArray().size()));
        }, "/");
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- A/B tests: each requested experiment id with the configs set for it ----

    /** Experiment id -> its configs; an id without configs answers "not in experiment". */
    public final Map<String, Map<String, String>> experiments = new LinkedHashMap<>();

    private void abtest() {
        route(r -> {
            List<Object> list = new ArrayList<>();
            String ids = r.p("experiment_id");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    Map<String, String> configs = experiments.get(id);
                    list.add(map("code", configs != null ? 1000 : 1001, "config_id", id, "period_id", "1", "version", "1",
                            "configs", configs != null ? configs : new HashMap<>()));
                }
            }
            Map<String, Object> m = ok(list);
            m.put("success", true);
            return m;
        }, "/data_abtest_api/config/experiment/list");
    }

    // ---- the user centre: consumption history (paged), CDKey redeem ----

    /** CDKeys the server has issued, each with the coins it grants; a code is redeemed once. */
    public final Map<String, Long> cdkeys = new LinkedHashMap<>();

    private void ucenter() {
        // Replaces pay()'s cost lists with paged ones: each record carries its wallet ("kind": coin or free_time).
        for (String kind : new String[]{"coin", "free_time"}) {
            route(r -> {
                StandInState.Account a = caller(r);
                if (a == null) return err(TOKEN_INVALID, "token invalid");
                int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
                int size = r.p("page_size") == null ? 10 : Integer.parseInt(r.p("page_size"));
                List<Map<String, Object>> rows = new ArrayList<>();
                synchronized (state) {
                    for (Map<String, Object> c : a.costs) {
                        if (kind.equals(c.get("kind")) && (r.p("op_type") == null || r.p("op_type").equals(c.get("op_type")))) rows.add(c);
                    }
                }
                int from = Math.min((page - 1) * size, rows.size()), to = Math.min(from + size, rows.size());
                return ok(map("next_offset", String.valueOf(page + 1), "is_last", to >= rows.size(), "items", rows.subList(from, to)));
            }, kind.equals("coin") ? "/wallet/wallet/coinCosts" : "/wallet/wallet/freeTimeCosts");
        }
        route(r -> {
            StandInState.Account a = caller(r);
            if (a == null || (r.p("aid") != null && !r.p("aid").equals(a.uid))) return err(TOKEN_INVALID, "token invalid");
            Long coins;
            synchronized (state) {
                coins = r.p("cdkey") == null ? null : cdkeys.remove(r.p("cdkey"));
                if (coins != null) {
                    a.coins += coins;
                    a.costs.add(0, map("kind", "coin", "op_type", "ADD", "source", "RecordSourceCdkey", "source_name", "兑换码",
                            "num", String.valueOf(coins), "total_minutes", String.valueOf(coins / 10),
                            "create_date", System.currentTimeMillis() / 1000, "start", 0));
                }
            }
            return coins == null ? err(-2001, "兑换码无效或已被使用") : ok(null);
        }, "/common/apicdkey/api/ZennoRioExchangeCdkey");
    }

    // ---- the app's screens: region list, reward/gift/refund notifications ----

    /** Regions (areas) per biz key the dispatcher lists; empty until added. */
    public final List<Map<String, Object>> areas = new ArrayList<>();
    /** The player's notifications (id, msg: the reward as JSON text, created_at, type, status); empty until added. */
    public final List<Map<String, Object>> notifications = new ArrayList<>();

    /** Red dots (content_id, display, red_dot_type: feedback replies, notices, events) per player uid. */
    public final Map<String, List<Map<String, Object>>> redDots = new HashMap<>();

    public synchronized void addRedDot(String uid, int contentId, int type) {
        redDots.computeIfAbsent(uid, k -> new ArrayList<>()).add(map("content_id", contentId, "display", true, "red_dot_type", type));
    }

    public synchronized void addArea(String bizKey, String gameId, String name, boolean recommended) {
        areas.add(map("biz_key", bizKey, "game_id", gameId, "access_key_id", "", "access_key_secret", "", "domain", "",
                "vendor", 0, "is_pre", false, "name", name, "name_i18n", name, "type", 0, "status", 0,
                "is_recommend", recommended));
    }

    public synchronized void addNotification(long id, String type, String msg) {
        notifications.add(map("id", id, "msg", msg, "created_at", System.currentTimeMillis() / 1000, "type", type,
                "status", "NotificationStatusUnread"));
    }

    private void screens() {
        route(r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> a : areas) if (a.get("biz_key").equals(r.p("biz_key"))) list.add(a);
            }
            return ok(map("areas", list));
        }, "/dispatcher/api/listArea");
        route(r -> {
            if (caller(r) == null) return err(TOKEN_INVALID, "token invalid");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> n : notifications) {
                    if ((r.p("type") == null || r.p("type").equals(n.get("type")))
                            && (r.p("status") == null || r.p("status").equals(n.get("status")))) list.add(n);
                }
            }
            return ok(map("list", list));
        }, "/gamer/api/listNotifications");
        route(r -> {
            synchronized (this) {
                for (Map<String, Object> n : notifications) {
                    if (String.valueOf(n.get("id")).equals(r.p("id"))) n.put("status", "NotificationStatusRead");
                }
            }
            return ok(null);
        }, "/gamer/api/ackNotification");
        route(r -> {
            synchronized (this) {
                return ok(map("infos", new ArrayList<>(redDots.getOrDefault(String.valueOf(r.p("uid")), new ArrayList<>()))));
            }
        }, "/red_dot/list");
    }

    // ---- the game screen's switches: the app's client config (Box) ----

    /** The client config values the app pulls at its start (bad-network tip, queue lengths); none until set. */
    public final Map<String, Object> box = new LinkedHashMap<>();

    private void gameScreen() {
        route(r -> ok(map("vals", box)), "/box/client_config");
    }

    /** Watermark pictures drawn so far, by the path genMark answered. */
    private final Map<String, byte[]> marks = new LinkedHashMap<>();
    /** What each genMark asked for: "content widthxheight". */
    public final List<String> markRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The mark server: genMark draws the content, faint and tiled, on a clear picture of the asked size. */
    private void watermark() {
        route(r -> {
            if (caller(r) == null) return err(TOKEN_INVALID, "token invalid");
            int width = Integer.parseInt(r.p("width")), height = Integer.parseInt(r.p("height"));
            markRequests.add(r.p("content") + " " + width + "x" + height);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(128, 128, 128, 40));
            for (int y = 20; y < height; y += 80) {
                for (int x = 0; x < width; x += 240) g.drawString(r.p("content"), x, y);
            }
            g.dispose();
            String path;
            synchronized (marks) {
                path = "/marks/" + marks.size() + ".png";
                marks.put(path, png(image));
            }
            return ok(map("url", "http://" + r.headers.get("host") + path));
        }, "/sdk_global/marker/api/genMark");
    }

    /** The app's language table that the language server offers, and its version: the app ships version 1,
     *  which the server holds until a test sets a newer table (keys and texts). */
    public int languageVersion = 1;
    public final Map<String, String> languageTable = new LinkedHashMap<>();

    /** The language server (cg_language_config.json's host): the table's version and the table, for zh-cn. */
    private void language() {
        String dir = "/language/clgm_nap-global/YOUR_APP_ID/2.6.0/YOUR_APP_ID-";
        route(r -> map("version", languageVersion), dir + "version.json");
        route(r -> languageTable, dir + "zh-cn.json");
    }

    // ---- HTTP ----

    @Override
    public Response serve(IHTTPSession session) {
        String body = "";
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
                body = files.getOrDefault("postData", files.getOrDefault("content", ""));
            }
        } catch (Exception e) {
            return json(Response.Status.BAD_REQUEST, err(-1, "bad body: " + e.getMessage()));
        }
        Req r = new Req(session.getUri(), session.getHeaders(), body);
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            if (!e.getValue().isEmpty()) r.params.put(e.getKey(), e.getValue().get(0));
            r.values.put(e.getKey(), e.getValue());
        }
        if (body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: the raw body is still in r.body
            }
        }
        String path = r.path.replaceAll("/{2,}", "/");
        Function<Req, Object> h = routes.get(path);
        if (h == null && path.indexOf('/', 1) > 0) {
            // An interceptor may put the game biz in front of the path: /<biz>/rest
            h = routes.get(path.substring(path.indexOf('/', 1)));
        }
        if (h == null && path.startsWith("/web/")) {
            return newFixedLengthResponse(Response.Status.OK, "text/html",
                    "<html><body><h3>stand-in page: " + path.substring(5) + "</h3></body></html>");
        }
        byte[] png;
        synchronized (marks) {
            png = marks.get(path);
        }
        if (h == null && png == null && path.startsWith("/pictures/")) png = picture();
        if (h == null && png != null) {
            return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(png), png.length);
        }
        if (h == null) return json(Response.Status.NOT_FOUND, err(-404, "no such endpoint: " + path));
        if (qrTokenFails && path.endsWith("/plutus/api/v2/token")) return json(Response.Status.INTERNAL_ERROR, err(-1, "server error"));
        if (maintenance != null && path.matches("/(gamer|dispatcher|wallet)/.*") && !path.endsWith("/getGlobalApplicationMaintenance")) {
            return json(Response.Status.OK, err(-104999, "服务器维护中"));
        }
        try {
            return json(Response.Status.OK, h.apply(r));
        } catch (RuntimeException e) {
            return json(Response.Status.BAD_REQUEST, err(-1, "bad request: " + e));
        }
    }

    private static Response json(Response.Status status, Object o) {
        return newFixedLengthResponse(status, "application/json", GSON.toJson(o));
    }
}
