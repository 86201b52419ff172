// Part of the seller backend stand-in: delivery notes (lists, counts, detail, vouchers, delete,
// close), generating them from an order, shipping them, and the delivery areas, vehicles and
// logistics companies kept in state.delivery.
package com.velmenia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.velmenia.stub.OrderApi.DAY;
import static com.velmenia.stub.OrderApi.eq;
import static com.velmenia.stub.OrderApi.has;
import static com.velmenia.stub.OrderApi.money;
import static com.velmenia.stub.OrderApi.objects;
import static com.velmenia.stub.OrderApi.pick;
import static com.velmenia.stub.OrderApi.route;
import static com.velmenia.stub.OrderApi.time;

final class DeliveryApi {

    static final Map<String, String> STATUS = Map.of("20", "未发货", "30", "待收货", "40", "已收货", "50", "已关闭");
    /** Ways to ship: 10 the seller's own vehicle, 14 a hired vehicle, 16 other, 20 express, 40 pickup by the buyer. */
    static final Map<String, String> LOGISTICS = Map.of("10", "免车配送", "14", "租车配送", "16", "其他配送", "20", "快递物流", "40", "上门自提");

    private DeliveryApi() {
    }

    static void register(Backend b) {
        route(b, "GET", "/deliveryOrders", c -> OrderApi.page(c, OrderApi.matching(notes(b), n ->
                        eq(c.param("pageSign"), n.getString("deliveryStatus"))
                                && OrderApi.inDates(n, c.param("beginDate"), c.param("endDate"))
                                && OrderApi.mentions(c.param("keyword"), n.getJSONArray("storeOrderDetails"), n.getString("deliveryOrderCode"),
                                n.getString("orderCode"), n.getString("outBoundOrderCode"), n.getString("customerName"), n.getString("consumerCode"))),
                "datalist", n -> {
                    JSONObject item = pick(n, "deliveryOrderCode", "deliveryStatus", "closeStatus", "consumerCode", "createTimeStamp", "storeOrderDetails");
                    item.put("totalPrice", totals(n).getBigDecimal("totalPrice").toPlainString());
                    return item;
                }));
        route(b, "GET", "/deliveryOrderCount", c -> {
            JSONObject count = new JSONObject(true);
            count.put("all", notes(b).size());
            String[][] keys = {{"deal", "20"}, {"deliveried", "30"}, {"affirm", "40"}, {"close", "50"}};
            for (String[] key : keys) count.put(key[0], OrderApi.matching(notes(b), n -> key[1].equals(n.getString("deliveryStatus"))).size());
            return Backend.ok("count", count);
        });
        route(b, "GET", "/deliveryOrders/{code}", c -> Backend.ok("deliveryOrderDetailVO", detail(b, note(b, c.param("code")))));
        route(b, "GET", "/deliveryOrders/countVoucher/{code}", c -> Backend.ok("voucherCount", note(b, c.param("code")).getJSONArray("voucherVOs").size()));
        route(b, "POST", "/deliveryOrders/uploadVoucher", c -> {
            JSONObject body = c.json();
            JSONObject note = note(b, body.getString("deliveryOrderCode"));
            JSONArray vouchers = note.getJSONArray("voucherVOs");
            if ("50".equals(note.getString("deliveryStatus"))) throw new Backend.Failure(400, "发货单已关闭");
            if (vouchers.size() >= 5) throw new Backend.Failure(400, "最多上传5张凭证！");
            if (!AccountApi.FILES.containsKey(body.getString("imageId"))) throw new Backend.Failure(400, "凭证图片不存在，请重新上传");
            if (OrderApi.matching(vouchers, v -> body.getString("imageId").equals(v.getString("imageId"))).size() > 0) throw new Backend.Failure(400, "该凭证已上传");
            vouchers.add(pick(body, "imageId", "imageUrl"));
            return Backend.ok();
        });
        route(b, "DELETE", "/deliveryOrders/voucher", c -> {
            JSONObject body = c.json();
            JSONArray vouchers = note(b, body.getString("deliveryOrderCode")).getJSONArray("voucherVOs");
            vouchers.remove(Backend.find(vouchers, "imageId", body.getString("imageId")));
            return Backend.ok();
        });
        route(b, "POST", "/deliveryOrders/{code}/refuse", c -> {
            JSONObject note = applyingClose(b, c.param("code"));
            note.put("closeStatus", 20);
            return Backend.ok();
        });
        route(b, "POST", "/deliveryOrders/{code}/close", c -> {
            JSONObject note = applyingClose(b, c.param("code"));
            note.put("deliveryStatus", "50");
            note.put("closeTime", time(System.currentTimeMillis()));
            OrderApi.reprice(b, OrderApi.order(b, note.getString("orderCode")));
            return Backend.ok();
        });
        route(b, "POST", "/deliveryOrders/{code}/confirmRefund", c -> OrderApi.confirmRefund(b, c));
        route(b, "DELETE", "/deliveryOrderDelete", c -> {
            List<JSONObject> doomed = new ArrayList<>();
            for (Object code : c.jsonArray()) {
                JSONObject note = note(b, String.valueOf(code));
                if (!"20".equals(note.getString("deliveryStatus"))) throw new Backend.Failure(400, "发货单（" + code + "）已发货，不能删除");
                doomed.add(note);
            }
            if (doomed.isEmpty()) throw new Backend.Failure(400, "请选择要删除的发货单");
            for (JSONObject note : doomed) {
                notes(b).remove(note);
                OrderApi.reprice(b, OrderApi.order(b, note.getString("orderCode")));
            }
            return Backend.ok();
        });
        route(b, "GET", "/deliveryOrderGenerate/productInfo", c -> {
            JSONObject order = generatable(b, c.param("orderCode"));
            JSONArray products = new JSONArray();
            for (JSONObject product : objects(order.getJSONArray("storeOrderDetails"))) {
                BigDecimal left = OrderApi.remaining(b, order, product);
                if (left.signum() <= 0) continue;
                JSONObject p = Backend.copy(product);
                p.put("quantity", String.valueOf(left.intValue()));
                p.put("realDeliveryQuantity", OrderApi.delivered(b, order.getString("storePurchaseOrderCode"), product.getString("productCode")));
                products.add(p);
            }
            if (products.isEmpty()) throw new Backend.Failure(400, "订单商品已全部生成发货单");
            return Backend.ok("productInfos", products);
        });
        route(b, "POST", "/deliveryOrderGenerate", c -> generate(b, c.json()));
        route(b, "POST", "/delivery", c -> ship(b, c.json()));
        route(b, "GET", "/delivery/areaInfo", c -> {
            JSONObject order = OrderApi.order(b, c.param("orderCode"));
            JSONObject info = new JSONObject(true);
            info.put("logisticsType", order.getJSONObject("logisticsDTO").getString("logisticsType"));
            JSONObject area = area(b, has(c.param("districtCode")) ? c.param("districtCode") : order.getJSONObject("logisticsDTO").getString("districtCode"));
            StringBuilder all = new StringBuilder();
            for (JSONObject a : objects(delivery(b).getJSONArray("areas"))) all.append(all.length() == 0 ? "" : "、").append(a.getString("area"));
            info.put("area", area == null ? all.toString() : area.getString("area"));
            info.put("address", area == null ? "" : area.getString("address"));
            info.put("isSupport", area == null ? "0" : "1");
            return Backend.ok("deliveryAreaInfoData", info);
        });
        route(b, "GET", "/delivery/cars", c -> {
            JSONArray cars = new JSONArray();
            for (JSONObject car : objects(delivery(b).getJSONArray("cars"))) cars.add(Backend.copy(car).fluentPut("select", false));
            return Backend.ok("carDeliveryInfoDatas", cars);
        });
        route(b, "GET", "/delivery/logisticsCompanies", c -> {
            // "hot" first, then one group per initial letter; each group maps company code to name.
            Map<String, JSONObject> groups = new TreeMap<>();
            JSONObject kuaiDi = new JSONObject(true);
            JSONObject hot = new JSONObject(true);
            for (JSONObject company : objects(delivery(b).getJSONArray("logisticsCompanies"))) {
                if (company.getBooleanValue("hot")) hot.put(company.getString("code"), company.getString("name"));
                groups.computeIfAbsent(company.getString("initial"), k -> new JSONObject(true)).put(company.getString("code"), company.getString("name"));
            }
            if (!hot.isEmpty()) kuaiDi.put("hot", hot);
            kuaiDi.putAll(groups);
            return Backend.ok("kuaiDi", kuaiDi);
        });
    }

