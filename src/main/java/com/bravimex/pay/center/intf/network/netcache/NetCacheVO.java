/*
 * Holds one cache row. Boxed types let null mean "not set", which NetCacheDao uses to pick query
 * filters and update columns.
 */
package com.bravimex.pay.center.intf.network.netcache;

/**
 * 本地缓存存储POJO
 *
 */
class NetCacheVO {

    Long id;
    String url;
    Long reqTime;
    String req;
    Long respTime;
    String resp;

    @Override
    public String toString() {
        // Joins all six fields with ", " for log output, printing null fields as "null".
        StringBuilder result = new StringBuilder();
        result.append(id);
        result.append(", ");
        result.append(url);
        result.append(", ");
        result.append(reqTime);
        result.append(", ");
        result.append(req);
        result.append(", ");
        result.append(respTime);
        result.append(", ");
        result.append(resp);
        return result.toString();
    }

}
