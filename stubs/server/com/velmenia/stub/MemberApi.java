// Part of the seller backend stand-in: the member lists (applications, cooperating members, buyers to
// invite), the member detail, and approving, refusing, inviting and editing a member, all kept in
// state.members. A buyer's applyCheckStatus: "10" applying, "20" member, "30" refused, "" none.
package com.velmenia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.velmenia.stub.OrderApi.has;
import static com.velmenia.stub.OrderApi.matching;
import static com.velmenia.stub.OrderApi.objects;
import static com.velmenia.stub.OrderApi.pick;
import static com.velmenia.stub.OrderApi.route;
import static com.velmenia.stub.OrderApi.time;

final class MemberApi {

    static final Map<String, String> STATUS = Map.of("10", "待审核", "20", "已合作", "30", "已拒绝", "", "未合作");
    /** The ways of delivery a member's payment rows cover: 10 to the door, 40 pickup, 20 express. */
    private static final String[] DISTRIBUTIONS = {"10", "40", "20"};

    private MemberApi() {
    }

    static void register(Backend b) {
        // The lists: a JSON body {page, size} and the filter text, newest first by the time that
        // put the buyer on the list.
        route(b, "POST", "/v2/members/apply", c -> list(b, c, "keyword", m -> "10".equals(m.getString("applyCheckStatus")),
                m -> m.getString("applyTime")));
        route(b, "POST", "/v2/members/cooperative", c -> list(b, c, "memberInfo", m -> "20".equals(m.getString("applyCheckStatus")),
                m -> max(m.getString("agreeTime"), m.getString("inviteTime"))));
        route(b, "POST", "/v2/members/invitation", c -> list(b, c, "keyword", m -> true,
                m -> time(m.getLongValue("createTimeStamp"))));
        route(b, "GET", "/v2/members/{code}", c -> detail(b, member(b, c.param("code"))));
        route(b, "PUT", "/v2/members/{code}/approve", c -> {
            JSONObject member = applying(b, c.param("code"));
            member.put("applyCheckStatus", "20");
            member.put("agreeTime", time(System.currentTimeMillis()));
            return Backend.ok();
        });
        route(b, "PUT", "/v2/members/{code}/refuse", c -> {
            JSONObject member = applying(b, c.param("code"));
            String reason = c.json().getString("rebackMessage");
            if (!has(reason) || reason.trim().isEmpty()) throw new Backend.Failure(400, "请输入拒绝理由");
            member.put("applyCheckStatus", "30");
            member.put("rebackMessage", reason.trim());
            return Backend.ok();
        });
        route(b, "POST", "/v2/members/{code}/invite", c -> {
            JSONObject member = member(b, c.param("code"));
            if (!member.getString("customerId").equals(c.json().getString("customerId"))) throw new Backend.Failure(400, "买家信息有误，请重新搜索");
            String status = member.getString("applyCheckStatus");
            if ("10".equals(status)) throw new Backend.Failure(400, "该买家已申请成为会员，请审核");
            if ("20".equals(status)) throw new Backend.Failure(400, "该买家已是会员");
            // An invited buyer is a member at once (the member list reloads the cooperating tab).
            member.put("applyCheckStatus", "20");
            member.put("inviteTime", time(System.currentTimeMillis()));
            member.put("applyTime", "");
            member.put("applyReason", "");
            member.put("rebackMessage", "");
            return Backend.ok();
        });
        route(b, "PUT", "/v2/members/{code}", c -> save(b, member(b, c.param("code")), c.json()));
    }

    static JSONObject members(Backend b) {
        return b.state.getJSONObject("members");
    }

    static JSONObject member(Backend b, String code) {
        return Backend.find(members(b).getJSONArray("members"), "customerCode", code);
    }

