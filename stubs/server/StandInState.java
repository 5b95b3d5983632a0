package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's own small state: accounts it creates, tokens it issues, captchas it sends,
 * orders it stores, queue tickets that advance, and the uploads it receives. All methods are
 * synchronized on this object.
 */
public class StandInState {

    public static class Account {
        public final String uid;
        public final String login;
        public String password;
        public String mobile = "";
        public String realname = "";
        public String identityCard = "";
        public final boolean guest;
        public long coins;
        public long freeTimeMinutes;
        /** Play time left on the player's play card, in seconds; no card at 0. */
        public long playCardSeconds;
        public final List<Map<String, Object>> costs = new ArrayList<>();

        Account(String uid, String login, boolean guest) {
            this.uid = uid;
            this.login = login;
            this.guest = guest;
        }
    }

    public static class Order {
        public final String orderNo;
        public final String uid;
        public final String goodsId;
        /** The price in fen (whole hundredths of a yuan), the unit the pay code reads an order's amount in. */
        public final String amount;
        public final String currency;
        public int status = 1;

        Order(String orderNo, String uid, String goodsId, String amount, String currency) {
            this.orderNo = orderNo;
            this.uid = uid;
            this.goodsId = goodsId;
            this.amount = amount;
            this.currency = currency;
        }
    }

    public static class Ticket {
        public final String ticket;
        public final String uid;
        public final String nodeId;
        public long rank;
        public final long length;

        Ticket(String ticket, String uid, String nodeId, long rank) {
            this.ticket = ticket;
            this.uid = uid;
            this.nodeId = nodeId;
            this.rank = rank;
            this.length = rank;
        }
    }

    /** Order status the billing stand-in ends on: the app's CheckOrderEntity reads 902 as cancelled. */
    public static final int ORDER_CANCELLED = 902;

    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100000001L;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> uidByLogin = new LinkedHashMap<>();
    private final Map<String, String> uidByToken = new LinkedHashMap<>();
    private final Map<String, String> captchaByMobile = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, List<String>> uploads = new LinkedHashMap<>();

    /** Queue length a new ticket starts behind; each poll moves it one place forward. None until set:
     *  the app's own launch flow (launchViaChain) reads a dispatched game, not a queue. */
    public int queueStart;

    /** Whether passport login asks an account without real name to add it first (off: other flows log straight in). */
    public boolean realnameAtLogin;
    /** Whether a new account (not a guest) has its real name, which a CN sign-up takes (on); off, it has none until added. */
    public boolean realnameAtSignUp = true;
    /** Free play time a new account starts with, in minutes, so that a new player can play before buying any. */
    public static final long NEW_ACCOUNT_FREE_MINUTES = 60;
    /** The SDK config offers guest login. */
    public boolean guestLogin;
    /** The SDK config turns on the user agreement after login. */
    public boolean protocol;

    public synchronized Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    private Account create(String login, boolean guest) {
        Account a = new Account(String.valueOf(nextUid++), login, guest);
        a.freeTimeMinutes = NEW_ACCOUNT_FREE_MINUTES;
        if (realnameAtSignUp && !guest) {
            a.realname = "张三";
            a.identityCard = "110101199001011234";
        }
        accounts.put(a.uid, a);
        if (login != null) uidByLogin.put(login, a.uid);
        return a;
    }

    /** Password login: the first login of a name creates the account, later ones must match. */
    public synchronized Account loginByPassword(String login, String password) {
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) return null;
        Account a = account(uidByLogin.get(login));
        if (a == null) {
            a = create(login, false);
            a.password = password;
            return a;
        }
        return password.equals(a.password) ? a : null;
    }

    /** Sends (here: records and prints) a six-digit captcha for a mobile number. */
    public synchronized String sendCaptcha(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchaByMobile.put(mobile, code);
        lastCaptcha = code;
        System.out.println("[standin] captcha for " + mobile + ": " + code);
        return code;
    }

    private String lastCaptcha;

    /** The captcha sent last, to whatever number (which may have arrived encrypted). */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    public synchronized String lastCaptcha(String mobile) {
        return captchaByMobile.get(mobile);
    }

    /**
     * A captcha is used once. The mobile number may arrive RSA-encrypted, which this server cannot
     * read and which differs on every request; then any pending captcha of equal value is taken.
     */
    public synchronized Account loginByCaptcha(String mobile, String captcha) {
        if (mobile == null || captcha == null || captcha.isEmpty()) return null;
        String key = captcha.equals(captchaByMobile.get(mobile)) ? mobile : null;
        if (key == null) {
            for (Map.Entry<String, String> e : captchaByMobile.entrySet()) {
                if (e.getValue().equals(captcha)) key = e.getKey();
            }
        }
        if (key == null) return null;
        captchaByMobile.remove(key);
        Account a = account(uidByLogin.get("mobile:" + key));
        if (a == null) {
            a = create("mobile:" + key, false);
            a.mobile = key;
        }
        return a;
    }

    /** A guest account per device; the same device gets the same guest back. */
    public synchronized Account guest(String device) {
        String login = "guest:" + (device == null ? UUID.randomUUID().toString() : device);
        Account a = account(uidByLogin.get(login));
        return a != null ? a : create(login, true);
    }

    public synchronized String issueToken(Account a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        uidByToken.put(token, a.uid);
        return token;
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : account(uidByToken.get(token));
    }

    public synchronized void revoke(String token) {
        uidByToken.remove(token);
    }

    public synchronized Order createOrder(Account a, String goodsId, String amount, String currency) {
        Order o = new Order(String.valueOf(System.currentTimeMillis()) + orders.size(), a.uid, goodsId,
                amount == null ? "0" : amount, currency == null ? "CNY" : currency);
        orders.put(o.orderNo, o);
        return o;
    }

    /** Nothing is ever paid here: a checked order ends cancelled. */
    public synchronized Order checkOrder(String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o != null) o.status = ORDER_CANCELLED;
        return o;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Ticket enqueue(Account a, String nodeId) {
        Ticket t = new Ticket(UUID.randomUUID().toString(), a.uid, nodeId, queueStart);
        tickets.put(t.ticket, t);
        return t;
    }

    /** Each poll advances the ticket one place; rank 0 means ready. */
    public synchronized Ticket poll(String ticket) {
        Ticket t = ticket == null ? null : tickets.get(ticket);
        if (t != null && t.rank > 0) t.rank--;
        return t;
    }

    public synchronized boolean leave(String ticket) {
        return ticket != null && tickets.remove(ticket) != null;
    }

    public synchronized int queueLength() {
        int n = 0;
        for (Ticket t : tickets.values()) if (t.rank > 0) n++;
        return n;
    }

    public synchronized void upload(String kind, String body) {
        uploads.computeIfAbsent(kind, k -> new ArrayList<>()).add(body == null ? "" : body);
    }

    public synchronized List<String> uploads(String kind) {
        return new ArrayList<>(uploads.getOrDefault(kind, new ArrayList<>()));
    }
}
