/*
 * Downloads event types and districts from a remote service, stores them locally, and answers
 * queries over the stored event types and the events linked to them. requestGetEventTypeAll checks
 * the response for a server error, converts the "eventTypes" and "addrCode" lists, writes both in
 * one DBTransction, saves the version and notifies the listener. The two raw-SQL readers join the
 * event types with CRM_Event rows of the current ownerAda and return each row as a name/value map.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.QueryResult;
import com.bravimex.hub.crm.model.District;
import com.bravimex.hub.crm.model.EventType;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTypeManager extends BaseComponent {

    /**
     * Chooses which start months findServiceEventsByEventTypeID matches: months before the current
     * one, the current month, or the months TimeHelper.getDifferentMonth gives for 1 and 2.
     */
    public static enum QueryType {
        BeforeTimer, CurrentMonth, NextMonth, AfterNextMonth;
    }

    private Context context = ShellSDK.getInstance().getCurrentContext();

    private IBaseDao<EventType> eventTypeDao;
    private IBaseDao<District> districtIBaseDao;

    private static final String GET_EVENTTYPES = "mpayment.getConfig";

    /**
     * Callback for requestGetEventTypeAll: onComplete fires after the data and version are saved.
     * onException receives an ApiException for a server error or for any runtime failure while the
     * response is handled.
     */
    public interface HttpResponseListener {
        void onComplete();

        void onException(ApiException e);
    }

    public EventTypeManager() {
        eventTypeDao = DaoFactory.createGenericDao(context,
                EventType.class);
        districtIBaseDao = DaoFactory.createGenericDao(context, District.class);
    }

    /**
     * Sends the locally stored version with the request, and the version the server returns is
     * saved back after the response data is written.
     */
    public void requestGetEventTypeAll(
            final HttpResponseListener httpResponseListener) {
        Map<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("MD5Key", "");
        nameValuePairs.put("appCode", "1001");
        nameValuePairs.put("languages", "cn");
        nameValuePairs.put("version",
                SharePrefHelper.getEventTypeVersion(context));
        RequestServiceTask task = new RequestServiceTask(GET_EVENTTYPES,
                nameValuePairs) {

            @Override
            protected void onPostExecute(Map<String, Object> resultMap) {
                try {
                    responseErrorHandler(resultMap);
                    // This is an unchecked cast. A missing "eventTypes" key gives null,
                    // getEventType then throws a NullPointerException, and the RuntimeException
                    // handler below turns that into onException.
                    List<Map<String, Object>> eventTypes = (List<Map<String, Object>>) resultMap
                            .get("eventTypes");
                    // addrCode is used only when it is present and its text form is longer than
                    // one character; an empty value "" gives null, which getListDistrict turns
                    // into an empty list.
                    final List<Map<String, Object>> addrCode = resultMap.get(
                            "addrCode") != null
                            && resultMap.get("addrCode").toString().length() > 1 ? getAddrCodes(resultMap)
                            : null;
                    final List<District> districtList = getListDistrict(addrCode);
                    final List<EventType> eventTypeList = getEventType(eventTypes);

                    GenericDao.DBTransction transction = new GenericDao.DBTransction(
                            new GenericDao.DBTransctionInterface() {

                                @Override
                                public void onTransction() {
                                    districtIBaseDao.batchInsertOrUpdate(districtList,
                                            "id");
                                    eventTypeDao.batchInsertOrUpdate(eventTypeList,
                                            "eventTypeId");
                                }
                            });
                    transction.process();
                    // The version is saved only once the lists have been parsed and stored.
                    SharePrefHelper.setEventTypeVersion(context,
                            (String) resultMap.get("version"));
                    httpResponseListener.onComplete();
                } catch (ApiException e) {
                    httpResponseListener.onException(new ApiException(e
                            .getCode(), "获取配置信息数据异常!"));
                } catch (RuntimeException e) {
                    httpResponseListener.onException(new ApiException("Error",
                            "获取配置信息数据异常!"));
                }
            }
        };

        task.execute();
    }

    /**
     * If the value has the wrong type, the cast fails here and the method returns null instead of
     * throwing.
     */
    private List<Map<String, Object>> getAddrCodes(Map<String, Object> resultMap) {
        try {
            return (List<Map<String, Object>>) resultMap.get("addrCode");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts the raw maps into District objects by writing them to JSON with JsonMapper and
     * reading the text back as District[]. Null or empty input, or an IOException in either step,
     * gives an empty list. A successful result comes from Arrays.asList, so that list is
     * fixed-size.
     */
    private List<District> getListDistrict(List<Map<String, Object>> addrCodeList) {
        List<District> list = new ArrayList<District>();
        if (addrCodeList == null) {
            return list;
        }
        if (addrCodeList.size() >= 1) {
            JsonMapper objectMapper = new JsonMapper();
            try {
                String addrCodeListStr = objectMapper
                        .writeValueAsString(addrCodeList);
                if (addrCodeListStr != null || addrCodeListStr.trim() != "") {
                    list = Arrays.asList(objectMapper.readValue(
                            addrCodeListStr,
                            District[].class));
                }
            } catch (IOException e) {
            }
        }
        return list;
    }

    /**
     * Builds one EventType per map, and eventTypeId must be present and numeric. Missing text
     * fields become "", a missing "IsValid" (capital I) becomes 1 and a missing "isAuto" becomes
     * 0, so a map holding only eventTypeId "5" yields id 5, valid 1, auto 0. type is cast
     * directly, so it stays null when absent.
     */
    private List<EventType> getEventType(List<Map<String, Object>> eventTypes) {
        List<EventType> list = new ArrayList<EventType>();
        for (int i = 0; i < eventTypes.size(); i++) {
            EventType tmp = new EventType();
            Map<String, Object> map = eventTypes.get(i);
            tmp.setEventTypeid(Integer.valueOf(map.get("eventTypeId")
                    .toString()));
            tmp.setRtime(map.get("rtime") == null ? "" : map.get("rtime")
                    .toString());
            tmp.setFulfil(map.get("fulfil") == null ? "" : map.get("fulfil")
                    .toString());
            tmp.setProduct(map.get("product") == null ? "" : map
                    .get("product").toString());
            tmp.setShowName(map.get("showName") == null ? ""
                    : map.get("showName").toString());
            tmp.setAffix(map.get("affix") == null ? "" : map.get("affix")
                    .toString());
            tmp.setIsValid(Integer.valueOf(map.get("IsValid") == null ? "1"
                    : map.get("IsValid").toString()));
            tmp.setIsAuto(Integer.valueOf(map.get("isAuto") == null ? "0"
                    : map.get("isAuto").toString()));
            tmp.setType((String) map.get("type"));
            list.add(tmp);
        }
        return list;
    }

    /**
     * "errm" wins over "message", and non-empty text from either one stops the response handling
     * with an ApiException coded "Error".
     */
    protected void responseErrorHandler(Map<String, Object> map)
            throws ApiException {
        String errorMsg = "";
        if (map.get("errm") != null) {
            errorMsg = map.get("errm").toString();
        } else if (map.get("message") != null) {
            errorMsg = map.get("message").toString();
        }
        if (!StringHelper.isEmpty(errorMsg)) {
            throw new ApiException("Error", errorMsg);
        }
    }

    /**
     * Returns only event types whose product matches and whose isValid is 1.
     */
    public List<EventType> findByProductCode(String ProductCode) {
        List<EventType> list = new ArrayList<EventType>();
        return eventTypeDao.queryByCondition("product=? and isValid=1", ProductCode);
    }

    public EventType findByEventTypeID(String eventTypeID) {
        return eventTypeDao.queryByUniqueProperty(" isValid=" + 1
                + " and eventTypeId=? ", eventTypeID);
    }

    /**
     * When isService is true, returns valid types whose id is not 2 or 4; when it is false,
     * returns only valid types 2 and 4.
     */
    public List<EventType> getEventTypeAll(boolean isService) {
        if (isService) {
            return eventTypeDao
                    .queryByCondition("isValid=1 and eventTypeid not in(2,4) ");
        } else {
            return eventTypeDao
                    .queryByCondition("isValid=1 and  eventTypeid in(2,4) ");
        }
    }
    
    public List<EventType> getEventTypeAll() {
        return eventTypeDao.queryByCondition(null);
    }

    /**
     * Returns one map per valid event type with a non-empty affix, holding affix, product,
     * eventTypeId and ServiceEventCount. The count covers the owner's unfinished, non-deleted
     * events of that type whose yyyy-MM start month is not after TimeHelper.getDifferentMonth(2,
     * "yyyy-MM"). A type with no such event still appears with count 0, because the left join
     * leaves isFinish null and ifnull turns that into 1. Rows are sorted by product, then affix,
     * both descending.
     */
    public List<Map<String, Object>> findAffixServiceEvents() {
        String ada = ShellSDK.getInstance().getCurrentAda();
        String sql = "select \n"
                + "     t1.affix,\n"
                + "     t1.product,\n"
                + "     t1.eventTypeId,\n"
                + "     sum( case ifnull(t2.isFinish,1) when 0 then 1 else 0  end)   ServiceEventCount\n"
                + "   from\n"
                + "      CRM_EventType  t1\n"
                + "      left join\n"
                + "             (select t.* from \n"
                + "                (select \n"
                + "                       eventType,\n"
                + "                       isFinish\n"
                + "                 from  \n"
                + "                       CRM_Event\n"
                + "                 where\n"
                + "                       status<> -1\n"
                + "                       and isFinish=0\n"
                + "                       and ownerAda=?\n"
                + "                       and strftime('%Y-%m',startDate) <=?) t\n"
                + "               ) t2\n"
                + "      on t1.eventTypeid = t2.eventType\n" + "  where\n"
                + "      t1.affix <> ''\n"
                + "      and t1.isValid =1                  \n"
                + "  group by\n"
                + "      t1.eventTypeId,t1.affix, t1.eventTypeId\n"
                + "  order by \n" + "      t1.product  desc,t1.affix desc";

        List<Map<String, Object>> listEntity = new ArrayList<Map<String, Object>>();

        List<QueryResult> list = eventTypeDao.execQuerySQL(sql,
                ada, TimeHelper.getDifferentMonth(2, "yyyy-MM"));
        for (int i = 0; i < list.size(); i++) {
            QueryResult fr = list.get(i);
            listEntity.add(fr.getNameValueMap());
        }
        return listEntity;
    }

    /**
     * Returns the start date and the linked CRM_ServiceRegister fields for the owner's unfinished,
     * non-deleted events of one type within the months that queryType selects. The where clause
     * also requires the register row to be non-deleted, public and owned by the same ownerAda, so
     * events without a matching register by machineNum are left out. synchronized makes concurrent
     * calls on one manager run one at a time.
     */
    public synchronized List<Map<String, Object>> findServiceEventsByEventTypeID(
            final String eventType, final QueryType queryType) {
        String whereStr = "";
        String sortStr="desc";
        // Builds the month comparison as text: BeforeTimer gives "<" the current yyyy-MM and sorts
        // ascending, while the other cases give "=" a single month and sort descending. A null
        // queryType makes the switch throw.
        switch (queryType) {
        case BeforeTimer:
            sortStr=" asc ";
            whereStr = " <  '" + TimeHelper.getCurrDate("yyyy-MM") + "'";
            break;
        case CurrentMonth:
            whereStr = " = '" + TimeHelper.getCurrDate("yyyy-MM") + "'";
            break;
        case NextMonth:
            whereStr = " = '" + TimeHelper.getDifferentMonth(1, "yyyy-MM")
                    + "'";
            break;
        case AfterNextMonth:
            whereStr = " = '" + TimeHelper.getDifferentMonth(2, "yyyy-MM")
                    + "'";
            break;
        default:
            break;
        }

        String sql = "select \n"
                + "  t1.startDate,\n"
                + "  t2.cname,\n"
                + "  t2.customerTerminalId,\n"
                + "  t2.customerServerId,\n"
                + "  t2.ada\n"
                + "from \n"
                + "  CRM_Event t1 left join CRM_ServiceRegister t2 on  t1.machineNum =t2.machineNum\n"
                + "where \n" + "  t1.status<> -1\n" + "  and t1.isFinish=0\n"
                + "  and t1.ownerAda=? \n" + "  and t1.eventType=? \n"
                + "  and strftime('%Y-%m',t1.startDate) @where \n"
                + "  and t2.status<>-1\n" + "  and t2.isPubilc =1\n"
                + "  and t2.ownerAda=?\n" + "order by\n"
                + "  t1.startDate  @desc  " ;
        // The @where and @desc markers are replaced as plain text, so only these fragments are
        // inlined and the three ? stay bound parameters.
        sql=sql.replace("@where", whereStr);
        sql=sql.replace("@desc", sortStr);
        List<Map<String, Object>> listEntity = new ArrayList<Map<String, Object>>();
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Parameters bind in order: ownerAda for the event, the event type, then ownerAda again
        // for the register.
        List<QueryResult> list = eventTypeDao.execQuerySQL(sql, ada, eventType,
                ada);
        for (int i = 0; i < list.size(); i++) {
            QueryResult fr = list.get(i);
            listEntity.add(fr.getNameValueMap());
        }
        return listEntity;
    }

}
