// Part of the seller backend stand-in: store orders (lists, counts, detail, tabs, quote, memo, close,
// stop delivery, refunds), internal orders and return orders, all kept in state.orders.
package com.velmenia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class OrderApi {

    static final long DAY = 24L * 3600 * 1000;
    static final Map<String, String> ORDER_STATUS = Map.of("14", "待报价", "16", "待付款", "20", "待发货", "40", "已完成", "0", "已关闭");
    static final Map<String, String> RETURN_STATUS = Map.of("10", "待确认", "20", "待审核", "30", "待退款", "40", "已完成", "50", "已关闭");

    private OrderApi() {
    }

    static void register(Backend b) {
        route(b, "GET", "/orders", c -> page(c, storeOrders(b, c), "datalist", o -> listItem(b, o)));
        route(b, "GET", "/orderCount", c -> {
            JSONObject count = new JSONObject(true);
            String[][] keys = {{"quotePrice", "14"}, {"toPay", "16"}, {"deal", "20"}, {"finish", "40"}, {"close", "0"}};
            for (String[] key : keys) {
                count.put(key[0], objects(orders(b, "storeOrders")).stream().filter(o -> key[1].equals(o.getString("orderStatus"))).count());
            }
            return Backend.ok("countNum", count);
        });
        route(b, "GET", "/orders/{code}", c -> Backend.ok("storeOrderDTO", detail(b, order(b, c.param("code")))));
        route(b, "GET", "/orders/{code}/tab", c -> tab(b, c.param("code")));
        route(b, "DELETE", "/orders/{code}", c -> close(b, order(b, c.param("code")), c.json()));
        route(b, "PATCH", "/orders/{code}/quotePrice", c -> quote(b, order(b, c.param("code")), c.json()));
        route(b, "PATCH", "/orders/{code}/sellerMemo", c -> {
            JSONObject order = order(b, c.param("code"));
            String memo = c.json().getString("sellerMemo");
            if (memo == null || memo.length() > 200) throw new Backend.Failure(400, "卖家备注不能大于200个字符");
            order.put("sellerMemo", memo);
            order.put("sellerMemoTime", time(System.currentTimeMillis()));
            return message("卖家备注已保存");
        });
        route(b, "POST", "/orders/{code}/sendOrder2SAP", c -> {
            JSONObject order = order(b, c.param("code"));
            if (!"20".equals(order.getString("orderStatus"))) throw new Backend.Failure(400, "订单当前状态不能接入");
            order.put("erpIsRequst", "20");
            return message("订单（" + c.param("code") + "）接入成功");
        });
        route(b, "GET", "/orders/{code}/checkStopDelivery", c -> checkStop(b, order(b, c.param("code"))));
        route(b, "DELETE", "/orders/{code}/stopDelivery", c -> stop(b, order(b, c.param("code"))));
        route(b, "PUT", "/orders/{code}/rejectStopDelivery", c -> {
            JSONObject order = order(b, c.param("code"));
            if (!"1".equals(order.getString("applyStopDelivery"))) throw new Backend.Failure(400, "订单没有待处理的终止发货申请");
            order.put("applyStopDelivery", "2");
            return Backend.ok();
        });
        route(b, "GET", "/orders/{code}/refundInfo", c -> Backend.ok("refundOrderInfoVO",
                Backend.copy(Backend.find(orders(b, "refunds"), "refundCode", c.param("code")))));

        route(b, "GET", "/internalOrders", c -> page(c, matching(orders(b, "internalOrders"), o ->
                        inDates(o, c.param("startCreateTime"), c.param("endCreateTime"))
                                && mentions(c.param("innerOrderCode"), o.getJSONArray("innerOrderDetails"), o.getString("innerOrderCode"), o.getString("customerName"))),
                "innerOrders", o -> {
                    JSONObject item = pick(o, "innerOrderCode", "orderTotalAmount", "orderStatus", "customerName", "customerMemoName");
                    JSONArray details = new JSONArray();
                    for (JSONObject detail : objects(o.getJSONArray("innerOrderDetails"))) {
                        details.add(pick(detail, "innerOrderCode", "price", "productName", "productUrl"));
                    }
                    item.put("innerOrderDetails", details);
                    return item;
                }));
        route(b, "GET", "/internalOrders/{code}", c -> {
            JSONObject order = Backend.copy(Backend.find(orders(b, "internalOrders"), "innerOrderCode", c.param("code")));
            order.put("orderCreateTime", time(order.getLongValue("createTimeStamp")));
            order.put("productTypeCount", order.getJSONArray("innerOrderDetails").size());
            order.remove("createTimeStamp");
            return Backend.ok("innerOrder", order);
        });

        route(b, "GET", "/returnOrders", c -> page(c, matching(orders(b, "returnOrders"), o ->
                        eq(c.param("returnOrderStatus"), o.getString("returnOrderStatus"))
                                && eq(c.param("agentPayFlag"), o.getString("agentPayFlag"))
                                && inDates(o, c.param("startDate"), c.param("endDate"))
                                && mentions(c.param("keyword"), o.getJSONArray("returnOrderProducts"), o.getString("returnOrderCode"),
                                o.getString("relReturnOrderCode"), o.getString("deliveryOrderCode"), o.getString("relOutbondOrderCode"))),
                "returnOrders", o -> {
                    JSONObject item = pick(o, "agentPayFlag", "customerCode", "customerName", "returnAmount", "returnOrderCode", "returnOrderStatus", "createTimeStamp");
                    item.put("createTime", time(o.getLongValue("createTimeStamp")));
                    item.put("returnOrderStatusName", RETURN_STATUS.get(o.getString("returnOrderStatus")));
                    JSONArray products = new JSONArray();
                    for (JSONObject product : objects(o.getJSONArray("returnOrderProducts"))) {
                        JSONObject p = pick(product, "productCode", "productName", "productUrl");
                        p.put("returnOrderCode", o.getString("returnOrderCode"));
                        products.add(p);
                    }
                    item.put("returnOrderProducts", products);
                    return item;
                }));
        route(b, "GET", "/returnOrders/{code}", c -> {
            JSONObject order = Backend.copy(Backend.find(orders(b, "returnOrders"), "returnOrderCode", c.param("code")));
            order.put("createTime", time(order.getLongValue("createTimeStamp")));
            order.put("returnOrderStatusName", RETURN_STATUS.get(order.getString("returnOrderStatus")));
            JSONObject refund = has(order.getString("refundCode")) ? Backend.find(orders(b, "refunds"), "refundCode", order.getString("refundCode")) : null;
            order.put("refundPrice", refund == null ? BigDecimal.ZERO : refund.getBigDecimal("refundPrice"));
            order.remove("createTimeStamp");
            return Backend.ok("returnOrder", order);
        });
    }

    // ---- shared helpers (DeliveryApi uses them too) -----------------------------------------------

    /** A route whose handler reads or changes the state one call at a time. */
    static void route(Backend b, String method, String pattern, Backend.Handler handler) {
        b.route(method, pattern, call -> {
            synchronized (b) {
                return handler.handle(call);
            }
        });
    }

    static JSONArray orders(Backend b, String list) {
        return b.state.getJSONObject("orders").getJSONArray(list);
    }

    static JSONObject order(Backend b, String code) {
        return Backend.find(orders(b, "storeOrders"), "storePurchaseOrderCode", code);
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    static List<JSONObject> matching(JSONArray array, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : objects(array)) if (filter.test(item)) list.add(item);
        return list;
    }

    static boolean has(String text) {
        return text != null && !text.isEmpty();
    }

    /** True when no value is asked for, or the value equals it. */
    static boolean eq(String wanted, String value) {
        return !has(wanted) || wanted.equals(value);
    }

    /** True when no keyword is given, or a text or a product's name or code contains it. */
    static boolean mentions(String keyword, JSONArray products, String... texts) {
        if (!has(keyword)) return true;
        for (String text : texts) if (text != null && text.contains(keyword)) return true;
        for (JSONObject product : objects(products)) {
            if (product.getString("productName").contains(keyword) || product.getString("productCode").contains(keyword)) return true;
        }
        return false;
    }

    /** Whether the item's createTimeStamp falls within the days from begin to end (yyyy-MM-dd, either may be empty). */
    static boolean inDates(JSONObject item, String begin, String end) {
        long at = item.getLongValue("createTimeStamp");
        ZoneId zone = ZoneId.systemDefault();
        if (has(begin) && at < LocalDate.parse(begin).atStartOfDay(zone).toInstant().toEpochMilli()) return false;
        return !has(end) || at < LocalDate.parse(end).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /**
     * Newest first. With a createTimeStamp cursor the items older than it, with total = their
     * count; else the page (from 1), with total = every matching item. size of them.
     */
    static JSONObject page(Backend.Call c, List<JSONObject> items, String listKey, Function<JSONObject, JSONObject> view) {
        items.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTimeStamp")).reversed());
        int size = c.intParam("size", 10);
        List<JSONObject> rest = items;
        if (has(c.param("createTimeStamp"))) {
            long cursor = new BigDecimal(c.param("createTimeStamp")).longValue();
            rest = items.stream().filter(o -> o.getLongValue("createTimeStamp") < cursor).collect(Collectors.toList());
        } else {
            rest = items.subList(Math.min(items.size(), Math.max(0, c.intParam("page", 1) - 1) * size), items.size());
        }
        JSONArray list = new JSONArray();
        rest.stream().limit(size).map(view).forEach(list::add);
        JSONObject json = Backend.ok("total", has(c.param("createTimeStamp")) ? rest.size() : items.size());
        json.put(listKey, list);
        return json;
    }

    /** A copy of the named fields that the item has. */
    static JSONObject pick(JSONObject item, String... keys) {
        JSONObject copy = new JSONObject(true);
        for (String key : keys) if (item.containsKey(key)) copy.put(key, JSON.parse(JSON.toJSONString(item.get(key))));
        return copy;
    }

    static JSONObject message(String msg) {
        JSONObject json = Backend.ok();
        json.put("msg", msg);
        return json;
    }

    static String time(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    static long millis(String time) {
        try {
            return has(time) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The next code after the largest of the list's codes with this prefix, e.g. DO240008 → DO240009. */
    static String nextCode(JSONArray list, String field, String prefix) {
        long max = 0;
        int width = 6;
        for (JSONObject item : objects(list)) {
            String code = item.getString(field);
            if (code != null && code.startsWith(prefix) && code.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(code.substring(prefix.length())));
                width = code.length() - prefix.length();
            }
        }
        return prefix + String.format("%0" + width + "d", max + 1);
    }

    static BigDecimal money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    // ---- store orders -----------------------------------------------------------------------------

    /** The store orders matching the list's status tab, filters and keyword. */
    private static List<JSONObject> storeOrders(Backend b, Backend.Call c) {
        return matching(orders(b, "storeOrders"), o -> {
            JSONObject payment = o.getJSONObject("paymentDTO");
            JSONObject refund = refundOf(b, o.getString("storePurchaseOrderCode"));
            String refundStatus = c.param("refundStatus");
            return eq(c.param("orderStatus"), o.getString("orderStatus"))
                    && inDates(o, c.param("beginDate"), c.param("endDate"))
                    && mentions(c.param("keyword"), o.getJSONArray("storeOrderDetails"), o.getString("storePurchaseOrderCode"),
                    o.getString("customerName"), o.getString("customerCode"), o.getString("customerMemoName"))
                    && eq(c.param("applyStopDelivery"), o.getString("applyStopDelivery"))
                    && eq(c.param("shipment"), shipment(b, o))
                    && eq(c.param("paymentType"), payment.getString("paymentType"))
                    && eq(c.param("agentPayFlag"), payment.getString("agentPayFlag"))
                    && eq(c.param("logisticsType"), o.getJSONObject("logisticsDTO").getString("logisticsType"))
                    && (!has(refundStatus) || refund != null && ("refunded".equals(refundStatus) || refundStatus.equals(refund.getString("refundStatus"))))
                    && eq(c.param("orderType"), o.getString("orderType"))
                    && eq(c.param("paymentSituation"), paymentSituation(o));
        });
    }

    /** Quantity of a product on the order's shipped delivery notes (neither unshipped, 20, nor closed, 50). */
    static BigDecimal delivered(Backend b, String orderCode, String productCode) {
        return delivered(b, orderCode, productCode, true);
    }

    /** Quantity of a product on the order's delivery notes that are not closed; with shippedOnly, that are shipped. */
    static BigDecimal delivered(Backend b, String orderCode, String productCode, boolean shippedOnly) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject note : DeliveryApi.notesOf(b, orderCode)) {
            if ("50".equals(note.getString("deliveryStatus")) || shippedOnly && "20".equals(note.getString("deliveryStatus"))) continue;
            for (JSONObject product : objects(note.getJSONArray("storeOrderDetails"))) {
                if (productCode.equals(product.getString("productCode"))) sum = sum.add(new BigDecimal(product.getString("quantity")));
            }
        }
        return sum;
    }

    /** Ordered minus what is on notes not closed, for one product. */
    static BigDecimal remaining(Backend b, JSONObject order, JSONObject product) {
        return product.getBigDecimal("orderQuantity").subtract(delivered(b, order.getString("storePurchaseOrderCode"), product.getString("productCode"), false));
    }

    /** -1 while nothing is on a delivery note, else the quantity still to deliver (0: all). */
    private static int remainDeliveryQuantity(Backend b, JSONObject order) {
        BigDecimal deliveredAll = BigDecimal.ZERO, left = BigDecimal.ZERO;
        for (JSONObject product : objects(order.getJSONArray("storeOrderDetails"))) {
            deliveredAll = deliveredAll.add(delivered(b, order.getString("storePurchaseOrderCode"), product.getString("productCode"), false));
            left = left.add(remaining(b, order, product));
        }
        return deliveredAll.signum() == 0 ? -1 : left.intValue();
    }

    /** The shipment filter: 10 nothing delivered, 30 partly, 20 all. */
    private static String shipment(Backend b, JSONObject order) {
        int remain = remainDeliveryQuantity(b, order);
        return remain < 0 ? "10" : remain == 0 ? "20" : "30";
    }

    /** The payment situation filter: 10 unpaid, 20 deposit paid, 30 final payment paid, 40 paid in full. */
    private static String paymentSituation(JSONObject order) {
        JSONObject groupBook = order.getJSONObject("groupBook");
        if (groupBook == null) return "20".equals(order.getJSONObject("paymentDTO").getString("paymentStatus")) ? "40" : "10";
        String situation = "10";
        for (JSONObject pay : objects(groupBook.getJSONArray("groupBookPays"))) {
            if (!"20".equals(pay.getString("paymentStatus"))) continue;
            if ("20".equals(pay.getString("payMethod"))) return "30";
            situation = "20";
        }
        return situation;
    }

    /** Recomputes the order's prices from its products, delivery notes and payment. */
    static void reprice(Backend b, JSONObject order) {
        JSONObject prices = order.getJSONObject("orderPrices");
        BigDecimal goods = BigDecimal.ZERO, original = BigDecimal.ZERO, discount = BigDecimal.ZERO, coupon = BigDecimal.ZERO,
                shipped = BigDecimal.ZERO, points = BigDecimal.ZERO, goldBean = BigDecimal.ZERO;
        for (JSONObject p : objects(order.getJSONArray("storeOrderDetails"))) {
            BigDecimal quantity = p.getBigDecimal("orderQuantity");
            goods = goods.add(p.getBigDecimal("price").multiply(quantity));
            original = original.add(p.getBigDecimal("originalPrice").multiply(quantity));
            discount = discount.add(p.getBigDecimal("originalPrice").subtract(p.getBigDecimal("preferentialPrice")).multiply(quantity));
            coupon = coupon.add(p.getBigDecimal("preferentialPrice").subtract(p.getBigDecimal("price")).multiply(quantity));
            shipped = shipped.add(p.getBigDecimal("price").multiply(delivered(b, order.getString("storePurchaseOrderCode"), p.getString("productCode"))));
            points = points.add(p.getBigDecimal("productPoint").multiply(quantity));
            goldBean = goldBean.add(p.getBigDecimal("goldBean").multiply(quantity));
        }
        BigDecimal total = goods.add(prices.getBigDecimal("logisticsPrice")).subtract(prices.getBigDecimal("goldBeanPreferentialPrice"));
        JSONObject payment = order.getJSONObject("paymentDTO");
        BigDecimal paid = "20".equals(payment.getString("paymentStatus")) ? total : BigDecimal.ZERO;
        prices.put("goodsPrice", money(goods));
        prices.put("originalTotalPrice", money(original));
        prices.put("discountPreferentialPrice", money(discount));
        prices.put("couponPreferentialPrice", money(coupon));
        prices.put("orderTotalPrice", money(total));
        prices.put("payTotalprice", money(total));
        prices.put("paidAmount", money(paid));
        prices.put("unpaidAmount", money(total.subtract(paid)));
        prices.put("driverGoodsPrice", money(shipped));
        prices.put("neverDriverGoodsPrice", money(goods.subtract(shipped)));
        prices.put("orderPoint", points.setScale(0, RoundingMode.DOWN));
        prices.put("orderGoldBean", goldBean.setScale(0, RoundingMode.DOWN));
        order.getJSONObject("logisticsDTO").put("logisticsPrice", prices.getBigDecimal("logisticsPrice"));
        payment.put("orderPrice", money(total));
        payment.put("payTotalPrice", money(paid));
    }

    /** The order's products with their delivered quantity. */
    private static JSONArray products(Backend b, JSONObject order) {
        JSONArray list = new JSONArray();
        for (JSONObject product : objects(order.getJSONArray("storeOrderDetails"))) {
            JSONObject p = Backend.copy(product);
            p.put("realDeliveryQuantity", delivered(b, order.getString("storePurchaseOrderCode"), product.getString("productCode")));
            p.put("quantity", product.getBigDecimal("orderQuantity").toPlainString());
            list.add(p);
        }
        return list;
    }

    /** Payment records as the list shows them: deposit and final payment of a group buy, else the one payment. */
    private static JSONArray payments(JSONObject order) {
        JSONArray list = new JSONArray();
        JSONObject groupBook = order.getJSONObject("groupBook");
        JSONObject payment = order.getJSONObject("paymentDTO");
        for (JSONObject pay : groupBook != null ? objects(groupBook.getJSONArray("groupBookPays")) : List.of(payment)) {
            JSONObject item = pick(pay, "paymentType", "paymentStatus", "paymentTypeName", "payCustomerCode", "payCustomerName", "payCustomerPhone");
            item.put("agentPayFlag", pay.getString("agentPayFlag"));
            item.put("payMethod", groupBook != null ? pay.getString("payMethod") : "30");
            if (groupBook == null) {
                JSONObject agent = payment.getJSONObject("agentPayCustomer");
                item.put("payCustomerCode", agent.getString("customerCode"));
                item.put("payCustomerName", agent.getString("customerName"));
                item.put("payCustomerPhone", agent.getString("telephone"));
            }
            list.add(item);
        }
        return list;
    }

    private static JSONObject listItem(Backend b, JSONObject o) {
        reprice(b, o);
        JSONObject item = pick(o, "id", "storePurchaseOrderCode", "orderStatus", "applyStopDelivery", "customerCode", "customerName",
                "logisticsPriceType", "orderType", "createTimeStamp", "orderPrices");
        item.put("orderStatusName", ORDER_STATUS.get(o.getString("orderStatus")));
        item.put("logisticsType", o.getJSONObject("logisticsDTO").getString("logisticsType"));
        JSONObject refund = refundOf(b, o.getString("storePurchaseOrderCode"));
        item.put("refundOrderInfo", refund == null ? new JSONObject() : pick(refund, "refundStatus", "refundPrice"));
        item.put("storeOrderDetails", products(b, o));
        item.put("payments", payments(o));
        item.put("bookStatus", o.containsKey("groupBook") ? o.getJSONObject("groupBook").getString("bookStatus") : "");
        item.put("remainDeliveryQuantity", remainDeliveryQuantity(b, o));
        return item;
    }

    private static JSONObject detail(Backend b, JSONObject o) {
        reprice(b, o);
        String code = o.getString("storePurchaseOrderCode");
        JSONObject d = Backend.copy(o);
        d.remove("createTimeStamp");
        d.remove("sendOrderCode");
        d.remove("customerCode");
        d.getJSONObject("logisticsDTO").remove("districtCode");
        d.put("consumerCode", o.getString("customerCode"));
        d.put("orderStatusName", ORDER_STATUS.get(o.getString("orderStatus")));
        d.put("storeOrderDetails", products(b, o));
        long created = o.getLongValue("createTimeStamp");
        JSONObject times = d.getJSONObject("orderTimes");
        times.put("createDateTime", time(created));
        boolean waiting = "14".equals(o.getString("orderStatus")) || "16".equals(o.getString("orderStatus"));
        // Orders waiting for a quote or a payment close 7 days after they were placed.
        times.put("toPayCloseTimeStamp", waiting ? Math.max(0, created + 7 * DAY - System.currentTimeMillis()) : 0);
        JSONArray notes = new JSONArray();
        for (JSONObject note : DeliveryApi.notesOf(b, code)) notes.add(pick(note, "deliveryOrderCode", "deliveryStatus"));
        d.put("deliveryOrders", notes);
        JSONObject refund = refundOf(b, code);
        if (refund != null) {
            JSONObject info = pick(refund, "orderCode", "refundPrice", "refundReason", "voucher", "refundStatus", "refundStatusName", "refundCode", "tradeType");
            info.put("generateTime", refund.getString("createTime"));
            info.put("information", refund.getString("remark"));
            info.put("tradeChannel", refund.getString("refundTypeName"));
            d.put("refundOrderInfo", info);
        }
        int left = 0;
        for (JSONObject product : objects(o.getJSONArray("storeOrderDetails"))) left += remaining(b, o, product).intValue();
        d.put("valueNum", String.valueOf(left));
        if (d.containsKey("groupBook")) d.getJSONObject("groupBook").put("systemTimeStamp", System.currentTimeMillis());
        return d;
    }

    /** The order with this code, or the order of the delivery note or return order with this code. */
    private static JSONObject orderOfAnyCode(Backend b, String code) {
        for (JSONObject o : objects(orders(b, "storeOrders"))) if (code.equals(o.getString("storePurchaseOrderCode"))) return o;
        for (JSONObject note : objects(DeliveryApi.notes(b))) if (code.equals(note.getString("deliveryOrderCode"))) return order(b, note.getString("orderCode"));
        return order(b, Backend.find(orders(b, "returnOrders"), "returnOrderCode", code).getString("orderCode"));
    }

    /** The order, its delivery notes (oldest first) and its return orders. */
    private static Object tab(Backend b, String code) {
        JSONObject order = orderOfAnyCode(b, code);
        String orderCode = order.getString("storePurchaseOrderCode");
        JSONObject head = new JSONObject(true);
        head.put("orderCode", orderCode);
        head.put("orderStatus", order.getIntValue("orderStatus"));
        head.put("orderStatusName", ORDER_STATUS.get(order.getString("orderStatus")));
        JSONArray notes = new JSONArray();
        List<JSONObject> sorted = DeliveryApi.notesOf(b, orderCode);
        sorted.sort(Comparator.comparingLong(n -> n.getLongValue("createTimeStamp")));
        for (JSONObject note : sorted) {
            JSONObject item = new JSONObject(true);
            item.put("deliveryOrderCode", note.getString("deliveryOrderCode"));
            item.put("deliveryStatus", note.getIntValue("deliveryStatus"));
            item.put("deliveryStatusName", DeliveryApi.STATUS.get(note.getString("deliveryStatus")));
            notes.add(item);
        }
        JSONArray returns = new JSONArray();
        for (JSONObject r : matching(orders(b, "returnOrders"), r -> orderCode.equals(r.getString("orderCode")))) {
            JSONObject item = pick(r, "returnOrderCode", "returnOrderStatus");
            item.put("returnOrderStatusName", RETURN_STATUS.get(r.getString("returnOrderStatus")));
            returns.add(item);
        }
        JSONObject json = Backend.ok("order", head);
        json.put("deliveryOrders", notes);
        json.put("returnOrders", returns);
        return json;
    }

    /** Closes an unpaid order waiting for a quote or payment, with the seller's reason. */
    private static Object close(Backend b, JSONObject order, JSONObject body) {
        String status = order.getString("orderStatus");
        if (!"14".equals(status) && !"16".equals(status)) throw new Backend.Failure(400, "订单当前状态不能关闭");
        if (!status.equals(body.getString("orderStatus"))) throw new Backend.Failure(400, "订单状态已变化，请刷新后重试");
        if (!has(body.getString("closeReason"))) throw new Backend.Failure(400, "请选择关闭原因");
        reprice(b, order);
        if (order.getJSONObject("orderPrices").getBigDecimal("paidAmount").signum() > 0) throw new Backend.Failure(400, "订单已付款，不能关闭");
        String now = time(System.currentTimeMillis());
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"applyReason", "applyStatus", "applyTime", "buyerMemo", "checkSuggest", "checkTime"}) info.put(key, "");
        info.put("closeReason", body.getString("closeReason"));
        info.put("closeTime", now);
        info.put("orderCode", order.getString("storePurchaseOrderCode"));
        info.put("sellerMemo", body.getString("sellerMemo") == null ? "" : body.getString("sellerMemo"));
        info.put("telephone", order.getString("phone"));
        info.put("timelines", new JSONArray());
        order.put("storeOrderCloseInfoDTO", info);
        order.getJSONObject("orderTimes").put("cancelTime", now);
        order.put("orderStatus", 0);
        return Backend.ok();
    }

    /** Sets the quoted unit prices and logistics fee; an order waiting for a quote then waits for payment. */
    private static Object quote(Backend b, JSONObject order, JSONObject body) {
        String status = order.getString("orderStatus");
        if (!"14".equals(status) && !"16".equals(status)) throw new Backend.Failure(400, "订单当前状态不能报价");
        String code = body.getString("storePurchaseOrderCode");
        if (has(code) && !code.equals(order.getString("storePurchaseOrderCode"))) throw new Backend.Failure(400, "报价单与订单不符");
        BigDecimal logistics = body.getBigDecimal("logisticsPrice");
        if (logistics == null || logistics.signum() < 0) throw new Backend.Failure(400, "请先填写好物流费用");
        List<JSONObject> quoted = objects(body.getJSONArray("storeOrderDetails"));
        List<BigDecimal> prices = new ArrayList<>();
        for (JSONObject product : objects(order.getJSONArray("storeOrderDetails"))) {
            BigDecimal price = quoted.stream().filter(q -> product.getString("productCode").equals(q.getString("productCode")))
                    .map(q -> q.getBigDecimal("price")).filter(p -> p != null).findFirst()
                    .orElseThrow(() -> new Backend.Failure(400, "请填写商品报价：" + product.getString("productName")));
            boolean freePromotion = price.signum() == 0 && has(product.getString("promotionCode"));
            if (!freePromotion && (price.compareTo(new BigDecimal("0.0001")) < 0 || price.compareTo(new BigDecimal("999999.99")) > 0)) {
                throw new Backend.Failure(400, "请输入0.0001至999999.99内的数值：" + product.getString("productName"));
            }
            prices.add(price);
        }
        List<JSONObject> products = objects(order.getJSONArray("storeOrderDetails"));
        for (int i = 0; i < products.size(); i++) {
            JSONObject product = products.get(i);
            if (prices.get(i).compareTo(product.getBigDecimal("price")) == 0 && product.getBigDecimal("originalPrice").signum() > 0) continue;
            product.put("price", prices.get(i));
            product.put("originalPrice", prices.get(i));
            product.put("preferentialPrice", prices.get(i));
            product.put("couponPrice", BigDecimal.ZERO);
            product.put("quotedPricePoint", false);
        }
        order.getJSONObject("orderPrices").put("logisticsPrice", logistics);
        order.put("logisticsPriceType", "1");
        order.put("orderStatus", 16);
        order.getJSONObject("orderTimes").put("offerTime", time(System.currentTimeMillis()));
        reprice(b, order);
        return message("报价成功");
    }

    /**
     * Stopping is possible at once when no product waits on an unshipped delivery note; otherwise
     * 6002 (ordinary order: the outbound notes to adjust) or 6003 (direct order: its dispatch).
     */
    private static Object checkStop(Backend b, JSONObject order) {
        if (!"20".equals(order.getString("orderStatus"))) throw new Backend.Failure(400, "订单当前状态不能终止发货");
        reprice(b, order);
        if (order.getJSONObject("orderPrices").getBigDecimal("neverDriverGoodsPrice").signum() <= 0
                && DeliveryApi.notesOf(b, order.getString("storePurchaseOrderCode")).stream().noneMatch(n -> "20".equals(n.getString("deliveryStatus")))) {
            throw new Backend.Failure(400, "订单商品已全部发货，不能终止发货");
        }
        boolean direct = "20".equals(order.getString("orderType"));
        JSONArray products = new JSONArray();
        for (JSONObject note : DeliveryApi.notesOf(b, order.getString("storePurchaseOrderCode"))) {
            if (!"20".equals(note.getString("deliveryStatus"))) continue;
            for (JSONObject p : objects(note.getJSONArray("storeOrderDetails"))) {
                JSONObject ordered = Backend.find(order.getJSONArray("storeOrderDetails"), "productCode", p.getString("productCode"));
                JSONObject item = new JSONObject(true);
                item.put("supplierProductCode", ordered.getString("merchantCode"));
                item.put("productCode", p.getString("productCode"));
                item.put("productName", p.getString("productName"));
                item.put("quantity", p.getString("quantity"));
                item.put("outBoundOrderCode", note.getString("outBoundOrderCode"));
                item.put("notQuantity", ordered.getBigDecimal("orderQuantity").subtract(new BigDecimal(p.getString("quantity"))).toPlainString());
                item.put("totalQuantity", ordered.getBigDecimal("orderQuantity").toPlainString());
                products.add(item);
            }
        }
        if (products.isEmpty()) return Backend.ok();
        JSONObject json = Backend.ok();
        json.put("recode", direct ? 6003 : 6002);
        json.put("msg", direct ? "直发订单已派单，请先核对直发派单发货状况" : "部分商品已生成发货单，请先调整相关单据的商品数量");
        json.put("sendOrderCode", direct ? order.getString("sendOrderCode") : "");
        json.put("supplierProducts", products);
        return json;
    }

    /**
     * Stops delivery: unshipped delivery notes close; the order completes when some goods went out,
     * else closes; a refund of what was not delivered is made unless paid on delivery (510).
     */
    private static Object stop(Backend b, JSONObject order) {
        checkStop(b, order);
        String code = order.getString("storePurchaseOrderCode");
        long now = System.currentTimeMillis();
        for (JSONObject note : DeliveryApi.notesOf(b, code)) {
            if ("20".equals(note.getString("deliveryStatus"))) {
                note.put("deliveryStatus", "50");
                note.put("closeTime", time(now));
            }
        }
        reprice(b, order);
        JSONObject prices = order.getJSONObject("orderPrices");
        boolean shipped = prices.getBigDecimal("driverGoodsPrice").signum() > 0;
        if (shipped) {
            order.put("orderStatus", 40);
            order.getJSONObject("orderTimes").put("finishTime", time(now));
        } else {
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"applyReason", "applyStatus", "applyTime", "buyerMemo", "checkSuggest", "checkTime", "sellerMemo"}) info.put(key, "");
            info.put("closeReason", "终止发货");
            info.put("closeTime", time(now));
            info.put("orderCode", code);
            info.put("telephone", order.getString("phone"));
            info.put("timelines", new JSONArray());
            order.put("storeOrderCloseInfoDTO", info);
            order.put("orderStatus", 0);
        }
        order.put("applyStopDelivery", "0");
        JSONObject payment = order.getJSONObject("paymentDTO");
        String type = payment.getString("paymentType");
        if ("50".equals(type) || "70".equals(type) || prices.getBigDecimal("paidAmount").signum() == 0) {
            return message("终止发货成功，该订单未在线付款，无需退款").fluentPut("recode", 510);
        }
        // What the app announces: the unshipped goods, or for a group-buy order closed unshipped what was paid.
        BigDecimal amount = shipped || !order.containsKey("groupBook") ? prices.getBigDecimal("neverDriverGoodsPrice") : prices.getBigDecimal("paidAmount");
        boolean offline = "90".equals(type);
        JSONObject agent = payment.getJSONObject("agentPayCustomer");
        JSONObject refund = new JSONObject(true);
        refund.put("refundCode", nextCode(orders(b, "refunds"), "refundCode", "RF"));
        refund.put("orderCode", code);
        refund.put("refundType", offline ? "20" : "10");
        refund.put("refundTypeName", offline ? "线下退款" : "原路退回");
        refund.put("refundStatus", offline ? "10" : "20");
        refund.put("refundStatusName", offline ? "待退款" : "已退款");
        refund.put("refundReason", "终止发货");
        refund.put("refundPrice", money(amount));
        refund.put("createTime", time(now));
        refund.put("voucher", "");
        refund.put("remark", "");
        refund.put("tradeType", payment.getString("paymentTypeName"));
        refund.put("trxid", offline ? "" : "TRX" + now);
        refund.put("tradeStatus", offline ? "10" : "20");
        refund.put("tradeStatusName", offline ? "待处理" : "交易成功");
        refund.put("tradeTime", offline ? "" : time(now));
        refund.put("customerCode", order.getString("customerCode"));
        refund.put("merchantCode", order.getString("merchantCode"));
        refund.put("agentPayFlag", payment.getIntValue("agentPayFlag"));
        refund.put("payCustomerCode", agent == null ? "" : agent.getString("customerCode"));
        refund.put("payCustomerName", agent == null ? "" : agent.getString("customerName"));
        refund.put("payCustomerPhone", agent == null ? "" : agent.getString("telephone"));
        orders(b, "refunds").add(refund);
        return Backend.ok();
    }

    /** The newest refund of an order or return order, or null. */
    static JSONObject refundOf(Backend b, String orderCode) {
        JSONObject found = null;
        for (JSONObject refund : objects(orders(b, "refunds"))) if (orderCode.equals(refund.getString("orderCode"))) found = refund;
        return found;
    }

    /** The seller confirms an offline refund with a voucher picture and a remark; a return order then completes. */
    static Object confirmRefund(Backend b, Backend.Call c) {
        String code = c.param("code");
        JSONObject refund = refundOf(b, code);
        if (refund == null) throw new Backend.Failure(404, "未找到退款单: " + code);
        if (!"20".equals(refund.getString("refundType")) || !"10".equals(refund.getString("refundStatus"))) {
            throw new Backend.Failure(400, "退款单（" + refund.getString("refundCode") + "）无需确认");
        }
        byte[] file = c.files.get("uploadFile");
        if (file == null || file.length == 0) throw new Backend.Failure(400, "请上传退款凭证");
        String id = "voucher-" + refund.getString("refundCode") + "-" + Integer.toHexString(Arrays.hashCode(file));
        AccountApi.FILES.put(id, file);
        String now = time(System.currentTimeMillis());
        refund.put("voucher", b.baseUrl() + "/files/" + id);
        refund.put("remark", c.param("remark", ""));
        refund.put("refundStatus", "20");
        refund.put("refundStatusName", "已退款");
        refund.put("tradeStatus", "20");
        refund.put("tradeStatusName", "交易成功");
        refund.put("tradeTime", now);
        for (JSONObject r : objects(orders(b, "returnOrders"))) {
            if (code.equals(r.getString("returnOrderCode")) && "30".equals(r.getString("returnOrderStatus"))) {
                r.put("returnOrderStatus", "40");
                r.put("refundTime", now);
                r.put("finishedTime", now);
            }
        }
        return Backend.ok();
    }
}
