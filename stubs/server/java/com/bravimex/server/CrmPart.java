/*
 * Stand-in for the CRM server (the current CRM generation's *.do endpoints, called by CrmApi2 with a JSON body, and the
 * order services mpayment.getOrderList/getOrderDetail through ApiEngine). It keeps every record a device submits per
 * owner ADA (customers, fields, groups, tags, relations, timeline, purchase and work records, pictures, coupons) keyed
 * by businessId, adds a timeline entry for a new customer or purchase, and a sync pages out what changed since that
 * device's last confirmed sync (editUpdateTime). The old CRM tables a pad uploads once become such records too.
 * Field configuration, products, PC and e-card customers and orders come from stubs/server/data/crm.json. Pictures go
 * to the picture store (PictureStorePart) with the upload tokens handed out here.
 */
package com.bravimex.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("unchecked")
public class CrmPart implements StubServer.Part {

    /** Request array name -> answer array name of a sync page; the first four are per customer. */
    private static final String[][] KINDS = {
            {"customerFieldArray", "customerFieldArray"}, {"customerRelationArray", "customerRelationArray"},
            {"customerTimeLineArray", "customerTimeLineArray"}, {"customerPurchaseRecordArray", "customerPurchaseRecordArray"},
            {"customerWorkRecordArray", "customerWorkRecordArray"},
            {"crmGroupArray", "crmGroupArray"}, {"crmTagArray", "crmTagArray"},
            {"customerImageArray", "customerImageArray"}, {"customerCouponArray", "customerCouponArray"}};
    private static final int PER_CUSTOMER = 5;
    /** The picture store's bucket of the CRM's pictures. */
    private static final String PICTURES = "crm-pictures";

    private final Map<String, Object> seed = StubServer.seed("crm");
    /** owner ADA -> kind ("customer" or a request array name) -> businessId -> record (with "_t": change number). */
    private final Map<String, Map<String, Map<String, Map<String, Object>>>> data = new HashMap<>();
    /** owner ADA + "|" + device uuid -> change number up to which it has synced (set by editUpdateTime). */
    private final Map<String, Long> marks = new HashMap<>();
    /** owner ADA + "|" + device uuid -> change number when its last sync began (what editUpdateTime confirms). */
    private final Map<String, Long> pulled = new HashMap<>();
    private final AtomicLong changes = new AtomicLong();
    private final String seededAt = now();

    /** The records of one kind kept for an owner (businessId -> record). */
    public synchronized Map<String, Map<String, Object>> records(String owner, String kind) {
        Map<String, Map<String, Map<String, Object>>> byKind = data.get(owner);
        if (byKind == null) {
            data.put(owner, byKind = new HashMap<>());
        }
        Map<String, Map<String, Object>> map = byKind.get(kind);
        if (map == null) {
            byKind.put(kind, map = new LinkedHashMap<>());
        }
        return map;
    }

