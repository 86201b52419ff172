// Part of the seller backend stand-in: the seller's lives (list, detail, start, resume, pause, stop,
// product count), kept in state.lives, and the /cim calls of the live chat (user signature, room
// join, leave and online count), answered from the running CimServer.
package com.velmenia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LiveApi {

    /** 10 not started, 20 live, 50 paused (left for now), 30 expired, 40 ended. */
    static final Map<String, String> LIVE_STATUS = Map.of("10", "未开始", "20", "直播中", "50", "已暂停", "30", "已过期", "40", "已结束");

    private LiveApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/lives/mine", LiveApi::mine);
        b.route("GET", "/lives/detail/{code}", c -> Backend.ok("liveVO", detail(c, live(c))));
        b.route("GET", "/lives/{code}/products/num", c -> Backend.ok("total", live(c).getJSONArray("products").size()));
        // A live is started once, from not started; a paused one is resumed.
        b.route("POST", "/lives/{code}/start", c -> start(c, "10"));
        b.route("POST", "/lives/{code}/resumming", c -> start(c, "20", "50"));
        b.route("POST", "/lives/{code}/pause", c -> {
            JSONObject live = open(live(c));
            // Leaving before the live has begun (the permission screen pauses the app) changes nothing.
            if ("20".equals(live.getString("liveStatus"))) live.put("liveStatus", "50");
            return Backend.ok();
        });
        b.route("POST", "/lives/{code}/stop", c -> {
            JSONObject live = open(live(c));
            live.put("liveStatus", "40");
            CimServer cim = CimServer.current();
            if (cim != null) cim.custom(room(live), "status", "40", "直播已结束");
            return Backend.ok();
        });

        b.route("GET", "/cim/im/usersig", c -> {
            JSONObject user = AccountApi.account(b, c.account).getJSONObject("user");
            String identifier = identifier(user);
            CimServer cim = CimServer.current();
            if (cim != null) cim.nickName(identifier, user.getString("customName"));
            JSONObject json = Backend.ok("identifier", identifier);
            json.put("usersig", Backend.md5(identifier + ":" + c.headers.get("authorization")));
            return json;
        });
        b.route("POST", "/cim/rooms/{room}/join", c -> {
            open(liveOfRoom(c));
            cim().join(c.param("room"), identifier(AccountApi.account(b, c.account).getJSONObject("user")));
            return Backend.ok();
        });
        b.route("POST", "/cim/rooms/{room}/leave", c -> {
            liveOfRoom(c);
            cim().leave(c.param("room"), identifier(AccountApi.account(b, c.account).getJSONObject("user")));
            return Backend.ok();
        });
        b.route("GET", "/cim/rooms/{room}/online", c -> {
            liveOfRoom(c);
            return Backend.ok("OnlineMemberNum", cim().online(c.param("room")));
        });
    }

    /** The caller's lives of the relay type, newest start first, one page of them. */
    private static Object mine(Backend.Call c) {
        String merchant = merchantCode(c);
        String relayType = c.param("relayType", "10");
        List<JSONObject> mine = new ArrayList<>();
        JSONArray lives = lives(c.backend);
        for (int i = 0; i < lives.size(); i++) {
            JSONObject live = lives.getJSONObject(i);
            if (merchant.equals(live.getString("merchantCode")) && relayType.equals(live.getString("relayType"))) mine.add(live);
        }
        mine.sort((x, y) -> y.getString("startTime").compareTo(x.getString("startTime")));
        int page = Math.max(1, c.intParam("page", 1));
        int size = Math.max(1, c.intParam("size", 10));
        JSONArray dataList = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JSONObject live = mine.get(i);
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"liveCoverUrl", "title", "startTime", "liveCode", "liveStatus", "merchantCode"}) {
                item.put(key, live.get(key));
            }
            item.put("liveStatusName", LIVE_STATUS.get(live.getString("liveStatus")));
            item.put("disableFlag", ended(live) ? "1" : "0");
            dataList.add(item);
        }
        JSONObject json = Backend.ok("page", page);
        json.put("size", size);
        json.put("total", mine.size());
        json.put("totalPage", (mine.size() + size - 1) / size);
        json.put("dataList", dataList);
        return json;
    }

    private static JSONObject detail(Backend.Call c, JSONObject live) {
        JSONObject user = AccountApi.account(c.backend, c.account).getJSONObject("user");
        JSONObject vo = new JSONObject(true);
        for (String key : new String[]{"title", "startTime", "liveCode", "liveStatus", "merchantCode", "liveCoverUrl"}) {
            vo.put(key, live.get(key));
        }
        vo.put("liveStatusName", LIVE_STATUS.get(live.getString("liveStatus")));
        vo.put("pushStreamUrl", pushUrl(live));
        vo.put("mobilePushStreamUrl", pushUrl(live));
        vo.put("liveUrl", c.backend.baseUrl() + "/live/" + live.getString("liveCode") + ".flv");
        vo.put("groupId", room(live));
        vo.put("groupOwner", identifier(user));
        vo.put("liveParameters", "");
        return vo;
    }

    /** Start (from the allowed statuses) or resume: the live goes on air at its push address. */
    private static Object start(Backend.Call c, String... from) {
        JSONObject live = open(live(c));
        if (!java.util.Arrays.asList(from).contains(live.getString("liveStatus"))) {
            throw new Backend.Failure(400, "直播状态已变更，请刷新页面");
        }
        live.put("liveStatus", "20");
        return Backend.ok("pushStreamUrl", pushUrl(live));
    }

    /** The RTMP ingest address of a live, from its code. */
    static String pushUrl(JSONObject live) {
        return "rtmp://127.0.0.1:1935/live/" + live.getString("liveCode");
    }

    /** The chat room of a live. */
    static String room(JSONObject live) {
        return "live_" + live.getString("liveCode");
    }

    /** The chat uid of a seller. */
    static String identifier(JSONObject user) {
        return "seller_" + user.getString("code");
    }

    private static boolean ended(JSONObject live) {
        return "30".equals(live.getString("liveStatus")) || "40".equals(live.getString("liveStatus"));
    }

    /** The live itself, refused once it has expired or ended. */
    private static JSONObject open(JSONObject live) {
        if ("30".equals(live.getString("liveStatus"))) throw new Backend.Failure(400, "当前直播已过期");
        if ("40".equals(live.getString("liveStatus"))) throw new Backend.Failure(400, "当前直播已结束");
        return live;
    }

    private static JSONArray lives(Backend b) {
        return b.state.getJSONObject("lives").getJSONArray("lives");
    }

    private static String merchantCode(Backend.Call c) {
        return AccountApi.account(c.backend, c.account).getJSONObject("user").getString("code");
    }

    /** The caller's live named by the path's code. */
    private static JSONObject live(Backend.Call c) {
        JSONObject live = Backend.find(lives(c.backend), "liveCode", c.param("code"));
        if (!merchantCode(c).equals(live.getString("merchantCode"))) throw new Backend.Failure(404, "未找到: " + c.param("code"));
        return live;
    }

    private static JSONObject liveOfRoom(Backend.Call c) {
        String room = c.param("room");
        if (!room.startsWith("live_")) throw new Backend.Failure(404, "直播间不存在");
        return Backend.find(lives(c.backend), "liveCode", room.substring(5));
    }

    private static CimServer cim() {
        CimServer cim = CimServer.current();
        if (cim == null) throw new Backend.Failure(503, "聊天服务未启动");
        return cim;
    }
}