    static JSONObject delivery(Backend b) {
        return b.state.getJSONObject("delivery");
    }

    static JSONArray notes(Backend b) {
        return delivery(b).getJSONArray("deliveryOrders");
    }

    static JSONObject note(Backend b, String code) {
        return Backend.find(notes(b), "deliveryOrderCode", code);
    }

    /** The order's delivery notes, in a list of their own. */
    static List<JSONObject> notesOf(Backend b, String orderCode) {
        return OrderApi.matching(notes(b), n -> orderCode.equals(n.getString("orderCode")));
    }

    private static JSONObject area(Backend b, String districtCode) {
        for (JSONObject a : objects(delivery(b).getJSONArray("areas"))) if (a.getString("districtCode").equals(districtCode)) return a;
        return null;
    }

    /** A shipped note whose buyer asked to close it, waiting for the seller's answer. */
    private static JSONObject applyingClose(Backend b, String code) {
        JSONObject note = note(b, code);
        if (note.getIntValue("closeStatus") != 10 || !"30".equals(note.getString("deliveryStatus"))) {
            throw new Backend.Failure(400, "发货单（" + code + "）没有待审核的关闭申请");
        }
        return note;
    }

    /** The note's amounts, from its products and quantities. */
    private static JSONObject totals(JSONObject note) {
        BigDecimal total = BigDecimal.ZERO, original = BigDecimal.ZERO, preferential = BigDecimal.ZERO, coupon = BigDecimal.ZERO,
                points = BigDecimal.ZERO, goldBean = BigDecimal.ZERO;
        for (JSONObject p : objects(note.getJSONArray("storeOrderDetails"))) {
            BigDecimal quantity = new BigDecimal(p.getString("quantity"));
            total = total.add(p.getBigDecimal("price").multiply(quantity));
            original = original.add(p.getBigDecimal("originalPrice").multiply(quantity));
            preferential = preferential.add(p.getBigDecimal("originalPrice").subtract(p.getBigDecimal("preferentialPrice")).multiply(quantity));
            coupon = coupon.add(p.getBigDecimal("preferentialPrice").subtract(p.getBigDecimal("price")).multiply(quantity));
            points = points.add(p.getBigDecimal("productPoint").multiply(quantity));
            goldBean = goldBean.add(p.getBigDecimal("goldBean").multiply(quantity));
        }
        total = total.subtract(note.getBigDecimal("allowanceAmount"));
        JSONObject json = new JSONObject(true);
        json.put("totalPrice", money(total));
        json.put("originalTotalPrice", money(original));
        json.put("preferentialTotalPrice", money(preferential));
        json.put("preferentialPrice", money(preferential));
        json.put("couponPrice", money(coupon));
        json.put("points", points.setScale(0, RoundingMode.DOWN));
        json.put("goldBean", goldBean.setScale(0, RoundingMode.DOWN).toPlainString());
        json.put("goldBeanDeductionPrice", money(BigDecimal.ZERO));
        return json;
    }

