// Part of the API stand-in (see ApiStubServer): the wallet. Orders for diamonds (Alipay, WeChat
// Pay) are created unpaid and stay so: pay/check answers finished 0 until a test marks the order
// paid ("finished":1 in ApiStubState.orders), and then credits its diamonds once. The account's
// items (diamonds, game coins), recharge and consumption bills, helmet exchanges (diamonds for
// game coins), the backpack's tickets and exchange codes, the anchor's income (the diamonds that
// gifts brought, ten to a yuan) with its cash-out account, password and applications, and the
// quiz cash with its Alipay account and withdrawals.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class WalletEndpoints {

    static final int CODE_NO_ACCOUNT = 10003;
    static final int CODE_NOT_ENOUGH = 10004;
    static final int CODE_PASSWORD_LOCKED = 10005;
    static final int CODE_CAPTCHA = 10006;
    /** Wrong cash passwords allowed before cash-out is locked. */
    static final int PASSWORD_TRIES = 5;
    /** Income: diamonds received per yuan. */
    static final int DIAMONDS_PER_YUAN = 10;

    private WalletEndpoints() {
    }

    static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static void registerAll(ApiStubServer server) {
        // ------------------------------------------------------------ orders
        server.register("v1/user/pay/zfborder", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject order = createOrder(request, state, "alipay");
                JsonObject answer = new JsonObject();
                answer.addProperty("out_trade_no", order.get("out_trade_no").getAsString());
                // The order string carries only app_id, biz_content and method, with no sign or
                // sign_type, unlike the order strings the Alipay app SDK takes, which the server
                // signs; the Alipay SDK would not accept it as a real payment.
                answer.addProperty("order", "app_id=stub&biz_content={\"out_trade_no\":\""
                        + order.get("out_trade_no").getAsString() + "\",\"total_amount\":\""
                        + order.get("price").getAsString() + "\"}&method=alipay.trade.app.pay");
                return answer;
            }
        });
        server.register("v1/user/pay/wxorder", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject order = createOrder(request, state, "wechat");
                String no = order.get("out_trade_no").getAsString();
                // The nonce and the sign are hex strings of String.hashCode over the order number,
                // so the same order always gets the same ones. This is unlike WeChat Pay, whose
                // app payment wants a random nonce and a sign computed over the sorted fields with
                // the merchant key, so the WeChat SDK would not accept these.
                JsonObject pay = new JsonObject();
                pay.addProperty("appid", "wxstub");
                pay.addProperty("partnerid", "stub");
                pay.addProperty("prepayid", "prepay_" + no);
                pay.addProperty("noncestr", Integer.toHexString(no.hashCode()));
                pay.addProperty("timestamp", order.get("create_time").getAsLong());
                pay.addProperty("package", "Sign=WXPay");
                pay.addProperty("sign", Integer.toHexString((no + "wxstub").hashCode()));
                JsonObject answer = new JsonObject();
                answer.add("order", pay);
                answer.addProperty("out_trade_no", no);
                return answer;
            }
        });
        // {"finished":0|1} of the caller's order; a paid order credits its diamonds once.
        server.register("v1/user/pay/check", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String no = LiveEndpoints.required(request, "out_trade_no");
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject order = state.orders.get(no);
                    if (order == null || order.get("uid").getAsInt() != uid) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "订单不存在");
                    }
                    int finished = order.get("finished").getAsInt();
                    if (finished == 1 && !order.has("credited")) {
                        order.addProperty("credited", 1);
                        order.addProperty("pay_time", LiveEndpoints.now());
                        LiveEndpoints.addDiamonds(request, state, order.get("diamond").getAsLong());
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("finished", finished);
                    return answer;
                }
            }
        });

        // ------------------------------------------------------------ account and bills
        // The account's items: 1 diamonds, 2 gold, 3 peaches (diamonds received), 9 game coins (with
        // what task rewards added to ApiStubState.items).
        server.register("v1/user/user/items", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject items = new JsonObject();
                    items.addProperty("item_1", LiveEndpoints.diamonds(request, state));
                    items.addProperty("item_2", UserEndpoints.itemCount(state, uid, 2));
                    items.addProperty("item_3", peaches(state, uid) + UserEndpoints.itemCount(state, uid, 3));
                    Long coins = state.gameCoins.get(uid);
                    items.addProperty("item_9", (coins == null ? 0 : coins) + UserEndpoints.itemCount(state, uid, 9));
                    JsonObject account = new JsonObject();
                    account.add("items", items);
                    account.addProperty("level", "1");
                    return account;
                }
            }
        });
        // The caller's paid orders, newest first (ChargeRecord), paged by skip/limit.
        server.register("v1/user/bill/rechargebill", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    List<JsonObject> records = new ArrayList<JsonObject>();
                    for (JsonObject order : state.orders.values()) {
                        if (order.get("uid").getAsInt() != uid || !order.has("credited")) {
                            continue;
                        }
                        long time = order.get("pay_time").getAsLong();
                        JsonObject record = new JsonObject();
                        record.addProperty("create_time", time);
                        record.addProperty("format_time", formatTime(time));
                        record.addProperty("diamond", order.get("diamond").getAsInt());
                        JsonArray items = new JsonArray();
                        JsonObject item = new JsonObject();
                        item.addProperty("item_id", 1);
                        item.addProperty("item_count", order.get("diamond").getAsInt());
                        item.addProperty("is_given", 0);
                        items.add(item);
                        record.add("items", items);
                        records.add(0, record);
                    }
                    return LiveEndpoints.page(records, request.intParam("skip", 0), request.intParam("limit", 20));
                }
            }
        });
        // What the caller spent: diamonds on gifts (the room endpoints' log) and on exchanges.
        server.register("v1/user/bill/consumebill", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                long spent = 0;
                if (state.play != null && request.token != null) {
                    for (JsonObject gift : state.play.gifts()) {
                        if (request.token.equals(gift.get("from").getAsString())) {
                            spent += gift.get("cost").getAsLong();
                        }
                    }
                }
                synchronized (state) {
                    for (JsonObject entry : LiveEndpoints.listIn(state.spentLog, uid)) {
                        spent += entry.get("diamonds").getAsLong();
                    }
                }
                JsonObject bill = new JsonObject();
                bill.addProperty("dsb_sum_count", 0);
                bill.addProperty("diamond_sum_count", spent);
                return bill;
            }
        });
        // Exchanges a helmet: its from_item_count diamonds for its to_item_count game coins.
        server.register("v1/user/exchange/exchange-coin", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int exchangeId = request.intParam("exchange_id", 0);
                int uid = LiveEndpoints.uid(request, state);
                JsonObject helmet = null;
                for (JsonElement element : state.helmets) {
                    if (element.getAsJsonObject().get("exchange_id").getAsInt() == exchangeId) {
                        helmet = element.getAsJsonObject();
                    }
                }
                if (helmet == null) {
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "兑换项不存在");
                }
                long cost = helmet.get("from_item_count").getAsLong();
                long coins = helmet.get("to_item_count").getAsLong();
                synchronized (state) {
                    LiveEndpoints.spendDiamonds(request, state, cost);
                    Long had = state.gameCoins.get(uid);
                    state.gameCoins.put(uid, (had == null ? 0 : had) + coins);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("diamonds", cost);
                    entry.addProperty("exchange_id", exchangeId);
                    LiveEndpoints.listIn(state.spentLog, uid).add(entry);
                }
                return null;
            }
        });

        // ------------------------------------------------------------ backpack
        // The caller's tickets of one status (0 unused, 1 used, 2 expired), paged.
        server.register("v1/backpack/ticket-list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int status = request.intParam("status", 0);
                synchronized (state) {
                    List<JsonObject> list = new ArrayList<JsonObject>();
                    for (JsonObject ticket : tickets(state, uid)) {
                        if (ticket.get("ticket_status").getAsInt() == status) {
                            list.add(ticket);
                        }
                    }
                    return LiveEndpoints.page(list, request.intParam("skip", 0), request.intParam("limit", 20));
                }
            }
        });
        // The exchange code of a ticket; an unused ticket becomes used. An expired one is refused.
        server.register("v1/backpack/exchange-ticket", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int ticketId = request.intParam("ticketId", 0);
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    for (JsonObject ticket : tickets(state, uid)) {
                        if (ticket.get("ticket_id").getAsInt() != ticketId) {
                            continue;
                        }
                        if (ticket.get("ticket_status").getAsInt() == 2) {
                            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "票券已过期");
                        }
                        ticket.addProperty("ticket_status", 1);
                        JsonObject code = new JsonObject();
                        code.addProperty("code", String.format(Locale.ROOT, "EX%04d%06d", ticketId, uid));
                        return code;
                    }
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "票券不存在");
                }
            }
        });

        registerIncome(server);
        registerQuizCash(server);
    }

    /**
     * A new order of the caller for commodity_id x commodity_count of the recharge products,
     * unpaid ("finished":0).
     */
    static JsonObject createOrder(ApiStubServer.Request request, ApiStubState state, String channel) {
        int uid = LiveEndpoints.uid(request, state);
        int commodityId = request.intParam("commodity_id", 0);
        int count = Math.max(1, request.intParam("commodity_count", 1));
        JsonObject product = null;
        for (JsonElement element : state.chargeProducts) {
            if (element.getAsJsonObject().get("commodity_id").getAsInt() == commodityId) {
                product = element.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "商品不存在");
        }
        synchronized (state) {
            String no = String.format(Locale.ROOT, "MK%d%05d", LiveEndpoints.now(), state.nextOrderSeq++);
            JsonObject order = new JsonObject();
            order.addProperty("out_trade_no", no);
            order.addProperty("uid", uid);
            order.addProperty("channel", channel);
            order.addProperty("commodity_id", commodityId);
            order.addProperty("commodity_count", count);
            order.addProperty("diamond", product.getAsJsonObject("items").get("diamond").getAsInt() * count);
            order.addProperty("price", String.format(Locale.ROOT, "%.2f", product.get("price").getAsFloat() * count));
            order.addProperty("create_time", LiveEndpoints.now());
            order.addProperty("finished", 0);
            state.orders.put(no, order);
            return order;
        }
    }

    /** The caller's tickets; a new user's backpack gets one unused ticket of each kind. */
    static List<JsonObject> tickets(ApiStubState state, int uid) {
        List<JsonObject> list = state.tickets.get(uid);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            long now = LiveEndpoints.now();
            int n = 1;
            for (JsonElement element : state.ticketKinds) {
                JsonObject kind = element.getAsJsonObject();
                JsonObject ticket = new JsonObject();
                ticket.addProperty("ticket_id", uid * 100 + n++);
                ticket.addProperty("ticket_group_id", kind.get("ticket_group_id").getAsInt());
                ticket.addProperty("ticket_status", 0);
                ticket.addProperty("end_time", now + kind.get("valid_days").getAsLong() * 86400);
                for (String key : new String[]{"name", "background", "ex_background", "font_color",
                        "jump_copy_writer", "jump_link"}) {
                    ticket.add(key, kind.get(key).deepCopy());
                }
                list.add(ticket);
            }
            state.tickets.put(uid, list);
        }
        // A ticket past its end time is expired.
        long now = LiveEndpoints.now();
        for (JsonObject ticket : list) {
            if (ticket.get("ticket_status").getAsInt() == 0 && ticket.get("end_time").getAsLong() < now) {
                ticket.addProperty("ticket_status", 2);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- income (anchors)

    /** The peaches of uid: the diamonds received in gifts, those of earlier shows too. */
    static long peaches(ApiStubState state, int uid) {
        long before = 0;
        for (JsonObject gift : LiveEndpoints.listIn(state.earlierGifts, uid)) {
            before += gift.get("peach_count").getAsLong();
        }
        return LiveEndpoints.received(state, uid) + before;
    }

    /** Yuan that the caller may still cash: its peaches / 10, less what was applied for. */
    static double available(ApiStubState state, int uid) {
        double earned = (double) (peaches(state, uid) / DIAMONDS_PER_YUAN);
        double available = Math.max(0, earned - applied(state, uid));
        state.income.put(uid, available);
        return available;
    }

    /** The caller's withdrawals, newest first: the quiz cash's (quiz) or the income's. */
    static List<JsonObject> withdrawals(ApiStubState state, int uid, boolean quiz) {
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonObject record : LiveEndpoints.listIn(state.withdrawals, uid)) {
            if (record.has("quiz") == quiz) {
                records.add(record);
            }
        }
        return records;
    }

    static double applied(ApiStubState state, int uid) {
        double sum = 0;
        for (JsonObject record : withdrawals(state, uid, false)) {
            if (record.has("withdraw_money") && record.get("audit_status").getAsInt() != 2) {
                sum += record.get("withdraw_money").getAsDouble();
            }
        }
        return sum;
    }

    static JsonObject cashConfig(int type, int surplus, int withdrawStatus) {
        JsonObject config = new JsonObject();
        config.addProperty("type", type);
        config.addProperty("surplus_number", surplus);
        config.addProperty("withdraw_status", withdrawStatus);
        return config;
    }

    /** A password, which the app sends in the JSON body (never in the URL); null when absent. */
    static String bodyParam(ApiStubServer.Request request, String name) {
        return request.body != null && request.body.has(name) && !request.body.get(name).isJsonNull()
                ? request.body.get(name).getAsString() : null;
    }

    /**
     * Checks withdraw_password against the caller's cash password. Null when right; else the
     * CashConfig of a wrong password (type 1, the tries left); none left answers 10005.
     */
    static JsonObject checkPassword(ApiStubServer.Request request, ApiStubState state, int uid, String paramName) {
        String given = bodyParam(request, paramName);
        String password = state.cashPasswords.get(uid);
        Integer wrong = state.cashPasswordTries.get(uid);
        int tries = wrong == null ? 0 : wrong;
        if (tries >= PASSWORD_TRIES) {
            throw new ApiStubServer.ApiError(CODE_PASSWORD_LOCKED, "提现密码错误次数过多，请找回密码");
        }
        if (password == null) {
            throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "请先设置提现密码");
        }
        if (password.equals(given)) {
            state.cashPasswordTries.remove(uid);
            return null;
        }
        tries++;
        state.cashPasswordTries.put(uid, tries);
        return cashConfig(1, PASSWORD_TRIES - tries, 0);
    }

    /** The SMS code of a phone: the one recorded in state.captchas, else any 4 to 6 digits. */
    static void checkCaptcha(ApiStubState state, String phone, String captcha) {
        if (captcha == null || captcha.trim().isEmpty()) {
            throw new ApiStubServer.ApiError(CODE_CAPTCHA, "验证码不能为空");
        }
        String sent = phone == null ? null : state.captchas.get(phone);
        boolean ok = sent != null ? sent.equals(captcha.trim()) : captcha.trim().matches("\\d{4,6}");
        if (!ok) {
            throw new ApiStubServer.ApiError(CODE_CAPTCHA, "验证码错误");
        }
    }

    static void checkNewPassword(String password) {
        if (password == null || !password.matches("\\d{6}")) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "提现密码须为6位数字");
        }
    }

    static void registerIncome(ApiStubServer server) {
        // IncomeInf: the caller's cashable yuan this month, what was cashed, the bound account.
        server.register("v1/withdraw/profit-info", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject account = state.withdrawAccounts.get(uid);
                    double available = available(state, uid);
                    JsonObject info = new JsonObject();
                    info.addProperty("real_name", account == null ? "" : account.get("real_name").getAsString());
                    info.addProperty("pay_account", account == null ? "" : account.get("pay_account").getAsString());
                    info.addProperty("withdraw_rule", "满" + state.minIncomeWithdraw + "元可提现，" + DIAMONDS_PER_YUAN + "钻石收益折合1元");
                    info.addProperty("month_cash_withdrawal", available);
                    info.addProperty("total_cash_withdrawal", applied(state, uid));
                    info.addProperty("month_peach_number", (float) LiveEndpoints.received(state, uid));
                    info.addProperty("is_first_bind", account == null && !state.cashPasswords.containsKey(uid) ? 1 : 0);
                    JsonObject user = state.users.get(uid);
                    info.addProperty("is_authentication", user != null && user.has("check_status") ? user.get("check_status").getAsInt() : 0);
                    info.addProperty("withdraw_status", available >= state.minIncomeWithdraw ? 1 : 0);
                    return info;
                }
            }
        });
        // CashInf: the cashable yuan and the bound account.
        server.register("v1/withdraw/info", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject account = state.withdrawAccounts.get(uid);
                    JsonObject info = new JsonObject();
                    info.addProperty("withdraw_money", Math.floor(available(state, uid)));
                    info.addProperty("pay_account", account == null ? "" : account.get("pay_account").getAsString());
                    return info;
                }
            }
        });
        // Whether the caller may open cash-out: withdraw_status 0 with a bound account and enough
        // income; else the refusal's code and message.
        server.register("v1/withdraw/go", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    if (!state.withdrawAccounts.containsKey(uid)) {
                        throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "请先绑定支付宝账号");
                    }
                    if (available(state, uid) < state.minIncomeWithdraw) {
                        throw new ApiStubServer.ApiError(CODE_NOT_ENOUGH, "可提现金额不足" + state.minIncomeWithdraw + "元");
                    }
                    return cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        // An application to cash withdraw_money yuan: password, SMS code, then the amount against
        // the minimum and the cashable yuan.
        server.register("v1/withdraw/apply", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int money = request.intParam("withdraw_money", 0);
                synchronized (state) {
                    if (!state.withdrawAccounts.containsKey(uid)) {
                        throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "请先绑定支付宝账号");
                    }
                    JsonObject wrong = checkPassword(request, state, uid, "withdraw_password");
                    if (wrong != null) {
                        return wrong;
                    }
                    checkCaptcha(state, request.param("mobile_phone"), request.param("mobile_captcha"));
                    if (money < state.minIncomeWithdraw) {
                        throw new ApiStubServer.ApiError(CODE_NOT_ENOUGH, "请输入不少于" + state.minIncomeWithdraw + "的整数金额");
                    }
                    if (money > available(state, uid)) {
                        throw new ApiStubServer.ApiError(CODE_NOT_ENOUGH, "提现金额超过可提现金额");
                    }
                    JsonObject record = new JsonObject();
                    record.addProperty("withdraw_money", money);
                    record.addProperty("audit_status", 0);
                    record.addProperty("audit_status_name", "审核中");
                    record.addProperty("reason", "");
                    record.addProperty("create_time", formatTime(LiveEndpoints.now()));
                    LiveEndpoints.listIn(state.withdrawals, uid).add(0, record);
                    return cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        // CashRecord: the caller's applications, newest first, from skip.
        server.register("v1/withdraw/register/list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    List<JsonObject> records = withdrawals(state, uid, false);
                    JsonObject page = LiveEndpoints.page(records, request.intParam("skip", 0), 20);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("total_number", records.size());
                    answer.addProperty("withdrawals_money", (int) applied(state, uid));
                    answer.add("list", page.get("list"));
                    return answer;
                }
            }
        });
        // IncomeRecord: the gifts the caller received (the room endpoints' log), newest first.
        server.register("v1/withdraw/profit-log", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                List<JsonObject> records = new ArrayList<JsonObject>();
                if (state.play != null) {
                    for (JsonObject gift : state.play.gifts()) {
                        if (gift.get("to").getAsInt() != uid) {
                            continue;
                        }
                        JsonObject found = PlayEndpoints.findGift(state, gift.get("gift_id").getAsInt());
                        JsonObject record = new JsonObject();
                        record.addProperty("title", "收到" + (found == null ? "礼物" : found.get("giftName").getAsString()));
                        record.addProperty("create_time", formatTime(LiveEndpoints.now()));
                        record.addProperty("peach_count", gift.get("cost").getAsFloat());
                        records.add(0, record);
                    }
                }
                synchronized (state) {
                    records.addAll(LiveEndpoints.listIn(state.earlierGifts, uid));
                }
                JsonObject page = LiveEndpoints.page(records, request.intParam("skip", 0), request.intParam("limit", 20));
                JsonObject answer = new JsonObject();
                answer.addProperty("total_number", records.size());
                answer.add("list", page.get("list"));
                return answer;
            }
        });
        // The first binding: name, account, a new cash password and the SMS code.
        server.register("v1/withdraw/first-bind/pay-account", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String name = LiveEndpoints.required(request, "real_name");
                String account = LiveEndpoints.required(request, "pay_account");
                String password = request.param("withdraw_password");
                synchronized (state) {
                    if (state.withdrawAccounts.containsKey(uid) || state.cashPasswords.containsKey(uid)) {
                        throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "已绑定过提现账号");
                    }
                    checkNewPassword(password);
                    checkCaptcha(state, null, request.param("mobile_captcha"));
                    state.cashPasswords.put(uid, password);
                    bind(state, uid, name, account);
                    return null;
                }
            }
        });
        // A later binding (another account): the cash password must be right.
        server.register("v1/withdraw/bind/pay-account", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String name = LiveEndpoints.required(request, "real_name");
                String account = LiveEndpoints.required(request, "pay_account");
                synchronized (state) {
                    JsonObject wrong = checkPassword(request, state, uid, "withdraw_password");
                    if (wrong != null) {
                        return wrong;
                    }
                    bind(state, uid, name, account);
                    return cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        server.register("v1/withdraw/unbundling/pay-account", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject bound = state.withdrawAccounts.get(uid);
                    String account = request.param("pay_account");
                    if (bound == null || (account != null && !account.isEmpty()
                            && !account.equals(bound.get("pay_account").getAsString()))) {
                        throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "未绑定该账号");
                    }
                    JsonObject wrong = checkPassword(request, state, uid, "withdraw_password");
                    if (wrong != null) {
                        return wrong;
                    }
                    state.withdrawAccounts.remove(uid);
                    return cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        server.register("v1/withdraw/set/password", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String password = request.param("withdraw_password");
                synchronized (state) {
                    if (state.cashPasswords.containsKey(uid)) {
                        throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "已设置过提现密码");
                    }
                    checkNewPassword(password);
                    state.cashPasswords.put(uid, password);
                    return cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        // {"isset":0|1} whether the caller has a cash password.
        server.register("v1/withdraw/isset/password", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("isset", state.cashPasswords.containsKey(uid) ? 1 : 0);
                    return answer;
                }
            }
        });
        server.register("v1/withdraw/verify/password", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject wrong = checkPassword(request, state, uid, "withdraw_password");
                    return wrong != null ? wrong : cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        server.register("v1/withdraw/update/password", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String password = bodyParam(request, "new_withdraw_password");
                synchronized (state) {
                    JsonObject wrong = checkPassword(request, state, uid, "old_withdraw_password");
                    if (wrong != null) {
                        return wrong;
                    }
                    checkNewPassword(password);
                    state.cashPasswords.put(uid, password);
                    return cashConfig(0, PASSWORD_TRIES, 0);
                }
            }
        });
        // A new cash password with the SMS code; clears the wrong tries.
        server.register("v1/withdraw/getback/password", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String password = bodyParam(request, "withdraw_password");
                synchronized (state) {
                    checkCaptcha(state, null, request.param("mobile_captcha"));
                    checkNewPassword(password);
                    state.cashPasswords.put(uid, password);
                    state.cashPasswordTries.remove(uid);
                    return null;
                }
            }
        });
        server.register("v1/withdraw/check/phone-captcha", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                LiveEndpoints.uid(request, state);
                checkCaptcha(state, request.param("phonenum"), request.param("mobile_captcha"));
                return null;
            }
        });
    }

    private static void bind(ApiStubState state, int uid, String name, String account) {
        JsonObject bound = new JsonObject();
        bound.addProperty("real_name", name);
        bound.addProperty("pay_account", account);
        state.withdrawAccounts.put(uid, bound);
    }

    // ---------------------------------------------------------------- quiz cash

    static int quizCash(ApiStubState state, int uid) {
        Integer cash = state.quizCash.get(uid);
        if (cash == null) {
            cash = state.startQuizCash;
            state.quizCash.put(uid, cash);
        }
        return cash;
    }

    static void registerQuizCash(ApiStubServer server) {
        // CashAccountDetail: the quiz cash (fen) and the Alipay account it goes to.
        server.register("v1/quiz/account-info", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    int available = quizCash(state, uid);
                    int withdrawn = 0;
                    for (JsonObject record : withdrawals(state, uid, true)) {
                        withdrawn += record.get("withdraw_money").getAsInt();
                    }
                    JsonObject account = state.withdrawAccounts.get(-uid);
                    JsonObject detail = new JsonObject();
                    detail.addProperty("uid", uid);
                    detail.addProperty("total_income", available + withdrawn);
                    detail.addProperty("available_money", available);
                    detail.addProperty("rank", 0);
                    detail.addProperty("account", account == null ? "" : account.get("account").getAsString());
                    detail.addProperty("account_real_name", account == null ? "" : account.get("account_real_name").getAsString());
                    boolean can = available >= state.minQuizWithdraw;
                    detail.addProperty("can_withdraw", can);
                    detail.addProperty("cannot_withdraw_desc", can ? "" : String.format(Locale.ROOT, "满%.2f元可提现", state.minQuizWithdraw / 100.0));
                    detail.addProperty("withdraw_help_url", "https://h5.example/quiz/withdraw-help.html");
                    JsonArray rules = new JsonArray();
                    rules.add(String.format(Locale.ROOT, "账户余额满%.2f元可提现", state.minQuizWithdraw / 100.0));
                    rules.add("每次提现全部余额");
                    detail.add("withdraw_rule", rules);
                    return detail;
                }
            }
        });
        // Saves (PUT) or changes (POST) the Alipay account of the quiz cash.
        server.register("v1/quiz/withdraw/account", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String name = request.param("account_real_name");
                String account = request.param("account");
                if (name == null || name.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "请输入真实姓名");
                }
                if (account == null || account.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "请输入支付宝账号");
                }
                JsonObject saved = new JsonObject();
                saved.addProperty("account", account.trim());
                saved.addProperty("account_real_name", name.trim());
                synchronized (state) {
                    // Kept under -uid, apart from the income's bound account.
                    state.withdrawAccounts.put(-uid, saved);
                }
                return saved.deepCopy();
            }
        });
        // Withdraws all the quiz cash to the saved account: none saved, or less than the
        // minimum, is refused with its message.
        server.register("v1/quiz/withdraw", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject account = state.withdrawAccounts.get(-uid);
                    if (account == null) {
                        throw new ApiStubServer.ApiError(CODE_NO_ACCOUNT, "请先绑定支付宝账号");
                    }
                    int available = quizCash(state, uid);
                    if (available < state.minQuizWithdraw) {
                        throw new ApiStubServer.ApiError(CODE_NOT_ENOUGH,
                                String.format(Locale.ROOT, "余额满%.2f元才可提现", state.minQuizWithdraw / 100.0));
                    }
                    state.quizCash.put(uid, 0);
                    JsonObject record = new JsonObject();
                    record.addProperty("quiz", 1);
                    record.addProperty("withdraw_money", available);
                    record.addProperty("withdraw_time", LiveEndpoints.now());
                    record.addProperty("status", 0);
                    record.addProperty("status_desc", "审核中");
                    record.addProperty("account", account.get("account").getAsString());
                    record.addProperty("account_real_name", account.get("account_real_name").getAsString());
                    record.addProperty("withdraw_fail_reason", "");
                    record.addProperty("title", "答题奖金提现");
                    LiveEndpoints.listIn(state.withdrawals, uid).add(0, record);
                    JsonObject result = new JsonObject();
                    result.addProperty("tips", String.format(Locale.ROOT, "已申请提现%.2f元，预计1-3个工作日到账", available / 100.0));
                    return result;
                }
            }
        });
        // WithdrawHistory: the quiz withdrawals, newest first, from skip, count of them.
        server.register("v1/quiz/withdraws", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    List<JsonObject> records = withdrawals(state, uid, true);
                    return LiveEndpoints.page(records, request.intParam("skip", 0), request.intParam("count", 20));
                }
            }
        });
    }
}
