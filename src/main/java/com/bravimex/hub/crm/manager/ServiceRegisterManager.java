/*
 * Sends service registrations to a remote service and mirrors the server's reply into the local
 * database. A save stamps local fields on a ServiceRegister, turns its annotated fields into a
 * request map by reflection, and sends it through RequestServiceTask. The reply is checked for an
 * error message, then parsed into a customer, an interaction, a service registration, events and
 * customer relations. All of these are written in one database transaction, keyed by terminalId.
 * Read methods query the local service-register table for the current ada, skipping rows whose
 * status is -1 or that are not public.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.Constants;
import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.HzPyUtil;
import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.ServiceRegister;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Component that owns the DAOs and response parsers for service registrations and the customer
 * records that come back with them.
 */
public class ServiceRegisterManager extends BaseComponent {

    /**
     * Name of the system customer category that each synced customer is linked to when it has no
     * relation of type 1 yet.
     */
    public static final String FOLLOW_UP_CUSTOMER = "待跟进顾客";

    /**
     * Taken once, when the component is built, so every DAO below is bound to the context that was
     * current at that moment.
     */
    private Context context = ShellSDK.getInstance().getCurrentContext();

    /**
     * One generic DAO per table the save response can touch; all of them are written inside the
     * same transaction in requestService.
     */
    private IBaseDao<ServiceRegister> serviceRegisterDao = DaoFactory
            .createGenericDao(context, ServiceRegister.class);
    private IBaseDao<Customer> customerDao = DaoFactory
            .createGenericDao(context, Customer.class);
    private IBaseDao<CustomerInteractive> customerInteractiveDao = DaoFactory
            .createGenericDao(context, CustomerInteractive.class);
    private IBaseDao<Event> eventDao = DaoFactory
            .createGenericDao(context, Event.class);
    private IBaseDao<CustomerRelation> customerRelationDao = DaoFactory
            .createGenericDao(context, CustomerRelation.class);
    private IBaseDao<CustomerCategory> customerCategoryDao = DaoFactory
            .createGenericDao(context, CustomerCategory.class);
    /**
     * Looked up from ComponentEngine at construction, so those components must already be
     * registered when this one is created.
     */
    private CustomerCategoryManager customerCategoryManager = ComponentEngine.getInstance().getComponent(CustomerCategoryManager.class);
    private CustomerRelationManager customerRelationManager = ComponentEngine.getInstance().getComponent(CustomerRelationManager.class);

    /**
     * Set by requestSaveServiceRegister and read by requestService when the reply arrives, so a
     * save must store its listener before the request is started.
     */
    private HttpResponseListener listener;


    /**
     * Remote service names passed to RequestServiceTask.
     */
    private static final String GET_SAVESERVICEREGISTER = "mpayment.saveRegister";
    private static final String GET_QUERYREGISTER = "mpayment.queryRegister";

    /**
     * 保存服务登记信息
     *
     * @param serviceRegister
     */
    public void requestSaveServiceRegister(ServiceRegister serviceRegister, HttpResponseListener listener) {
        // Kept in a field, not passed on, because the anonymous task in requestService reads the
        // listener only after the request returns.
        this.listener = listener;
        // These values are set before serialization because parseModelToSObject reads the object's
        // fields directly; anything set later would not be sent.
        serviceRegister.setStatus(1);
        serviceRegister.setIsPubilc(1);
        serviceRegister.setRegisterChannel(3);                  //[服务登记，渠道值:3]
        serviceRegister.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
        serviceRegister.setTerminalCreateDate(new Date());
        // A fresh UUID on each call gives every save a new terminalId, which is the key the reply
        // is later upserted on.
        serviceRegister.setTerminalId(Utils.getUUID());
        requestService(GET_SAVESERVICEREGISTER, getSaveServiceRegisterMap(serviceRegister));

    }