    private static JSONObject detail(Backend b, JSONObject note) {
        JSONObject d = Backend.copy(note);
        d.putAll(totals(note));
        long now = System.currentTimeMillis();
        d.put("deliveryStatusName", STATUS.get(note.getString("deliveryStatus")));
        d.put("orderStatusName", OrderApi.ORDER_STATUS.get(OrderApi.order(b, note.getString("orderCode")).getString("orderStatus")));
        // A shipped note is taken as received 7 days after it went out.
        long shipped = OrderApi.millis(note.getString("deliveryTime"));
        d.put("confirmReceiveTime", "30".equals(note.getString("deliveryStatus")) && shipped > 0 ? Math.max(0, shipped + 7 * DAY - now) : 0);
        d.put("linkMan", note.getString("consigneeName"));
        d.put("v1Flag", false);
        JSONArray siblings = new JSONArray();
        for (JSONObject n : notesOf(b, note.getString("orderCode"))) siblings.add(pick(n, "deliveryOrderCode", "deliveryStatus"));
        d.put("deliveryOrders", siblings);
        d.remove("createTimeStamp");
        return d;
    }

    private static JSONObject generatable(Backend b, String orderCode) {
        JSONObject order = OrderApi.order(b, orderCode);
        if (!"20".equals(order.getString("orderStatus"))) throw new Backend.Failure(400, "订单当前状态不能生成发货单");
        return order;
    }