    private static JSONObject applying(Backend b, String code) {
        JSONObject member = member(b, code);
        if (!"10".equals(member.getString("applyCheckStatus"))) throw new Backend.Failure(400, "该申请已处理");
        return member;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String text(JSONObject item, String key) {
        return orEmpty(item.getString(key));
    }

    private static String max(String a, String b) {
        return orEmpty(a).compareTo(orEmpty(b)) >= 0 ? orEmpty(a) : orEmpty(b);
    }

    /** One page (from 1) of the buyers on the list that mention the filter text; totalPage counts the pages. */
    private static Object list(Backend b, Backend.Call c, String filterKey, Predicate<JSONObject> onList, Function<JSONObject, String> listTime) {
        JSONObject body = c.json();
        String filter = body.getString(filterKey);
        int page = Math.max(1, body.getIntValue("page"));
        int size = body.getIntValue("size") > 0 ? body.getIntValue("size") : 10;
        List<JSONObject> items = matching(members(b).getJSONArray("members"), m -> onList.test(m) && (!has(filter)
                || text(m, "customerName").contains(filter) || text(m, "customerMemoName").contains(filter)
                || text(m, "telephone").contains(filter) || text(m, "customerCode").contains(filter)));
        items.sort(Comparator.comparing((JSONObject m) -> orEmpty(listTime.apply(m))).reversed());
        JSONArray dataList = new JSONArray();
        items.stream().skip((long) (page - 1) * size).limit(size).forEach(m -> dataList.add(pick(m, "customerCode", "customerId",
                "customerName", "customerMemoName", "telephone", "topPicture", "applyCheckStatus", "applyTime", "buyTypeName", "createTimeStamp")));
        JSONObject json = Backend.ok("totalPage", (items.size() + size - 1) / size);
        json.put("dataList", dataList);
        return json;
    }

    /**
     * The member as one flat object: its own fields, the buyer's, the choices to pick from and the
     * shop's delivery services. The whitelist marks the items named in restrictCodes.
     */
    private static Object detail(Backend b, JSONObject member) {
        JSONObject d = Backend.copy(member);
        for (String key : new String[]{"customerMemoName", "topPicture", "linkman", "applyReason", "applyTime", "inviteTime", "agreeTime",
                "rebackMessage", "visitingCard", "insideCustomerCode", "priceStrategy", "memberLevel", "restrictCodes"}) {
            d.put(key, text(member, key));
        }
        if (d.getString("visitingCard").startsWith("/")) d.put("visitingCard", b.baseUrl() + d.getString("visitingCard"));
        d.put("id", member.getString("customerId"));
        d.put("applyCheckStatusName", STATUS.getOrDefault(text(member, "applyCheckStatus"), ""));
        d.put("points", member.containsKey("points") ? member.getBigDecimal("points") : 0);
        d.put("directDeliveryFlag", member.getIntValue("directDeliveryFlag"));
        d.put("showShopFlag", member.getIntValue("showShopFlag"));
        d.put("memberTags", new JSONArray());
        d.put("paymentDistributions", payments(member));
        List<String> codes = Arrays.asList(text(member, "restrictCodes").split(","));
        JSONArray whiteList = new JSONArray();
        int joined = 0;
        for (JSONObject item : objects(members(b).getJSONArray("whiteList"))) {
            JSONObject row = Backend.copy(item);
            row.put("customerInRestrict", codes.contains(item.getString("restrictCode")) ? 1 : 0);
            joined += row.getIntValue("customerInRestrict");
            whiteList.add(row);
        }
        JSONObject restrictNum = new JSONObject(true);
        restrictNum.put("joinNum", joined);
        restrictNum.put("notJoinNum", whiteList.size() - joined);
        d.put("restrictNum", restrictNum);
        d.put("whiteList", whiteList);
        d.put("strategys", members(b).getJSONArray("strategys"));
        d.put("memberLevels", members(b).getJSONArray("memberLevels"));
        d.putAll(members(b).getJSONObject("shop"));
        d.remove("createTimeStamp");
        JSONObject json = Backend.ok();
        json.putAll(d);
        return json;
    }

    /** The member's payment rows, one per way of delivery, every payment allowed where none was set. */
    private static JSONArray payments(JSONObject member) {
        JSONArray rows = new JSONArray();
        for (String type : DISTRIBUTIONS) {
            JSONObject row = null;
            for (JSONObject given : objects(member.getJSONArray("paymentDistributions"))) {
                if (type.equals(given.getString("distributionType"))) row = Backend.copy(given);
            }
            if (row == null || row.getJSONObject("paymentType") == null) {
                JSONObject paymentType = new JSONObject(true);
                for (String key : new String[]{"freeDelivery", "payFace2Face", "payFund", "payOnline"}) paymentType.put(key, 1);
                row = new JSONObject(true).fluentPut("distributionType", type).fluentPut("paymentType", paymentType);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Stores a member's attributes; the price strategy, level and whitelist codes must be ones offered. */
    private static Object save(Backend b, JSONObject member, JSONObject body) {
        if (!"20".equals(member.getString("applyCheckStatus"))) throw new Backend.Failure(400, "该买家还不是会员");
        String strategy = text(body, "priceStrategy");
        if (has(strategy) && matching(members(b).getJSONArray("strategys"), s -> strategy.equals(s.getString("priceStrategyId"))).isEmpty()) {
            throw new Backend.Failure(400, "价格策略不存在，请重新选择");
        }
        String level = text(body, "memberLevel");
        if (has(level) && matching(members(b).getJSONArray("memberLevels"), l -> level.equals(l.getString("key"))).isEmpty()) {
            throw new Backend.Failure(400, "会员等级不存在，请重新选择");
        }
        String restrictCodes = text(body, "restrictCodes");
        for (String code : restrictCodes.split(",")) {
            if (has(code) && matching(members(b).getJSONArray("whiteList"), w -> code.equals(w.getString("restrictCode"))).isEmpty()) {
                throw new Backend.Failure(400, "商品白名单（" + code + "）不存在");
            }
        }
        JSONArray rows = body.getJSONArray("paymentDistributions");
        for (JSONObject row : objects(rows)) {
            if (!Arrays.asList(DISTRIBUTIONS).contains(row.getString("distributionType")) || row.getJSONObject("paymentType") == null) {
                throw new Backend.Failure(400, "送货方式与收款方式有误");
            }
        }
        member.put("customerMemoName", text(body, "customerMemoName"));
        member.put("insideCustomerCode", text(body, "insideCustomerCode"));
        member.put("priceStrategy", strategy);
        member.put("memberLevel", level);
        if (rows != null) member.put("paymentDistributions", rows);
        member.put("directDeliveryFlag", body.getIntValue("directDeliveryFlag"));
        member.put("showShopFlag", body.getIntValue("showShopFlag"));
        member.put("restrictCodes", restrictCodes);
        return Backend.ok();
    }
}