    /**
     * 查询服务登记信息
     *
     * @param listener
     */
    public void requestQueryServiceRegister(final HttpResponseListener listener) {
        // The request carries the last sync time from shared preferences, so the server can limit
        // its answer to data since that point.
        Map<String, Object> param = new HashMap<>();
        param.put("MD5Key", "");
        param.put("ada", ShellSDK.getInstance().getCurrentAda());
        param.put("appCode", "1001");
        param.put("currentTime", System.currentTimeMillis());
        param.put("lastSyncTime", SharePrefHelper.getServiceRegisterDataLastSysncTime(context));
        param.put("languages", "cn");
        new RequestServiceTask(GET_QUERYREGISTER, param) {

            @Override
            protected void onPostExecute(Map<String, Object> map) {
                try {
                    //错误处理
                    responseErrorHandler(map);
                    // A missing lastSyncTime in the reply is read as 0; for example "12345"
                    // becomes 12345L and an absent key becomes 0L.
                    Object obj = map.get("lastSyncTime");
                    Long lastSyncTimeValue = Long.valueOf(obj == null ? "0" : map.get("lastSyncTime").toString());
                    // The list sits under the key "ServiceRegisteArray"; getListServiceRegister
                    // returns null when the key is absent.
                    List<Map<String, Object>> serviceRegisterListData = (List<Map<String, Object>>) map.get("ServiceRegisteArray");
                    // 服务登记
                    List<ServiceRegister> serviceRegisters = getListServiceRegister(serviceRegisterListData);

                    new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
                        @Override
                        public void onTransction() {
                        }
                    }).process();

                } catch (ApiException e) {
                    // Only ApiException, thrown by responseErrorHandler, reaches the listener;
                    // parse errors from missing keys or bad numbers are not caught here.
                    listener.onException(e);
                }
            }
        }.execute();

    }

    /**
     * @param service    服务名称
     * @param parameters 服务输入参数
     */
    private void requestService(String service, Map<String, Object> parameters) {

        // The reply is handled in onPostExecute. Every section is parsed before any database
        // write, so a parse failure leaves the tables untouched.
        new RequestServiceTask(service, parameters) {

            @Override
            protected void onPostExecute(Map<String, Object> map) {
                try {
                    //错误处理
                    responseErrorHandler(map);
                    //顾客信息
                    Map<String, Object> customerData = (Map<String, Object>) map.get("customer");
                    // Each section is optional: the parsers return null for an absent key and the
                    // transaction then skips that table.
                    final Customer customer = getCusomer(customerData);

                    //最新一次关怀时间信息
                    Map<String, Object> customerInteractiveData = (Map<String, Object>) map.get("customerInteractive");
                    final CustomerInteractive customerInteractive = getCustomerInteractive(customerInteractiveData);

                    // 服务登记
                    Map<String, Object> serviceRegisterData = (Map<String, Object>) map.get("serviceRegister");
                    final ServiceRegister serviceRegister = getServiceRegiste(serviceRegisterData);

                    // 事件
                    List<Map<String, Object>> eventListData = (List<Map<String, Object>>) map.get("eventArray");
                    final List<Event> eventList = getListEvent(eventListData);

                    // 顾客关系
                    List<Map<String, Object>> customerRelationListData = (List<Map<String, Object>>) map.get("customerRelationArray");
                    final List<CustomerRelation> customerRelationList = getListCustomerRelation(customerRelationListData);

                    new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
                        @Override
                        public void onTransction() {
                            // The category link is created before the customer upsert and inside
                            // the same transaction, so the customer and its follow-up relation are
                            // stored together.
                            if (customer != null) {
                                insertCustomerCategory(customer.getTerminalId());
                                // insertOrUpdate matches on terminalId, so a record already stored
                                // with the same terminalId is updated rather than duplicated.
                                customerDao.insertOrUpdate(customer, "terminalId");
                            }
                            if (customerInteractive != null) {
                                customerInteractiveDao.insertOrUpdate(customerInteractive, "terminalId");
                            }
                            if (serviceRegister != null) {
                                serviceRegisterDao.insertOrUpdate(serviceRegister, "terminalId");
                            }
                            if (eventList != null) {
                                // Lists are upserted in one batch, each element matched on
                                // terminalId like the single records above.
                                eventDao.batchInsertOrUpdate(eventList, "terminalId");
                            }
                            if (customerRelationList != null) {
                                customerRelationDao.batchInsertOrUpdate(customerRelationList, "terminalId");
                            }


                        }
                    }

                    ).

                            process();

                    // onComplete runs only after process() returns, so the listener sees the data
                    // already stored.
                    listener.

                            onComplete();

                } catch (ApiException e) {
                    // Reached when the reply holds errm or message; nothing is written in that
                    // case because the error check runs first.
                    listener.onException(e);
                }
            }
        }.

                execute();

    }

    /**
     * 如果本地数据库不存在这个标志，创建关系
     *
     * @param customerTerminalId
     */
    private void insertCustomerCategory(String customerTerminalId) {
        // Links a customer to the follow-up system category unless it already has any relation of
        // type 1.
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        //查询本地数据库，是否存在关联关系
        List<String> obj = new ArrayList<String>();
        obj.add(customerTerminalId);
        // Any existing relation of type "1" for this customer stops the method, so repeated syncs
        // of the same customer add no second link.
        if (customerRelationManager.findRelateByObj(obj, "1").size() > 0) {
            // 已有关联，不需要再次插入
            return;
        }

        // The category is created only when getSystemCategory finds none; later calls reuse it
        // through that lookup.
        CustomerCategory customerCategory = customerCategoryManager.getSystemCategory(FOLLOW_UP_CUSTOMER);
        if (customerCategory == null) {
            customerCategory = new CustomerCategory();
            customerCategory.setIsSystem(1);
            customerCategory.setIsUpdate(0);
            customerCategory.setName(FOLLOW_UP_CUSTOMER);
            customerCategory.setOwnerAda(currentAda);
            customerCategory.setStatus(1);
            customerCategory.setTerminalCreateDate(new Date());
            customerCategory.setTerminalId(Utils.getUUID());
            // Inserted with a new UUID and isUpdate 0, and as a system category so that
            // getSystemCategory can find it next time.
            customerCategoryDao.insert(customerCategory);
        }

        CustomerRelation customerRelation = new CustomerRelation();
        customerRelation.setIsUpdate(0);
        customerRelation.setOwnerAda(currentAda);
        customerRelation.setObjTerminalId(customerTerminalId);
        // The relation points from the customer's terminalId to the category's terminalId, using
        // relation type 1, which is the type checked above.
        customerRelation.setRelateObjTerminalId(customerCategory.getTerminalId());
        customerRelation.setRelationType(1);
        customerRelation.setStatus(1);
        customerRelation.setTerminalCreateDate(new Date());
        customerRelation.setTerminalId(Utils.getUUID());


        customerRelationDao.insert(customerRelation);
    }

    /**
     * 获取Customer信息
     *
     * @param hashMap 服务端返回的数据
     * @return 解析完成的对象
     */
    private Customer getCusomer(Map<String, Object> hashMap) {
        // Returns null for an absent section. Otherwise every key read with toString must be
        // present, or a NullPointerException is thrown.
        if (hashMap == null) {
            return null;
        }

        String ada = ShellSDK.getInstance().getCurrentAda();
        Customer customer = new Customer();
        customer.setTerminalId(hashMap.get("terminalId").toString());
        customer.setServerId(hashMap.get("serverId").toString());
        customer.setOwnerAda(hashMap.get("ownerAda").toString());
        customer.setStatus(Integer.valueOf(hashMap.get("status").toString()));
        customer.setName(hashMap.get("name").toString());
        //保存图片到本地，并写入本地地址到数据库字段
        if (customer.getStatus() == 1) {
            String pic = hashMap.get("pic").toString();
            if (!StringHelper.isEmpty(pic)) {
                customer.setPic(FileHelper.saveBase64File(pic, ada, "customer"));
            }
        }
        customer.setPhoneNum(hashMap.get("phoneNum").toString());
        customer.setAda(hashMap.get("ada").toString());

        //根据姓名拼音设置索引，非字母时用"#"
        String indexs = HzPyUtil.toPinYin(customer.getName());
        if (Constants.ZM.contains(indexs)) {
            customer.setIndexs(indexs);
        } else {
            customer.setIndexs("#");
        }
        // Dates arrive as millisecond numbers and are parsed from their string form before
        // conversion, so a value such as 1.0E12 would fail Long.valueOf.
        customer.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("terminalCreateDate").toString())));
        customer.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("serverCreateDate").toString())));

        // isUpdate is fixed at 1 on every record parsed from the server, for customers,
        // interactions, events and relations alike.
        customer.setIsUpdate(1);


        return customer;
    }

    /**
     * 获取最新一次客户关怀的信息
     *
     * @param hashMap
     * @return
     */
    private CustomerInteractive getCustomerInteractive(Map<String, Object> hashMap) {
        // Builds the customer's most recent care record from the reply; all keys here are
        // required, and careDate is read as milliseconds.
        if (hashMap == null) {
            return null;
        }
        CustomerInteractive customerInteractive = new CustomerInteractive();
        customerInteractive.setTerminalId(hashMap.get("terminalId").toString());
        customerInteractive.setServerId(hashMap.get("serverId").toString());
        customerInteractive.setStatus(Integer.valueOf(hashMap.get("status").toString()));
        customerInteractive.setOwnerAda(hashMap.get("ownerAda").toString());
        customerInteractive.setCareDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("careDate").toString())));
        customerInteractive.setType(Integer.valueOf(hashMap.get("type").toString()));
        customerInteractive.setCustomerServerId(hashMap.get("customerServerId").toString());
        customerInteractive.setCustomerTerminalId(hashMap.get("customerTerminalId").toString());
        customerInteractive.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("terminalCreateDate").toString())));
        customerInteractive.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("serverCreateDate").toString())));
        customerInteractive.setIsUpdate(1);
        return customerInteractive;
    }

    /**
     * 服务器信息转换List
     *
     * @param serviceRegisterListData
     * @return
     */
    private List<ServiceRegister> getListServiceRegister(List<Map<String, Object>> serviceRegisterListData) {
        // Converts each element with getServiceRegiste; a null element gives a null entry in the
        // result, not a skip.
        if (serviceRegisterListData == null) {
            return null;
        }
        List<ServiceRegister> result = new ArrayList<ServiceRegister>();
        for (int i = 0; i < serviceRegisterListData.size(); i++) {
            Map<String, Object> serviceRegisterData = serviceRegisterListData.get(i);
            ServiceRegister serviceRegister = getServiceRegiste(serviceRegisterData);
            result.add(serviceRegister);
        }
        return result;
    }

    /**
     * 服务器返回数据转换成ServiceRegister
     *
     * @param hashMap
     * @return
     */
    private ServiceRegister getServiceRegiste(Map<String, Object> hashMap) {
        // Optional text fields fall back to "" when absent; serverId, ownerAda, status, the dates,
        // addr, mobileNum, machineNum, registerChannel, installDate, ada, productCode, the
        // customer ids and isPubilc must be present.
        if (hashMap == null) {
            return null;
        }
        ServiceRegister serviceRegister = new ServiceRegister();
        serviceRegister.setTerminalId(hashMap.get("terminalId") == null ? "" : hashMap.get("terminalId").toString());
        serviceRegister.setServerId(hashMap.get("serverId").toString());
        serviceRegister.setOwnerAda(hashMap.get("ownerAda").toString());
        serviceRegister.setStatus(Integer.valueOf(hashMap.get("status").toString()));
        serviceRegister.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("terminalCreateDate").toString())));
        serviceRegister.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("serverCreateDate").toString())));
        serviceRegister.setcName(hashMap.get("cname") == null ? "" : hashMap.get("cname").toString());
        serviceRegister.seteName(hashMap.get("ename") == null ? "" : hashMap.get("ename").toString());
        serviceRegister.setProvCode(hashMap.get("provCode") == null ? "" : hashMap.get("provCode").toString());
        serviceRegister.setCityCode(hashMap.get("cityCode") == null ? "" : hashMap.get("cityCode").toString());
        serviceRegister.setTownCode(hashMap.get("townCode") == null ? "" : hashMap.get("townCode").toString());
        serviceRegister.setProvName(hashMap.get("provName") == null ? "" : hashMap.get("provName").toString());
        serviceRegister.setCityName(hashMap.get("cityName") == null ? "" : hashMap.get("cityName").toString());
        serviceRegister.setTownName(hashMap.get("townName") == null ? "" : hashMap.get("townName").toString());
        serviceRegister.setAddr(hashMap.get("addr").toString());
        serviceRegister.setMobileNum(hashMap.get("mobileNum").toString());
        serviceRegister.setPhoneNum(hashMap.get("phoneNum") == null ? "" : hashMap.get("phoneNum").toString());
        serviceRegister.setEmail(hashMap.get("email") == null ? "" : hashMap.get("email").toString());
        serviceRegister.setMachineNum(hashMap.get("machineNum").toString());
        serviceRegister.setRegisterChannel(Integer.valueOf(hashMap.get("registerChannel").toString()));
        serviceRegister.setInstallDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("installDate").toString())));
        serviceRegister.setAda(hashMap.get("ada").toString());
        serviceRegister.setProductCode(hashMap.get("productCode").toString());
        serviceRegister.setCustomerServerId(hashMap.get("customerServerId").toString());
        serviceRegister.setCustomerTerminalId(hashMap.get("customerTerminalId").toString());
        // The reply key keeps the spelling "isPubilc", matching the model setter.
        serviceRegister.setIsPubilc(Integer.valueOf(hashMap.get("isPubilc").toString()));

        return serviceRegister;
    }

    /**
     * 数据容器转换List事件
     *
     * @param eventListData
     * @return
     */
    private List<Event> getListEvent(List<Map<String, Object>> eventListData) {
        // Builds one Event per map in the given order; absent memo becomes "", and every other key
        // is required.
        if (eventListData == null) {
            return null;
        }
        List<Event> result = new ArrayList<Event>();
        for (int i = 0; i < eventListData.size(); i++) {
            Map<String, Object> hashMap = eventListData.get(i);
            // 1、事件登录
            Event event = new Event();
            event.setTerminalId(hashMap.get("terminalId").toString());
            event.setServerId(hashMap.get("serverId").toString());
            event.setStatus(Integer.parseInt(hashMap.get("status").toString()));
            event.setOwnerAda(hashMap.get("ownerAda").toString());
            // The server key is "finish" while the model field is isFinish; status and finish go
            // through Integer.parseInt, the other numbers through Integer.valueOf.
            event.setIsFinish(Integer.parseInt(hashMap.get("finish").toString()));
            event.setContent(hashMap.get("content").toString());
            event.setStartDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("startDate").toString())));
            event.setRemindTime(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("remindTime").toString())));
            event.setRepeat(Integer.valueOf(hashMap.get("repeat").toString()));
            event.setAhead(Integer.valueOf(hashMap.get("ahead").toString()));
            event.setMemo(hashMap.get("memo") == null ? "" : hashMap.get("memo").toString());
            // eventType is cast, not parsed, so it must already be an Integer object in the map; a
            // String or Long there throws ClassCastException.
            event.setEventType((Integer) hashMap.get("eventType"));
            event.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("terminalCreateDate").toString())));
            event.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("serverCreateDate").toString())));
            event.setIsSystem(Integer.valueOf(hashMap.get("isSystem").toString()));
            event.setMachineNum(hashMap.get("machineNum").toString());
            //固定为1
            event.setIsUpdate(1);
            result.add(event);
        }
        return result;
    }


    /**
     * 数据容器转换List顾客关系
     *
     * @param eventListData
     * @return
     */
    private List<CustomerRelation> getListCustomerRelation(List<Map<String, Object>> eventListData) {
        // Reads each relation map in order; every key is required.
        if (eventListData == null) {
            return null;
        }
        List<CustomerRelation> result = new ArrayList<CustomerRelation>();
        for (int i = 0; i < eventListData.size(); i++) {
            Map<String, Object> hashMap = eventListData.get(i);
            // 1、顾客关系
            CustomerRelation customerRelation = new CustomerRelation();
            customerRelation.setTerminalId(hashMap.get("terminalId").toString());
            customerRelation.setServerId(hashMap.get("serverId").toString());
            customerRelation.setStatus(Integer.valueOf(hashMap.get("status").toString()));
            customerRelation.setOwnerAda(hashMap.get("ownerAda").toString());
            customerRelation.setObjServerId(hashMap.get("objServerId").toString());
            customerRelation.setObjTerminalId(hashMap.get("objTerminalId").toString());
            // Server keys use the prefix "relationObj" while the model setters use "relateObj";
            // both ids of the related object are copied across.
            customerRelation.setRelateObjServerId(hashMap.get("relationObjServerId").toString());
            customerRelation.setRelateObjTerminalId(hashMap.get("relationObjTerminalId").toString());
            customerRelation.setRelationType(Integer.valueOf(hashMap.get("relationType").toString()));
            customerRelation.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("terminalCreateDate").toString())));
            customerRelation.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(hashMap.get("serverCreateDate").toString())));
            customerRelation.setIsUpdate(1);
            result.add(customerRelation);
        }
        return result;
    }


    /**
     * errm takes priority whenever its key is non-null; message is consulted only when errm is
     * absent. For example, errm missing and message "timeout" throws ApiException("Error",
     * "timeout").
     */
    protected void responseErrorHandler(Map<String, Object> response) throws ApiException {
        String errm = "";
        if (response.get("errm") != null) {
            errm = response.get("errm").toString();
        } else if (response.get("message") != null) {
            errm = response.get("message").toString();
        }
        if (!StringHelper.isEmpty(errm)) {
            throw new ApiException("Error", errm);
        }
    }


    /**
     * Callback for a save. onComplete follows a successful write, and onException receives the
     * server's error message.
     */
    public interface HttpResponseListener {
        public void onComplete();

        public void onException(ApiException e);
    }


    /**
     * 将服务登记请求处理转换成CRM表数据
     *
     * @return
     */
    private Map<String, Object> getSaveServiceRegisterMap(ServiceRegister serviceRegister) {
        //客户请求数据
        Map<String, Object> param = new HashMap();

        // Same fixed header values as the query request; unlike the query, no ada or lastSyncTime
        // is sent here.
        param.put("MD5Key", "");
        param.put("appCode", "1001");
        param.put("currentTime", System.currentTimeMillis());
        param.put("languages", "cn");
        //服务登记信息
        param.put("serviceRegister", parseModelToSObject(serviceRegister));

        return param;
    }


    /**
     * generate remote object from local model
     *
     * @param modleObject
     * @return
     */
    protected Map<String, Object> parseModelToSObject(Object modleObject) {
        // Only fields declared on the object's own class are read, so fields inherited from a
        // superclass are not sent.
        HashMap<String, Object> hashMap = new HashMap<>();
        Field[] fields = modleObject.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                // Fields without RemoteObject.Property are read but left out; the annotation's
                // name becomes the key in the map.
                RemoteObject.Property property = field.getAnnotation(RemoteObject.Property.class);
                field.setAccessible(true);
                Object value = field.get(modleObject);
                if (property != null) {
                    String name = property.name();
                    // Dates are sent as epoch milliseconds, such as a Date at 1000 ms becoming
                    // 1000L; null values of other types become "".
                    if (value instanceof java.util.Date) {
                        hashMap.put(name, ((Date) value).getTime());
                    } else {
                        String strValue = value != null ? String.valueOf(value) : "";
                        // For picture fields the stored value is treated as a local path and
                        // replaced by the Base64 content of that file.
                        if (property.isPicPath()) {
                            hashMap.put(name, FileHelper.getBase64StringByUri(strValue));
                        } else {
                            hashMap.put(name, strValue);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * 根据产品代码查询服务登记列表
     *
     * @param productCode
     * @return
     */

    public List<ServiceRegister> findByProductCode(String productCode) {
        List<ServiceRegister> results = new ArrayList<ServiceRegister>();
        String ada = ShellSDK.getInstance().getCurrentAda();

        // Filters on the current ada and product code, non-deleted status and isPubilc 1; no sort
        // order is given, so the DAO's default order applies.
        return serviceRegisterDao.queryByCondition("ownerAda=? and productCode=? and status<>-1  and  isPubilc=1 ", ada, productCode);
    }

    /**
     * 根据顾客查询产品
     *
     * @param customerTerminalId
     * @return
     */
    public List<ServiceRegister> findProductsByCustomer(String customerTerminalId, String productCode) {
        List<ServiceRegister> results = new ArrayList<ServiceRegister>();

        String ada = ShellSDK.getInstance().getCurrentAda();
        // @Where is a placeholder filled in below, so one template serves queries with and without
        // a product code.
        String condition = " ownerAda=? and  customerTerminalId= ? and status<>-1  and  isPubilc=1  @Where";
        String[] arg;

        // Example: productCode "A1 " adds " and productCode=?" with the argument "A1"; an empty
        // code removes the placeholder and only ada and the customer id are bound.
        if (StringHelper.isEmpty(productCode)) {
            condition = condition.replace("@Where", "");
            arg = new String[]{ada, customerTerminalId};
        } else {
            condition = condition.replace("@Where", " and  productCode=?");
            arg = new String[]{ada, customerTerminalId, productCode.trim()};
        }

        // Sorted by serverCreateDate descending, so the newest registration comes first.
        return serviceRegisterDao.queryByCondition(null, condition, " serverCreateDate desc  ", arg);
    }


    /**
     * 根据顾客查询产品
     *
     * @param customerTerminalId 顾客 terminalId
     * @return 顾客的最新（serverCreateDate）型号
     */
    public String getNewCustomerCName(String customerTerminalId) {
        List<ServiceRegister> results = new ArrayList<ServiceRegister>();
        String ada = ShellSDK.getInstance().getCurrentAda();

        String[] arg = {ada, customerTerminalId};
        String queryCondition = " ownerAda=? and  customerTerminalId= ? and status<>-1 and  isPubilc=1 ";
        // Same filter as findProductsByCustomer without a product code, newest first by
        // serverCreateDate.
        List<ServiceRegister> serviceRegisters = serviceRegisterDao.queryByCondition(null, queryCondition, "  serverCreateDate desc ", arg);
        String cName = "";

        // Takes cName from the newest row; with no matching rows the result is "", never null.
        if (serviceRegisters.size() > 0) {
            cName = serviceRegisters.get(0).getcName();
        }
        return cName;
    }


    /**
     * 根据机器编码查询
     *
     * @param machineNum
     * @return
     */
    public ServiceRegister getServiceRegisterByMachineNum(String machineNum) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        String queryCondition = " ownerAda=? and  machineNum= ? and status<>-1 and  isPubilc=1 ";
        String[] arg = {ada, machineNum};
        // queryByUniqueProperty returns a single record for the machine number within the current
        // ada's public, non-deleted rows.
        return serviceRegisterDao.queryByUniqueProperty(queryCondition, arg);
    }
}
