/*
 * Stand-in for the schedule sync server: syncData.json pages out the user's system schedules (seeded from
 * stubs/server/data/schedule.json) and every schedule record submitted for that ADA; submitData.json keeps
 * a submitted record (with its syncMd5) by businessId; syncPushCalendar.json is acknowledged. Bodies are
 * zlib-compressed JSON both ways, as the app's sync.HttpRequest sends and reads them.
 */
package com.bravimex.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchedulePart implements StubServer.Part {

    /** ADA -> businessId -> {"record": schedule, "syncMd5": md5 row}, in submit order. */
    private final Map<String, Map<String, Map<String, Object>>> records = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> systemSchedules = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public SchedulePart() {
        Map<String, Object> seed = (Map<String, Object>) StubServer.seed("schedule").get("systemSchedules");
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            systemSchedules.put(e.getKey(), new ArrayList<>((List<Map<String, Object>>) e.getValue()));
        }
    }

    /** The records kept for an ADA (businessId -> {"record", "syncMd5"}). */
    public synchronized Map<String, Map<String, Object>> records(String ada) {
        Map<String, Map<String, Object>> map = records.get(ada);
        if (map == null) {
            map = new LinkedHashMap<>();
            records.put(ada, map);
        }
        return map;
    }

    @Override
    public void register(StubServer server) {
        server.plain("/sync/synchronize/syncData.json", call -> reply(sync(body(call.body))));
        server.plain("/sync/synchronize/submitData.json", call -> reply(submit(body(call.body))));
        server.plain("/sync/synchronize/syncPushCalendar.json", call -> reply(success()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> sync(Map<String, Object> request) {
        String ada = String.valueOf(request.get("ada"));
        int pageNo = toInt(request.get("pageNo"), 1);
        int rows = toInt(request.get("pageRowNum"), 50);
        String since = request.get("sysUpdateTime") == null ? "" : String.valueOf(request.get("sysUpdateTime"));
        List<Map<String, Object>> system = new ArrayList<>();
        for (Map<String, Object> s : systemSchedules.getOrDefault(ada, new ArrayList<Map<String, Object>>())) {
            if (since.isEmpty() || String.valueOf(s.get("updateTime")).compareTo(since) > 0) {
                system.add(s);
            }
        }
        List<Map<String, Object>> all;
        synchronized (this) {
            all = new ArrayList<>(records(ada).values());
        }
        int from = Math.min(all.size(), (pageNo - 1) * rows);
        int to = Math.min(all.size(), from + rows);
        Map<String, Object> data = new HashMap<>();
        data.put("systemScheduleList", pageNo == 1 ? system : new ArrayList<>());
        data.put("recordList", all.subList(from, to));
        data.put("hasNext", String.valueOf(to < all.size()));
        Map<String, Object> answer = success();
        answer.put("data", data);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> submit(Map<String, Object> request) throws StubServer.Fail {
        Map<String, Object> record = (Map<String, Object>) request.get("record");
        if (record == null) {
            return success();
        }
        Map<String, Object> schedule = (Map<String, Object>) record.get("businessRecord");
        Map<String, Object> md5 = (Map<String, Object>) record.get("syncMd5");
        if (schedule == null || md5 == null || md5.get("businessId") == null) {
            throw new StubServer.Fail("400", "record without businessRecord or syncMd5");
        }
        Map<String, Object> kept = new HashMap<>();
        kept.put("record", schedule);
        kept.put("syncMd5", md5);
        synchronized (this) {
            records(String.valueOf(request.get("ada"))).put(String.valueOf(md5.get("businessId")), kept);
        }
        return success();
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", "true");
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(byte[] body) throws Exception {
        byte[] plain = StubServer.decompress(body);
        if (plain == null || plain.length == 0) {
            return new HashMap<>();
        }
        return StubServer.JSON.readValue(new String(plain, StandardCharsets.UTF_8), LinkedHashMap.class);
    }

    private static byte[] reply(Map<String, Object> answer) throws Exception {
        return StubServer.compress(StubServer.JSON.writeValueAsBytes(answer));
    }

    private static int toInt(Object value, int def) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