    /** A new unshipped note for the given quantities of the order's products, each at most what is left. */
    private static Object generate(Backend b, JSONObject body) {
        JSONObject order = generatable(b, body.getString("orderCode"));
        String outBound = body.getString("outBoundOrderCode");
        if (has(outBound) && !outBound.matches("^[a-zA-Z0-9_-]{1,30}$")) throw new Backend.Failure(400, "请输入数字英文加中划线加下划线组合内容，限制30字");
        if (has(outBound) && OrderApi.matching(notes(b), n -> outBound.equals(n.getString("outBoundOrderCode"))).size() > 0) {
            throw new Backend.Failure(400, "发货单编号（" + outBound + "）已存在");
        }
        JSONArray products = new JSONArray();
        for (JSONObject wanted : objects(body.getJSONArray("productInfos"))) {
            JSONObject product = Backend.find(order.getJSONArray("storeOrderDetails"), "productCode", wanted.getString("productCode"));
            int quantity = wanted.getIntValue("quantity");
            BigDecimal left = OrderApi.remaining(b, order, product);
            if (quantity <= 0) continue;
            if (left.compareTo(BigDecimal.valueOf(quantity)) < 0) {
                throw new Backend.Failure(400, "商品（" + product.getString("productName") + "）发货数量超过剩余数量（" + left.toPlainString() + "）");
            }
            products.add(noteProduct(product, quantity));
        }
        if (products.isEmpty()) throw new Backend.Failure(400, "发货单数量为空");
        JSONObject logistics = order.getJSONObject("logisticsDTO");
        JSONObject coupon = order.containsKey("couponData") ? order.getJSONObject("couponData") : new JSONObject();
        long now = System.currentTimeMillis();
        JSONObject note = new JSONObject(true);
        note.put("deliveryOrderCode", OrderApi.nextCode(notes(b), "deliveryOrderCode", "DO"));
        note.put("orderCode", order.getString("storePurchaseOrderCode"));
        note.put("deliveryStatus", "20");
        note.put("closeStatus", 0);
        note.put("outBoundOrderCode", has(outBound) ? outBound : OrderApi.nextCode(notes(b), "outBoundOrderCode", "CK"));
        note.put("consumerCode", order.getString("customerCode"));
        for (String key : new String[]{"customerName", "customerMemoName", "merchantCode", "merchantName", "imUserId", "sellerMemo"}) note.put(key, order.getString(key));
        note.put("orderMemo", order.getString("memo"));
        for (String key : new String[]{"consigneeName", "consigneeAddress", "consigneePhone", "consignorName", "consignorPhone", "consignorAddress", "shortName", "supportedTime"}) {
            note.put(key, logistics.getString(key) == null ? "" : logistics.getString(key));
        }
        note.put("payLogisticsType", logistics.getString("logisticsType"));
        note.put("distinctCode", logistics.getString("districtCode"));
        note.put("expectedDeliveryTime", order.getJSONObject("orderTimes").getString("expectedDeliveryTime") == null ? "" : order.getJSONObject("orderTimes").getString("expectedDeliveryTime"));
        note.put("fixedTelephone", "");
        note.put("couponCode", coupon.getString("couponCode") == null ? "" : coupon.getString("couponCode"));
        note.put("ticketCode", coupon.getString("ticketCode") == null ? "" : coupon.getString("ticketCode"));
        note.put("ticketNum", coupon.getIntValue("ticketNum"));
        note.put("allowanceAmount", BigDecimal.ZERO);
        for (String key : new String[]{"logisticsType", "logisticsTypeName", "logisticsCompany", "logisticsCode", "carNumber", "driverName", "driverPhone",
                "logisticsMemo", "deliveryTime", "receiveTime", "receiveType", "applyCloseTime", "closeTime"}) note.put(key, "");
        note.put("voucherVOs", new JSONArray());
        note.put("createTimeStamp", now);
        note.put("storeOrderDetails", products);
        notes(b).add(note);
        OrderApi.reprice(b, order);
        return Backend.ok();
    }