    @Override
    public void register(StubServer server) {
        for (String path : new String[]{"/crm/customer/initConfig.do", "/crm/sort/initConfig.do"}) {
            server.plain(path, call -> answer(true, "customerField", seed.get("customerField")));
        }
        server.plain("/crm/customer/syncCustomer.do", call -> sync(call.payload()));
        server.plain("/crm/customer/submitCustomer.do", call -> submit(call.payload()));
        server.plain("/crm/customer/editUpdateTime.do", call -> {
            synchronized (this) {
                String device = owner(call.payload()) + "|" + call.payload().get("uuid");
                marks.put(device, pulled.getOrDefault(device, 0L));
            }
            return answer(true);
        });
        server.plain("/crm/customer/syncProducts.do", call -> answer(true, "data", seed.get("products")));
        // the picture store's (PictureStorePart) upload token for the CRM's bucket, and the signed address of a picture
        server.plain("/crm/customer/getUpToken.do", call -> answer(true, "token", server.part(PictureStorePart.class)
                .token(PICTURES, System.currentTimeMillis() / 1000 + 3600), "effectiveTimeOfToken", System.currentTimeMillis() + 3600_000L));
        server.plain("/crm/customer/getImageUrl.do", call -> {
            long e = System.currentTimeMillis() / 1000 + 3600;
            return answer(true, "picUrl", server.part(PictureStorePart.class).url(PICTURES, String.valueOf(call.payload().get("name")), e));
        });
        server.plain("/crm/customer/syncEcardAuthCustomers.do", call -> ecard(call.payload()));
        server.plain("/crm/customer/syncDownloadDeleteCustomer.do", call -> {
            List<Map<String, Object>> list = deletedCustomers(owner(call.payload()));
            return answer(true, "count", list.size(), "jsonCustomer", list);
        });
        server.plain("/crm/customer/findDeleteCustomerCount.do",
                call -> answer(true, "count", deletedCustomers(owner(call.payload())).size()));
        server.plain("/crm/customer/restorePreferentialCustomers.do", call -> restore(call.payload()));
        server.plain("/crm/customer/autoSyncPreferentialCustomers.do", call -> answer(true));
        server.plain("/crm/customer/submitCrmOldData.do", call -> StubServer.compress(StubServer.JSON.writeValueAsBytes(
                oldData(StubServer.JSON.readValue(StubServer.decompress(call.body), LinkedHashMap.class)))));
        server.service("mpayment.getOrderList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> order : orders(call.param("queryAda"))) {
                Map<String, Object> head = new LinkedHashMap<>(order);
                head.remove("lines");
                list.add(head);
            }
            return answer(true, "orderList", list);
        });
        server.service("mpayment.getOrderDetail", call -> {
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> ask : (List<Map<String, Object>>) call.payload().get("data")) {
                for (Map<String, Object> order : orders(String.valueOf(ask.get("ada")))) {
                    if (order.get("orderNum").equals(ask.get("orderNumber"))) {
                        details.add(map("orderNumber", order.get("orderNum"), "oType", order.get("oType"),
                                "orderPfx", order.get("orderPfx3"), "orderLine", order.get("lines"), "errCode", "0", "errMsg", ""));
                    }
                }
            }
            return answer(true, "data", details);
        });
    }

    /** Stores what a device submits; a customer without a name is refused and nothing is kept. */
    private synchronized Map<String, Object> submit(Map<String, Object> p) {
        String owner = owner(p);
        Map<String, Object> customer = clean((Map<String, Object>) p.get("customer"));
        if (owner.isEmpty()) {
            return answer(false, "message", "ownerAda is required");
        }
        if (customer.get("businessId") != null && String.valueOf(customer.getOrDefault("name", "")).trim().isEmpty()) {
            return answer(false, "message", "customer name is required");
        }
        int count = 0;
        if (customer.get("businessId") != null) {
            if (!records(owner, "customer").containsKey(String.valueOf(customer.get("businessId")))) {
                timeline(owner, customer, 3, map("phoneNum", customer.getOrDefault("phoneNum", ""),
                        "lineTime", customer.getOrDefault("createTime", now())));
            }
            count += keep(owner, "customer", customer);
        }
        for (String[] kind : KINDS) {
            Object list = p.get(kind[0]);
            if (list instanceof List) {
                for (Object item : (List<Object>) list) {
                    Map<String, Object> r = clean((Map<String, Object>) item);
                    if (kind[0].equals("customerPurchaseRecordArray") && number(r.get("status"), 1) != 3
                            && !records(owner, kind[0]).containsKey(String.valueOf(r.get("businessId")))) {
                        timeline(owner, r, 1, map("productName", r.getOrDefault("productName", ""),
                                "productCount", String.valueOf(r.getOrDefault("purchaseCount", 1)),
                                "lineTime", r.getOrDefault("purchaseDate", now())));
                    }
                    count += keep(owner, kind[0], r);
                }
            }
        }
        return answer(true, "count", count);
    }

    /**
     * The tables of the old CRM database, uploaded once (zlib JSON, rows keyed by upper-case column names): kept as the
     * current generation's records of the owner, so the pad's next sync brings them into its new database.
     */
    private synchronized Map<String, Object> oldData(Map<String, Object> p) {
        String owner = owner(p);
        Map<String, List<Map<String, Object>>> tables = (Map<String, List<Map<String, Object>>>) p.get("jsonTable");
        if (owner.isEmpty() || tables == null) {
            return answer(false, "resultCode", 10000, "resultMsg", "no data");
        }
        int count = 0;
        for (Map<String, Object> row : tables.getOrDefault("CUSTOMER_INFO", new ArrayList<Map<String, Object>>())) {
            count += keep(owner, "customer", oldRow(owner, row, "name", "NAME", "nameFirstLetter", "NAME_FIRSTLETTER",
                    "namePinyin", "NAME_PINYIN", "ada", "ADA", "phoneNum", "PHONE_NUM"));
        }
        for (Map<String, Object> row : tables.getOrDefault("WORK_RECORD", new ArrayList<Map<String, Object>>())) {
            Map<String, Object> r = oldRow(owner, row, "customerBusId", "CUSTOMER_TERMINAL_ID", "content", "CONTENT");
            r.put("workDate", day(row.get("WORK_DATE"), "yyyy-MM-dd"));
            r.put("title", "");
            count += keep(owner, "customerWorkRecordArray", r);
        }
        for (Map<String, Object> row : tables.getOrDefault("PURCHASE_RECORD", new ArrayList<Map<String, Object>>())) {
            Map<String, Object> r = oldRow(owner, row, "customerBusId", "CUSTOMER_BUS_TERMINAL_ID",
                    "productName", "PRODUCT_NAME", "productNo", "PRODUCT_NO");
            r.put("purchaseDate", day(row.get("PURCHASE_DATE"), "yyyyMMdd"));
            r.put("purchaseCount", 1);
            count += keep(owner, "customerPurchaseRecordArray", r);
        }
        return answer(true, "resultCode", 0, "resultMsg", count + " records");
    }

    /** An old row as a current record: its terminal id becomes the businessId, status -1 (deleted) becomes 3. */
    private static Map<String, Object> oldRow(String owner, Map<String, Object> row, String... names) {
        String time = now();
        Map<String, Object> r = map("businessId", row.get("TERMINAL_ID"), "ownerada", owner,
                "status", number(row.get("STATUS"), 0) == -1 ? 3 : 1, "createTime", time, "updateTime", time,
                "md5", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        for (int i = 0; i + 1 < names.length; i += 2) {
            Object value = row.get(names[i + 1]);
            r.put(names[i], value == null ? "" : String.valueOf(value));
        }
        return r;
    }

    /** An old date (java.util.Date's text) in the given pattern; today when it can't be read. */
    private static String day(Object oldDate, String pattern) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US).parse(String.valueOf(oldDate));
        } catch (Exception e) {
            // keeps today
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /** What was done to a customer: an entry of its timeline (1 a purchase, 3 a new customer), read later by a sync. */
    private void timeline(String owner, Map<String, Object> source, int type, Map<String, Object> details) {
        Object customerBusId = type == 3 ? source.get("businessId") : source.get("customerBusId");
        if (customerBusId == null) {
            return;
        }
        String time = now();
        Map<String, Object> entry = map("businessId", "TL" + source.get("businessId"), "ownerada", owner,
                "customerBusId", customerBusId, "type", type, "isRead", 0, "status", 1, "createTime", time,
                "updateTime", time, "md5", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        entry.putAll(details);
        keep(owner, "customerTimeLineArray", entry);
    }

    private int keep(String owner, String kind, Map<String, Object> record) {
        Object id = record.get("businessId");
        if (id == null || String.valueOf(id).isEmpty()) {
            return 0;
        }
        record.remove("id");
        record.put("_t", changes.incrementAndGet());
        records(owner, kind).put(String.valueOf(id), record);
        return 1;
    }

    /** One page of the customers changed since the device's mark, with their records; groups etc. on page 1. */
    private synchronized Map<String, Object> sync(Map<String, Object> p) {
        String owner = owner(p);
        if (owner.isEmpty()) {
            return answer(false);
        }
        long since = marks.getOrDefault(owner + "|" + p.get("uuid"), 0L);
        int pageNo = number(p.get("pageNo"), 1);
        if (pageNo == 1) {
            pulled.put(owner + "|" + p.get("uuid"), changes.get());
        }
        int rows = Math.max(1, number(p.get("pageRowNum"), 20));
        List<String> changed = new ArrayList<>();
        for (Map<String, Object> c : records(owner, "customer").values()) {
            if (newer(c, since) || childChanged(owner, String.valueOf(c.get("businessId")), since)) {
                changed.add(String.valueOf(c.get("businessId")));
            }
        }
        int from = Math.min(changed.size(), (pageNo - 1) * rows);
        int to = Math.min(changed.size(), from + rows);
        List<String> page = changed.subList(from, to);
        Map<String, Object> out = answer(true, "hasNext", to < changed.size());
        List<Map<String, Object>> customers = new ArrayList<>();
        for (String id : page) {
            customers.add(plain(records(owner, "customer").get(id)));
        }
        out.put("customerArray", customers);
        for (int k = 0; k < KINDS.length; k++) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : records(owner, KINDS[k][0]).values()) {
                boolean wanted = k < PER_CUSTOMER ? page.contains(String.valueOf(r.get("customerBusId"))) && newer(r, since)
                        : pageNo == 1 && newer(r, since);
                if (wanted) {
                    list.add(plain(r));
                }
            }
            out.put(KINDS[k][1], list);
        }
        return out;
    }

    private boolean childChanged(String owner, String customerBusId, long since) {
        for (int k = 0; k < PER_CUSTOMER; k++) {
            for (Map<String, Object> r : records(owner, KINDS[k][0]).values()) {
                if (customerBusId.equals(String.valueOf(r.get("customerBusId"))) && newer(r, since)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> ecard(Map<String, Object> p) {
        String owner = owner(p);
        Object last = p.get("lastSyncTime");
        List<Map<String, Object>> list = new ArrayList<>();
        if (last == null || String.valueOf(last).compareTo(seededAt) < 0) {
            for (Map<String, Object> e : ((Map<String, List<Map<String, Object>>>) seed.get("ecardCustomers"))
                    .getOrDefault(owner, new ArrayList<Map<String, Object>>())) {
                Map<String, Object> c = new LinkedHashMap<>(e);
                c.put("businessId", "EC" + owner + e.get("ada"));
                c.put("ownerada", owner);
                c.put("status", 1);
                c.put("syncToCrm", 0);
                c.put("createTime", seededAt);
                c.put("updateTime", seededAt);
                c.put("couponArray", new ArrayList<>());
                list.add(c);
            }
        }
        return answer(true, "serverTime", now(), "ecardAuthCustomerArray", list);
    }

    /**
     * The owner's customers deleted at the server: the PC list of the data file not yet restored, and every customer
     * a pad deleted (status 3), in the shape of MstbPc.
     */
    private synchronized List<Map<String, Object>> deletedCustomers(String owner) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : ((Map<String, List<Map<String, Object>>>) seed.get("pcCustomers"))
                .getOrDefault(owner, new ArrayList<Map<String, Object>>())) {
            String id = "PC" + owner + e.get("ada");
            if (!records(owner, "customer").containsKey(id)) {
                Map<String, Object> c = new LinkedHashMap<>(e);
                c.put("ownerada", owner);
                c.put("businessId", id);
                list.add(c);
            }
        }
        for (Map<String, Object> c : records(owner, "customer").values()) {
            if (number(c.get("status"), 0) == 3) {
                list.add(map("businessId", c.get("businessId"), "ownerada", owner, "ada", c.getOrDefault("ada", ""),
                        "name", c.getOrDefault("name", ""), "nameFirstLetter", c.getOrDefault("nameFirstLetter", ""),
                        "namePinyin", c.getOrDefault("namePinyin", ""), "expireDate", c.getOrDefault("expireDate", "")));
            }
        }
        return list;
    }

    /** Brings the chosen deleted customers back as live customers; the next sync pages them out. */
    private synchronized Map<String, Object> restore(Map<String, Object> p) {
        String owner = owner(p);
        int count = 0;
        Object ids = p.get("businessIds");
        for (Map<String, Object> c : deletedCustomers(owner)) {
            if (ids instanceof List && ((List<Object>) ids).contains(c.get("businessId"))) {
                Map<String, Object> customer = records(owner, "customer").get(String.valueOf(c.get("businessId")));
                if (customer == null) {
                    customer = new LinkedHashMap<>(c);
                    customer.put("channel", 1); // a customer of the PC list
                    customer.put("createTime", now());
                    customer.put("md5", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                }
                customer.put("status", 2);
                customer.put("updateTime", now());
                count += keep(owner, "customer", customer);
            }
        }
        return answer(true, "count", count);
    }

    private List<Map<String, Object>> orders(String customerAda) {
        return ((Map<String, List<Map<String, Object>>>) seed.get("orders"))
                .getOrDefault(customerAda, new ArrayList<Map<String, Object>>());
    }

    private static String owner(Map<String, Object> p) {
        Object owner = p.get("ownerAda");
        return owner == null ? "" : String.valueOf(owner);
    }

    private static boolean newer(Map<String, Object> r, long since) {
        return ((Number) r.get("_t")).longValue() > since;
    }

    /** Drops null values: the app reads answers after replacing every null with "". */
    private static Map<String, Object> clean(Map<String, Object> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (in != null) {
            for (Map.Entry<String, Object> e : in.entrySet()) {
                if (e.getValue() != null) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        return out;
    }

    private static Map<String, Object> plain(Map<String, Object> r) {
        Map<String, Object> copy = new LinkedHashMap<>(r);
        copy.remove("_t");
        return copy;
    }

    private static int number(Object o, int def) {
        try {
            return o == null ? def : (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** {"success": success, key1: value1, ...}. */
    private static Map<String, Object> answer(boolean success, Object... pairs) {
        Map<String, Object> out = map(pairs);
        out.put("success", success);
        return out;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return out;
    }
}
