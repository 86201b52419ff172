// Part of the seller backend stand-in: login and tokens, the account, the home index, the app
// version, feedback, uploads and the web pages the app opens.
package com.velmenia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {

    private AccountApi() {
    }

    /** Uploaded files by id, served back under /files/{id}. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static void register(Backend b) {
        b.open("POST", "/oauth/token", AccountApi::login);
        b.open("POST", "/oauth/refresh", AccountApi::refresh);
        b.route("DELETE", "/oauth/logout", call -> {
            b.revoke(call.account);
            return Backend.ok();
        });
        b.route("GET", "/oauth/verify", call -> Backend.ok("active", call.param("token") != null));
        b.route("POST", "/user/cancellation/save", call -> {
            JSONObject account = account(b, call.account);
            account.put("status", "cancelling");
            account.put("cancellationMemo", call.json().getString("memo"));
            b.revoke(call.account);
            return Backend.ok();
        });
        b.route("GET", "/user/current", call -> Backend.ok("user", Backend.copy(account(b, call.account).getJSONObject("user"))));
        b.route("GET", "/index", call -> index(b));
        b.open("GET", "/app/version", AccountApi::version);
        b.route("POST", "/suggest", call -> {
            String content = call.param("messageContent", "");
            if (content.trim().isEmpty()) throw new Backend.Failure(400, "反馈内容不能为空");
            JSONObject suggestion = new JSONObject();
            suggestion.put("account", call.account);
            suggestion.put("messageContent", content);
            accountState(b).getJSONArray("suggestions").add(suggestion);
            return Backend.ok();
        });
        b.route("POST", "/upload", call -> {
            byte[] file = call.files.get("uploadFile");
            if (file == null || file.length == 0) throw new Backend.Failure(400, "没有文件");
            String id = "img" + (FILES.size() + 1) + "-" + Integer.toHexString(Arrays.hashCode(file));
            FILES.put(id, file);
            JSONObject json = Backend.ok("imageId", id);
            json.put("imageUrl", b.baseUrl() + "/files/" + id);
            return json;
        });
        b.open("GET", "/files/{id}", call -> {
            byte[] file = FILES.get(call.param("id"));
            if (file == null) return Backend.Reply.error(404, "40400", "no such file");
            return new Backend.Reply(200, call.param("id").endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", file);
        });
        b.open("GET", "/h5/agreement.html", call -> page("服务条款", accountState(b).getString("agreement")));
        b.open("GET", "/yos/", call -> page(accountState(b).getString("siteName"), accountState(b).getString("siteName")));
        b.open("GET", "/yos/download", call -> page("下载买家版", accountState(b).getString("siteName")));
    }

    static JSONObject accountState(Backend b) {
        return b.state.getJSONObject("account");
    }

    static JSONObject account(Backend b, String name) {
        return Backend.find(accountState(b).getJSONArray("accounts"), "account", name);
    }

    private static Object login(Backend.Call call) {
        Backend b = call.backend;
        String[] credentials = Backend.basicCredentials(call);
        if (credentials == null || !"password".equals(call.param("grant_type"))) {
            return Backend.Reply.error(400, "40000", "bad login request");
        }
        JSONObject account;
        try {
            account = account(b, credentials[0]);
        } catch (Backend.Failure unknown) {
            return Backend.Reply.error(400, "40004", "账号不存在或被禁用了");
        }
        if ("disabled".equals(account.getString("status"))) {
            return Backend.Reply.error(400, "40004", "账号不存在或被禁用了");
        }
        if ("cancelling".equals(account.getString("status"))) {
            return Backend.Reply.error(400, "40105", "账号正在注销处理中");
        }
        if (!Backend.md5(account.getString("password")).equals(credentials[1])) {
            return Backend.Reply.error(400, "40001", "用户账号或密码不正确");
        }
        return b.issueTokens(account.getString("account"));
    }

    private static Object refresh(Backend.Call call) {
        // Several requests may find the token expired at once; each refresh gives a new access
        // token and keeps the refresh token.
        String account = call.backend.refreshAccount(call.param("refresh_token"));
        if (account == null) return Backend.Reply.error(401, "40101", "refresh token invalid");
        return call.backend.issueTokens(account, call.param("refresh_token"));
    }

    /** The newest version record of the platform the app names, with download addresses. */
    private static Object version(Backend.Call call) {
        Backend b = call.backend;
        JSONObject latest = Backend.copy(accountState(b).getJSONObject("appVersion"));
        if (!latest.getString("systemType").equals(call.param("systemType"))
                || !latest.getString("appType").equals(call.param("appType"))) {
            throw new Backend.Failure(404, "没有该应用的版本");
        }
        String build = latest.getString("buildToUpdate");
        String file = "app-" + build + ".apk";
        // The package is a stand-in: bytes of the given size standing for the APK.
        FILES.computeIfAbsent(file, name -> new byte[latest.getIntValue("fileSize")]);
        latest.put("appFileUrl", b.baseUrl() + "/files/" + file);
        latest.put("latestFile", file);
        latest.put("isPrompt", Long.parseLong(build) > Long.parseLong(call.param("build", "0")) ? "1" : "0");
        return Backend.ok("appVersionData", latest);
    }

    /** The home figures, counted from the orders and members as they are now. */
    private static Object index(Backend b) {
        long now = System.currentTimeMillis();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long weekAgo = today - 6L * 24 * 3600 * 1000;
        long monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long yesterday = today - 24L * 3600 * 1000;

        JSONObject amount = new JSONObject();
        JSONObject messageCount = new JSONObject();
        int statusCount = 0, todayCount = 0, quote = 0, toPay = 0, deal = 0, finish = 0, close = 0, stop = 0;
        BigDecimal statusAmount = BigDecimal.ZERO, todayAmount = BigDecimal.ZERO, monthAmount = BigDecimal.ZERO;
        JSONArray orders = b.state.getJSONObject("orders").getJSONArray("storeOrders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            int status = order.getIntValue("orderStatus");
            long created = order.getLongValue("createTimeStamp");
            BigDecimal total = order.getJSONObject("orderPrices").getBigDecimal("orderTotalPrice");
            if (status == 14) quote++;
            if (status == 16) toPay++;
            if (status == 20) deal++;
            if (status == 40) finish++;
            if (status == 0) close++;
            if ("1".equals(order.getString("applyStopDelivery"))) stop++;
            if (status == 0 || created > now) continue;
            if (created >= weekAgo) {
                statusCount++;
                statusAmount = statusAmount.add(total);
            }
            if (created >= today) {
                todayCount++;
                todayAmount = todayAmount.add(total);
            }
            if (created >= monthStart && created < today) monthAmount = monthAmount.add(total); // 截止昨天
        }
        amount.put("statusCount", statusCount);
        amount.put("statusAmount", statusAmount);
        amount.put("todayCount", todayCount);
        amount.put("todayAmount", todayAmount);
        amount.put("orderAmount", monthAmount);

        int applying = 0;
        JSONArray members = b.state.getJSONObject("members").getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if ("10".equals(members.getJSONObject(i).getString("applyCheckStatus"))) applying++;
        }
        messageCount.put("applyMemberNum", applying);
        messageCount.put("quotePrice", quote);
        messageCount.put("toPay", toPay);
        messageCount.put("deal", deal);
        messageCount.put("finish", finish);
        messageCount.put("close", close);
        messageCount.put("applyStopDelivery", stop);

        BigDecimal innerAmount = BigDecimal.ZERO, innerNum = BigDecimal.ZERO, yesterdayAmount = BigDecimal.ZERO, yesterdayNum = BigDecimal.ZERO;
        JSONArray inner = b.state.getJSONObject("orders").getJSONArray("internalOrders");
        for (int i = 0; i < inner.size(); i++) {
            JSONObject order = inner.getJSONObject(i);
            long created = order.getLongValue("createTimeStamp");
            BigDecimal total = order.getBigDecimal("orderTotalAmount");
            if (created >= monthStart && created < today) {
                innerAmount = innerAmount.add(total);
                innerNum = innerNum.add(BigDecimal.ONE);
            }
            if (created >= yesterday && created < today) {
                yesterdayAmount = yesterdayAmount.add(total);
                yesterdayNum = yesterdayNum.add(BigDecimal.ONE);
            }
        }
        JSONObject innerOrder = new JSONObject();
        innerOrder.put("amount", innerAmount);
        innerOrder.put("num", innerNum);
        innerOrder.put("yesterdayAmount", yesterdayAmount);
        innerOrder.put("yesterdayNum", yesterdayNum);

        JSONObject json = Backend.ok("amount", amount);
        json.put("messageCount", messageCount);
        json.put("innerOrder", innerOrder);
        return json;
    }

    private static Backend.Reply page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new Backend.Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