    /** The order's product as a delivery note line of the given quantity. */
    private static JSONObject noteProduct(JSONObject product, int quantity) {
        JSONObject line = pick(product, "id", "productCode", "productName", "merchantCode", "picturePath", "measureUnit", "packingUnit", "price",
                "originalPrice", "preferentialPrice", "couponPrice", "ticketCode", "promotionCode", "productPoint", "goldBean", "useGoldBeanAmount", "units");
        line.put("quantity", String.valueOf(quantity));
        line.put("orderQuantity", product.getBigDecimal("orderQuantity"));
        return line;
    }

    /** Ships an unshipped note: the fields its way of shipping needs must be filled in. */
    private static Object ship(Backend b, JSONObject body) {
        JSONObject note = note(b, body.getString("deliveryOrderCode"));
        if (!"20".equals(note.getString("deliveryStatus"))) throw new Backend.Failure(400, "发货单（" + note.getString("deliveryOrderCode") + "）不是未发货状态");
        String type = body.getString("logisticsType");
        if (!LOGISTICS.containsKey(type)) throw new Backend.Failure(400, "请选择配送方式");
        boolean pickup = "40".equals(note.getString("payLogisticsType"));
        if (pickup != "40".equals(type)) throw new Backend.Failure(400, pickup ? "买家选择了上门自提，请按上门自提发货" : "买家未选择上门自提");
        String memo = body.getString("memo") == null ? "" : body.getString("memo");
        if (memo.length() > 200) throw new Backend.Failure(400, "备注不能大于200个字符");
        if ("20".equals(type)) {
            JSONObject company = objects(delivery(b).getJSONArray("logisticsCompanies")).stream()
                    .filter(co -> co.getString("code").equals(body.getString("logisticsCompany"))).findFirst().orElse(null);
            if (company == null) throw new Backend.Failure(400, "物流公司不存在，请重新选择");
            if (!has(body.getString("logisticsCode"))) throw new Backend.Failure(400, "请填写快递信息");
            note.put("logisticsCompany", company.getString("name"));
            note.put("logisticsCode", body.getString("logisticsCode"));
        } else if (!"40".equals(type)) {
            if (!has(body.getString("carNumber")) || !has(body.getString("driverName")) || !has(body.getString("driverPhone"))) {
                throw new Backend.Failure(400, "请先填写好配送车辆、配送人员、手机号码");
            }
            if (!body.getString("driverPhone").matches("^1\\d{10}$")) throw new Backend.Failure(400, "手机号码格式不正确");
            if ("10".equals(type) && area(b, note.getString("distinctCode")) == null) throw new Backend.Failure(400, "收货地址不在卖家送货范围，请选择其他配送方式");
            note.put("carNumber", body.getString("carNumber"));
            note.put("driverName", body.getString("driverName"));
            note.put("driverPhone", body.getString("driverPhone"));
        } else {
            for (String key : new String[]{"shortName", "supportedTime", "consignorName", "consignorAddress", "consignorPhone"}) {
                if (has(body.getString(key)) && !"null".equals(body.getString(key))) note.put(key, body.getString(key));
            }
        }
        note.put("logisticsType", type);
        note.put("logisticsTypeName", LOGISTICS.get(type));
        note.put("logisticsMemo", memo);
        note.put("deliveryStatus", "30");
        note.put("deliveryTime", time(System.currentTimeMillis()));
        return Backend.ok();
    }
}
