/*
 * Manages calendar events and customer reminders stored in local database tables, and makes one
 * call to a remote service. requesetFulfilEvent sends an event through RequestServiceTask. In the
 * callback it checks the reply for error text, turns the returned event and customer-relation
 * arrays into models, and upserts them in one DBTransction before it notifies the
 * HttpResponseListener. The query methods read Event, CustomerRelation, Customer and FieldContent
 * rows through DAOs built once per instance, and most of them filter on the current user's
 * ownerAda and skip rows with status -1. Reminder lookups match stored field dates on day and
 * month, and service-event lookups run raw SQL joins that return each row as a column-name map.
 */
package com.bravimex.hub.crm.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.QueryResult;
import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state beyond its context and DAOs; every query method reads the current ADA
 * from ShellSDK at call time, so results follow whichever user is active when the call is made.
 */
public class EventManager extends BaseComponent {
    /**
     * The context is captured once, when the instance is built. It is used both to build the DAOs
     * below and to load the reminder strings in getCustomerByDateAndType.
     */
    private Context context = ShellSDK.getInstance().getCurrentContext();
    /**
     * The DAOs are created during field initialisation, so constructing an EventManager needs
     * ShellSDK to already supply a current context.
     */
    private IBaseDao<Event> eventDao = DaoFactory.createGenericDao(context,Event.class);
    private IBaseDao<CustomerRelation> relationDao = DaoFactory.createGenericDao(context,CustomerRelation.class);
    private IBaseDao<Customer> customerDao = DaoFactory.createGenericDao(context,Customer.class);
    private IBaseDao<FieldContent> fieldContentDao = DaoFactory.createGenericDao(context,FieldContent.class);
    /**
     * Service name handed to RequestServiceTask in requesetFulfilEvent.
     */
    private static final String FULFIL_EVENT = "mpayment.fulfilEvent";
    /**
     * These are type keys passed to getCustomerByDateAndType, where equals compares them to choose
     * the reminder text. The shown code does not display them.
     */
    private static final String BIRTHDAY = "birthday";//生日
    private static final String ANNIVERSARY = "anniversary ";//周年庆
    private static final String DUE_DATE = "due date";//截止日期

    /**
     * Sends the event to the remote service and mirrors the reply into local tables. The listener
     * is called from onPostExecute, and only an ApiException reaches onException.
     */
    public void requesetFulfilEvent(Event event,final HttpResponseListener responseListener) {
        Map<String, Object> requestParam = new HashMap<String, Object>();
        // The request carries the send time in epoch milliseconds, together with fixed language
        // and system-code values and an empty MD5Key.
        requestParam.put("currentTime", System.currentTimeMillis());
        requestParam.put("languages", "cn");//必填 语言
        requestParam.put("appCode", "1001");//必填 系统编码
        requestParam.put("MD5Key", "");//传值 “”
        // parseModelToSObject flattens the event to its annotated remote property names, so only
        // fields marked with RemoteObject.Property are sent.
        requestParam.put("event", this.parseModelToSObject(event));

        new RequestServiceTask(FULFIL_EVENT, requestParam) {

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                try {
                    // Throws before any parsing when the reply holds error text, so nothing is
                    // written locally and the listener gets onException instead of onComplete.
                    responseErrorHandler(result);
                    // Both arrays are read by key; the catch below takes only ApiException, so any
                    // other exception raised while parsing them propagates out of onPostExecute.
                    List<Map<String, Object>> listParam = (List<Map<String, Object>>)result.get("eventArray");
                    List<Map<String, Object>> customerRelation = (List<Map<String, Object>>)result.get("customerRelationArray");
                    final List<Event> eventList = getListEvent(listParam);
                    final List<CustomerRelation> customerRelationList = getListCustomerRelation(customerRelation);

                    // Events and relations are written inside one DBTransction, so both batch
                    // upserts run through a single process() call.
                    new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
                        @Override
                        public void onTransction() {
                            //执行修改本地
                            eventDao.batchInsertOrUpdate(eventList,"terminalId");
                            // Both batches use terminalId as the match column, so a row that is
                            // already stored with the same terminalId is targeted by the update
                            // instead of being added again.
                            relationDao.batchInsertOrUpdate(customerRelationList,"terminalId");
                        }
                    }).process();


                    // 通知上层界面
                    responseListener.onComplete();
                } catch (ApiException e) {
                    responseListener.onException(e);
                }
            }
        }.execute();
    }
    /**
     * 处理响应结果
     * @param result
     * @throws ApiException
     */
    protected void responseErrorHandler(Map<String,Object> result) throws ApiException{

        // errm takes precedence over message, and the method returns normally when both are absent
        // or empty. For example, a result with no errm and a message of "timeout" throws an
        // ApiException carrying "timeout".
        String errorMsg = "";
        if(result.get("errm")!=null){
            errorMsg = result.get("errm").toString();
        }else if(result.get("message")!=null){
            errorMsg = result.get("message").toString();
        }
        if(!StringHelper.isEmpty(errorMsg)){
            throw new ApiException("Error", errorMsg);
        }

    }
    /**
     * Reflects over the fields declared on the object's own runtime class (getDeclaredFields
     * leaves out inherited fields). It keeps only those annotated with RemoteObject.Property,
     * keyed by the annotation's name.
     */
    protected Map<String, Object> parseModelToSObject(Object object){
        Map<String, Object> result = new HashMap<String, Object>();
        Field[] fields = object.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                RemoteObject.Property property = field.getAnnotation(RemoteObject.Property.class);
                // setAccessible lets private model fields be read; it runs before the annotation
                // check, so every declared field is read even when it is not mapped.
                field.setAccessible(true);
                Object value =  field.get(object);
                if(property!=null){
                    String fieldName = property.name();
                    // Dates become epoch milliseconds, nulls become empty strings, and every other
                    // value becomes its String.valueOf text, so each map value is either a Long or
                    // a String.
                    if(value instanceof Date){
                        result.put(fieldName, ((Date)value).getTime());
                    }else{
                        result.put(fieldName, value==null? "" : String.valueOf(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // An IllegalAccessException ends the loop early, and the partly filled map is still
            // returned to the caller.
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Converts each response map into an Event. Every key except memo must be present, because
     * calling toString on a missing value throws a NullPointerException.
     */
    private List<Event> getListEvent(List<Map<String, Object>> listParam){
        List<Event> list = new ArrayList<Event>();

        for (int i = 0; i < listParam.size(); i++) {
            Map<String, Object> map = listParam.get(i);
            Event event = new Event();
            event.setTerminalId(map.get("terminalId").toString());
            event.setServerId(map.get("serverId").toString());
            // Numeric values are parsed from their string form, so the reply may carry them either
            // as numbers or as numeric strings.
            event.setStatus(Integer.parseInt(map.get("status").toString()));
            event.setOwnerAda(map.get("ownerAda").toString());
            // The response key finish fills the isFinish property.
            event.setIsFinish(Integer.parseInt(map.get("finish").toString()));
            event.setContent(map.get("content").toString());
            // Date values arrive as millisecond counts and are turned into Date objects through
            // TimeHelper.millisecondsToDate.
            event.setStartDate(TimeHelper.millisecondsToDate(Long.valueOf(map.get("startDate").toString())));
            event.setRemindTime(TimeHelper.millisecondsToDate(Long.valueOf(map.get("remindTime").toString())));
            event.setRepeat(Integer.valueOf(map.get("repeat").toString()));
            event.setAhead(Integer.valueOf(map.get("ahead").toString()));
            event.setMemo(map.get("memo") == null ? "" : map.get("memo").toString());
            // Unlike its neighbours, eventType is cast directly, so it must arrive as an Integer
            // object rather than a numeric string.
            event.setEventType((Integer)map.get("eventType"));
            event.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(map.get("terminalCreateDate").toString())));
            event.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(map.get("serverCreateDate").toString())));
            event.setIsSystem(Integer.valueOf(map.get("isSystem").toString()));
            event.setMachineNum(map.get("machineNum").toString());
            // Records that come from the server are stored with isUpdate 1, while the local edits
            // in update(Event, List) write 0.
            event.setIsUpdate(1);
            list.add(event);
        }
        return list;
    }
    /**
     * Performs the same conversion for relation rows. The response keys relationObjServerId and
     * relationObjTerminalId fill the relateObj properties.
     */
    private List<CustomerRelation> getListCustomerRelation(List<Map<String,Object>> customerRelationParam){
        List<CustomerRelation> list = new ArrayList<CustomerRelation>();

        for (int i = 0; i < customerRelationParam.size(); i++) {
            Map<String, Object> map = customerRelationParam.get(i);
            CustomerRelation customerRelation = new CustomerRelation();
            customerRelation.setTerminalId(map.get("terminalId").toString());
            customerRelation.setServerId(map.get("serverId").toString());
            customerRelation.setStatus(Integer.valueOf(map.get("status").toString()));
            customerRelation.setOwnerAda(map.get("ownerAda").toString());
            customerRelation.setObjServerId(map.get("objServerId").toString());
            customerRelation.setObjTerminalId(map.get("objTerminalId").toString());
            customerRelation.setRelateObjServerId(map.get("relationObjServerId").toString());
            customerRelation.setRelateObjTerminalId(map.get("relationObjTerminalId").toString());
            customerRelation.setRelationType(Integer.valueOf(map.get("relationType").toString()));
            customerRelation.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(map.get("terminalCreateDate").toString())));
            customerRelation.setServerCreateDate(TimeHelper.millisecondsToDate(Long.valueOf(map.get("serverCreateDate").toString())));
            
            // As with events, relations from the server are stored with isUpdate 1.
            customerRelation.setIsUpdate(1);
            list.add(customerRelation);
        }
        return list;
    }

    /**
     * Inserts the event as given and returns the same instance. It sets no ownerAda, terminalId or
     * isUpdate value itself, so callers must fill those beforehand.
     */
    public Event create(Event event){
        eventDao.insert(event);
        return event;
    }

    /**
     * Loads the date field contents that drive reminders, in index order 603, then 604, then 718,
     * all with fieldType 8 for the current ownerAda. Passing the result to
     * findTodayImportantRemind(Date, List) lets several dates be tested without querying again.
     */
    public List<FieldContent> getFieldContentsToImportantRemind(){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        List<FieldContent> result = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"603","8",currentAda});
        result.addAll(fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"604","8",currentAda}));
        result.addAll(fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"718","8",currentAda}));
        return result;
    }

    /**
     * Each field content is checked against the reminder type of its index (603 birthday, 604
     * anniversary, 718 due date), and a match adds its customer to the list.
     */
    public List<Customer> findTodayImportantRemind(Date date,List<FieldContent> fieldContentList){
        List<Customer> list = new ArrayList<Customer>();
        for(FieldContent fieldContent : fieldContentList){
            // Any index other than 603 or 604 is treated as the due-date type, so every entry in
            // the list is checked as one of the three types.
            String type = fieldContent.getIndexs() == 603 ? BIRTHDAY : fieldContent.getIndexs() == 604 ? ANNIVERSARY : DUE_DATE;
            Customer customer = getCustomerByDateAndType(date,type,fieldContent);
            if(customer !=null) list.add(customer);
        }
        return list;
    }
    /**
     * 根据日期查找当天的重要提醒（包括客户的生日和周年庆和企业客户的截止日期）
     * @param date
     * @return
     */
    public List<Customer> findTodayImportantRemind(Date date){
        // Gives the same result as getFieldContentsToImportantRemind followed by the list
        // overload, but queries fresh on each call. Customers are grouped by type in the order
        // 603, 604, 718.
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        List<Customer> list = new ArrayList<Customer>();
        List<FieldContent> birthdayList = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"603","8",currentAda});
        for(FieldContent fieldContent : birthdayList){
            Customer customer = getCustomerByDateAndType(date,BIRTHDAY,fieldContent);
            if(customer !=null) list.add(customer);
        }
        List<FieldContent> anniversaryList = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"604","8",currentAda});
        for(FieldContent fieldContent : anniversaryList){
            Customer customer = getCustomerByDateAndType(date,ANNIVERSARY,fieldContent);
            if(customer !=null) list.add(customer);
        }

        List<FieldContent> dueDateList = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"718","8",currentAda});
        for(FieldContent fieldContent : dueDateList){
            Customer customer = getCustomerByDateAndType(date,DUE_DATE,fieldContent);
            if(customer !=null) list.add(customer);
        }
        return list;
    }

    /**
     * 根据日期查找未来一周客户重要提醒（包括客户的生日和周年庆和企业客户的截止日期）
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public List<Customer> findImportantRemindDate(Date date){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        List<Customer> list = new ArrayList<Customer>();

        // Only fields whose day and month equal the date seven days ahead match, and the days in
        // between are not checked by this call. For example, a date on the 3rd of a month checks
        // the 10th.
        Date date7 = TimeHelper.getDateByOffset(date, 7);//+7天

        List<FieldContent> birthdayList = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"603","8",currentAda});
        for(FieldContent fieldContent : birthdayList){
            Customer customer = getCustomerByDateAndType(date7,BIRTHDAY,fieldContent);
            if(customer !=null) list.add(customer);
        }
        List<FieldContent> anniversaryList = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"604","8",currentAda});
        for(FieldContent fieldContent : anniversaryList){
            Customer customer = getCustomerByDateAndType(date7,ANNIVERSARY,fieldContent);
            if(customer !=null) list.add(customer);
        }

        List<FieldContent> dueDateList = fieldContentDao.queryByCondition("indexs = ? and fieldType = ? and ownerAda = ? and status <> -1",new String[]{"718","8",currentAda});
        for(FieldContent fieldContent : dueDateList){
            Customer customer = getCustomerByDateAndType(date7,DUE_DATE,fieldContent);
            if(customer !=null) list.add(customer);
        }
        return list;
    }
    /**
     * Matches on day of month and month only, so birthdays and anniversaries recur every year. The
     * deprecated java.util.Date getters count months from 0 and years from 1900, and those offsets
     * cancel out in the comparisons and the subtraction below.
     */
    private Customer getCustomerByDateAndType(Date date,String type,FieldContent fieldContent) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        String customerTerminalId = fieldContent.getCustomerTerminalId();
        // The stored field text must convert to a non-null Date here, because its getters are
        // called at once.
        Date dateCom = TimeHelper.changeToDateStr(fieldContent.getFieldContent());
        if(dateCom.getDate() == date.getDate() && dateCom.getMonth() == date.getMonth()){ //日月相同
            // The customer is looked up by the field content's customer terminalId, under the
            // current ownerAda and excluding status -1.
            Customer customer = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", customerTerminalId, currentAda);
            if(type.equals(BIRTHDAY)){
                // The remind text is the age followed by a string resource. For example, a field
                // date 30 years before the checked date gives 30 followed by the birthDay text.
                customer.setRemindContext(date.getYear()-dateCom.getYear() + context.getString(R.string.birthDay));
            }else if(type.equals(ANNIVERSARY)){
                customer.setRemindContext(context.getString(R.string.anniversary));
            }else if(type.equals(DUE_DATE) && dateCom.getYear() == date.getYear()){
                customer.setRemindContext(context.getString(R.string.adaDueDate));
            }
            return customer;
        }else{
            return null;
        }
    }
    /*
    *修改能联系客户,同时修改客户与事件关系表
     */
    public void update(final Event event, final List<Customer> customerList) {
        // The owner is read once, before the transaction, and used for every relation that is
        // created, deleted or modified.
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
            @Override
            public void onTransction() {
                final String eventTerminalId = event.getTerminalId();//事件ID
                //创建联系客户与事件关系表
                for (Customer customer : customerList) {
                    String canbeContactId = customer.getTerminalId();//可以联系的客户ID
                    if (customer.getStatus() == -1) {
                        //status 被置为-1
                        CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? and relateObjTerminalId = ? and relationType = 2 and status <> -1", new String[]{canbeContactId, eventTerminalId});
                        // An empty serverId marks a link held only locally, and that row is
                        // physically deleted. Otherwise the row is kept with status -1 and
                        // isUpdate 0 instead of being removed.
                        if (StringHelper.isEmpty(relation.getServerId())) {
                            //未同步到服务器：物理删除
                            relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", new String[]{relation.getTerminalId(), ownerAda});
                        } else {
                            relation.setStatus(-1);
                            relation.setIsUpdate(0);
                            relationDao.update(relation, "terminalId = ? and ownerAda = ? and status <> -1", relation.getTerminalId(), ownerAda);
                        }
                    } else {
                        //新增
                        CustomerRelation relation = new CustomerRelation();
                        // A new link starts with isUpdate 0, status 2, the current time as its
                        // creation date and a fresh UUID as terminalId. It gets no serverId, so
                        // the branch above would delete it physically.
                        relation.setIsUpdate(0);
                        relation.setObjTerminalId(canbeContactId);
                        relation.setOwnerAda(ownerAda);
                        relation.setRelateObjTerminalId(eventTerminalId);
                        relation.setRelationType(2);//客户和事件关系
                        relation.setStatus(2);
                        relation.setTerminalCreateDate(new Date());
                        relation.setTerminalId(Utils.getUUID());
                        relationDao.insert(relation);

                    }
                }
                // The event itself is also flagged isUpdate 0 before it is saved, matched on
                // terminalId alone.
                event.setIsUpdate(0);
                eventDao.update(event, "terminalId = ?", event.getTerminalId());
            }
        }).process();
    }
    /**
     * Saves the event by terminalId without changing isUpdate or any relations, and returns the
     * DAO's success flag.
     */
    public boolean update(Event event) {
        return eventDao.update(event, "terminalId = ?", event.getTerminalId());
    }
    /**
     * 查询所有事件
     *
     * @return
     */
    public List<Event> findAll() {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        return eventDao.queryByCondition("ownerAda = ? and status <> -1", currentAda);
    }

    public List<Event> findAllWithAllStatus() {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        return eventDao.queryByCondition("ownerAda = ? and status <> -1", currentAda);
    }

    /**
     * 根据日期查询未完成的事件
     *
     * @param date
     * @return
     */
    public List<Event> findByDate(Date date) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // strftime reduces startDate to year-month-day text, so the bound string from
        // TimeHelper.dateToSting must use that same form to match. Only unfinished events are
        // returned, newest first.
        return eventDao.queryByCondition(null, "strftime('%Y-%m-%d',startDate) = ? and isFinish =0 and ownerAda = ? and status <> -1", null, null, "startDate desc", new String[]{TimeHelper.dateToSting(date), currentAda});
    }

    /**
     * 根据日期和是否完成来查询事件
     *
     * @param date
     * @param isFinished true：已完成 false:未完成
     * @return
     */
    public List<Event> findByDate(Date date, boolean isFinished) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();

        // The placeholders are filled in the order isFinish, ownerAda, date, which matches the
        // argument order below.
        String sql = "isFinish = ? and ownerAda = ? and status <> -1 ";
        // Because of this branch, undated events appear only when the selected date is today.
        if(TimeHelper.isToday(date)){
            sql +=" and ((strftime('%Y-%m-%d',startDate) = ?) or (ifnull(startDate,'') == ''))";//当天：当本地和所选时间相等或者事件时间为空
        }else{
            sql +=" and strftime('%Y-%m-%d',startDate) = ?";
        }
        return eventDao.queryByCondition(sql,
                isFinished ? "1" : "0",
                currentAda,
                TimeHelper.dateToSting(date));
    }

    /**
     * 根据是否完成来查询事件
     *
     * @param isFinished
     * @return
     */
    public List<Event> findByFinish(boolean isFinished) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // isFinish is stored as 1 or 0, so the boolean is mapped to those strings.
        return eventDao.queryByCondition("isFinish = ? and ownerAda = ? and status <> -1", isFinished ? "1" : "0", currentAda);
    }

    /**
     * 根据terminalId查询事件
     *
     * @param terminalId
     * @return
     */
    public Event findByTerminalId(String terminalId) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        return eventDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId, currentAda);
    }
    /**
     *根据客户Id查询事件
     * @param customer
     * @return
     */
    public List<Event> findByCustomer(Customer customer) {
        // Goes through the relation table. Each type-2 relation with this customer as
        // objTerminalId yields one event lookup, so the list follows relation order and holds one
        // entry per relation.
        String currentAda=ShellSDK.getInstance().getCurrentAda();
        List<CustomerRelation> r=
                relationDao.queryByCondition("relationType = 2 and objTerminalId = ? and ownerAda = ? and status <> -1", customer.getTerminalId(), currentAda);
        List<Event> events=new ArrayList<Event>();
        for(CustomerRelation o:r){
            String terminalId=o.getRelateObjTerminalId();
            Event event=eventDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId, currentAda);
            events.add(event);
        }
        return events;
    }

    /**
     * Returns service events for machines the customer has registered with isPubilc=1, joined to
     * their event type, as column-name maps.
     */
    public List<Map<String, Object>> findServiceEventsByCustomer(String customerTerminalId, String productCode,boolean isFinished){
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        String finish = isFinished == true ? "1" : "0";
        String currentAda=ShellSDK.getInstance().getCurrentAda();
        String rawSql="";
        // Both SQL texts come from the same template, and only the @Where replacement differs: it
        // adds a product filter when productCode is given.
        if(StringHelper.isEmpty(productCode)){
        	// The left join to CRM_EventType is narrowed by the t2 conditions in the where clause,
        	// so events without a valid type row are not returned. Event types 2 and 4 are
        	// excluded.
        	rawSql="select \n    t1.* ,\n    t2.showName,\n    case t2.product\n    when 'WTS' then '益之源净水器'\n    when 'ATS' then '空气净化器'\n    else '' end productName, \n    t2.product\nfrom\n   CRM_Event  t1 left join CRM_EventType t2  on  t1.eventType=t2.eventTypeid\nwhere\n   t1.machineNum  in(select machineNum from CRM_ServiceRegister where ownerAda =? and status <> -1 and  isPubilc=1 and customerTerminalId=?) \n   and t1.ownerAda =? \n   and t1.status <> -1 \n   and t1.isFinish=? \n   and (( strftime('%Y-%m-%d',t1.startDate) >=? and strftime('%Y-%m-%d',t1.startDate) <= ? ) or ifnull(t1.startDate,'') = '')\n   and (t2.eventTypeid<>2 and t2.eventTypeid<>4) \n   and t2.isValid=1 \n   @Where \n order by \n    t1.startDate  ";
        	rawSql=rawSql.replace("@Where", "");
        }else{
        	rawSql="select \n    t1.* ,\n    t2.showName,\n    case t2.product\n    when 'WTS' then '益之源净水器'\n    when 'ATS' then '空气净化器'\n    else '' end productName, \n    t2.product\nfrom\n   CRM_Event  t1 left join CRM_EventType t2  on  t1.eventType=t2.eventTypeid\nwhere\n   t1.machineNum  in(select machineNum from CRM_ServiceRegister where ownerAda =? and status <> -1 and  isPubilc=1 and customerTerminalId=?) \n   and t1.ownerAda =? \n   and t1.status <> -1 \n   and t1.isFinish=? \n   and (( strftime('%Y-%m-%d',t1.startDate) >=? and strftime('%Y-%m-%d',t1.startDate) <= ? ) or ifnull(t1.startDate,'') = '')\n   and (t2.eventTypeid<>2 and t2.eventTypeid<>4) \n   and t2.isValid=1 \n   @Where \n order by \n    t1.startDate  ";
        	// The product code is embedded as a SQL literal with its single quotes doubled. For
        	// example, ab'c becomes 'ab''c'.
        	rawSql=rawSql.replace("@Where", String.format(" and t2.product='%s'", productCode.trim().replace("'", "''")));
        }
        //已完成：最近一年，时间降序；未完成：今天之前的插入在前，后接未来一年（时间升序）
        if(isFinished){
        	rawSql+=" desc ";
        	// Finished events run from one year back through today, newest first. The six bound
        	// values fill the placeholders in query order: owner and customer for the subquery,
        	// then owner, finish flag and the two range ends.
        	List<QueryResult> list=eventDao.execQuerySQL(rawSql,currentAda,customerTerminalId,currentAda,finish,TimeHelper.getDifferentYear(-1),TimeHelper.getCurrDate());
            //先返回-1年的
        	for(int i=0;i<list.size();i++){
        		resultList.add(list.get(i).getNameValueMap());
        	}
        }else{
        	// Unfinished events run from today through one year ahead, oldest first.
        	List<QueryResult> list=eventDao.execQuerySQL(rawSql,currentAda,customerTerminalId,currentAda,finish,TimeHelper.getCurrDate(),TimeHelper.getDifferentYear(1));
    		for(int i=0;i<list.size();i++){
    			resultList.add(list.get(i).getNameValueMap());
    		}
    		if(StringHelper.isEmpty(productCode)){
            	rawSql="select \n    t1.* ,\n    t2.showName,\n    case t2.product\n    when 'WTS' then '益之源净水器'\n    when 'ATS' then '空气净化器'\n    else '' end productName, \n    t2.product\nfrom\n   CRM_Event  t1 left join CRM_EventType t2  on  t1.eventType=t2.eventTypeid\nwhere\n   t1.machineNum  in(select machineNum from CRM_ServiceRegister where ownerAda =? and status <> -1  and  isPubilc=1 and customerTerminalId=?) \n   and t1.ownerAda =? \n   and t1.status <> -1 \n   and t1.isFinish=? \n   and (strftime('%Y-%m-%d',t1.startDate) <?    or ifnull(t1.startDate,'') = '')  \n   and (t2.eventTypeid<>2 and t2.eventTypeid<>4) \n   and t2.isValid=1 \n   @Where \n order by \n    t1.startDate desc ";
            	rawSql=rawSql.replace("@Where", "");
            }else{
            	rawSql="select \n    t1.* ,\n    t2.showName,\n    case t2.product\n    when 'WTS' then '益之源净水器'\n    when 'ATS' then '空气净化器'\n    else '' end productName, \n    t2.product\nfrom\n   CRM_Event  t1 left join CRM_EventType t2  on  t1.eventType=t2.eventTypeid\nwhere\n   t1.machineNum  in(select machineNum from CRM_ServiceRegister where ownerAda =? and status <> -1  and  isPubilc=1 and customerTerminalId=?) \n   and t1.ownerAda =? \n   and t1.status <> -1 \n   and t1.isFinish=? \n   and (strftime('%Y-%m-%d',t1.startDate) <?    or ifnull(t1.startDate,'') = '')  \n   and (t2.eventTypeid<>2 and t2.eventTypeid<>4) \n   and t2.isValid=1 \n   @Where \n order by \n    t1.startDate desc ";
            	rawSql=rawSql.replace("@Where", String.format(" and t2.product='%s'", productCode.trim().replace("'", "''")));
            }
			// This second query has five placeholders and takes only today as its date bound. It
			// returns unfinished events dated before today, or undated, newest first.
			List<QueryResult> list3=eventDao.execQuerySQL(rawSql,currentAda,customerTerminalId,currentAda,finish,TimeHelper.getCurrDate());
			for(int i=0;i<list3.size();i++){
				// Inserting each row at index 0 reverses this set and puts it ahead of the earlier
				// rows. For example, rows dated d3, d2, d1 (d3 latest) end up as d1, d2, d3,
				// followed by the rows from today onward.
				resultList.add(0,list3.get(i).getNameValueMap());
			}
        }

        return resultList;
    }


    public List<Event> findTodayEvents(){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // Includes overdue events (starting on or before today) and undated events, as long as
        // they are unfinished.
        return eventDao.queryByCondition("(strftime('%Y-%m-%d',startDate) <= ? or ifnull(startDate,'') == '') and ownerAda = ? and status <> -1 and isFinish = 0",TimeHelper.getCurrDate(),currentAda);
    }

    public List<Event> findTomorrowEvents(){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // Matches only events whose start day equals TimeHelper.getTomorrow, and only unfinished
        // ones.
        return eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) = ? and ownerAda = ? and status <> -1 and isFinish = 0",TimeHelper.getTomorrow(),currentAda);
    }
    public List<Event> findFutureEvents(){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // The lower bound from TimeHelper.getFuture is inclusive, and there is no upper bound.
        return eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and ownerAda = ? and status <> -1 and isFinish = 0",TimeHelper.getFuture(),currentAda);
    }
    public List<Event> findCompletedEvents(){
        // Returns every finished event of the current user, with no date limit.
        return eventDao.queryByCondition("isFinish = ? and ownerAda = ? and status <> -1","1",ShellSDK.getInstance().getCurrentAda());
    }

    /**
     * 更新提醒时间
     * @param currentAda
     * @param terminalId
     * @param remindTime
     * @return
     */
    public boolean updateRemindTime(String currentAda,String terminalId,Date remindTime){
        ShellSDK.getInstance().getCurrentAda();
        // The lookup uses the currentAda argument, and the save that follows matches on terminalId
        // alone.
        Event event =eventDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1",new String[]{terminalId,currentAda});
        event.setRemindTime(remindTime);
        return eventDao.update(event,"terminalId = ?",terminalId);
    }

    

    /**
     * 返回今日服务(包括需要跟进的部分)各类完成情况
     * @return
     */
    public List<Map<String,Object>> findTodayServiceEvents(){
    	List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    	String currentAda=ShellSDK.getInstance().getCurrentAda();
    	
    	//返回当日服务事件
    	String rawSql=" select\n         t1.*,t3.customerServerId,t3.customerTerminalId,t3.cName,t3.productCode,t2.product,t2.showName,\n         case t3.productCode\n         when 'WTS' then '益之源净水器'\n         when 'ATS' then '空气净化器'\n         else '' end productName\n  from\n      CRM_Event t1      left join CRM_EventType t2     on  t1.eventType=t2.eventTypeid\n                        left join CRM_ServiceRegister t3 on   t1.machineNum=t3.machineNum and t2.product=t3.productCode\n  where\n     t1.status<> -1\n     and t1.isFinish=0\n     and (t2.eventTypeid<>2 and t2.eventTypeid<>4)\n     and ifnull(t2.fulfil,'')=''\n     and t2.isValid=1\n     and t3.status<>-1\n     and t3.isPubilc=1\n     and (strftime('%Y-%m-%d',t1.startDate) = ? or ifnull(t1.startDate,'') = '')\n     and  t1.ownerAda=?  ";
    	// Today's date and the owner fill the two placeholders in that order. No order by is
    	// given, so this part keeps the database's row order.
    	List<QueryResult> list=eventDao.execQuerySQL(rawSql,TimeHelper.getCurrDate(),currentAda);
    	for(int i=0;i<list.size();i++){
    		resultList.add(list.get(i).getNameValueMap());
    	}
    	
    	//需要跟进的事件插入到列表前面
    	rawSql="select\n        t1.*,t3.customerServerId,t3.customerTerminalId,t3.cName,t3.productCode,t2.product,t2.showName,\n         case t3.productCode\n         when 'WTS' then '益之源净水器'\n         when 'ATS' then '空气净化器'\n         else '' end productName\n\n  from\n      CRM_Event t1      left join CRM_EventType t2     on  t1.eventType=t2.eventTypeid\n                        left join CRM_ServiceRegister t3 on   t1.machineNum=t3.machineNum and t2.product=t3.productCode\n\n  where\n     t1.status<> -1\n     and t1.isFinish=0\n     and (t2.eventTypeid<>2 and t2.eventTypeid<>4)\n     and (t2.fulfil <>'' and t2.fulfil is not null)\n     and t2.isValid=1\n     and t3.status<>-1\n     and t3.isPubilc=1\n     and (strftime('%Y-%m-%d',t1.startDate) <= ? or ifnull(t1.startDate,'') = '') \n     and t1.ownerAda=? \n  order by \n      t1.startDate desc";
    	// Part two covers unfinished events whose type has a fulfil value and that start today or
    	// earlier or are undated, queried newest first.
    	List<QueryResult> list1=eventDao.execQuerySQL(rawSql,TimeHelper.getCurrDate(),currentAda);
    	for(int i=0;i<list1.size();i++){
    		// Inserting at index 0 reverses part two to oldest first and places it ahead of part
    		// one.
    		resultList.add(0,list1.get(i).getNameValueMap());
    	}
    	
    	return resultList;
    }
    /**
     * 返回未来服务各类情况（未来两个月）
     * @return
     */
    public List<Map<String,Object>> findFutureServiceEvents(){
    	List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    	String currentAda=ShellSDK.getInstance().getCurrentAda();
    	String rawSql="select\n        t1.*,t3.customerServerId,t3.customerTerminalId,t3.cName,t3.productCode,t2.product,t2.showName, \n         case t3.productCode\n         when 'WTS' then '益之源净水器'\n         when 'ATS' then '空气净化器'\n         else '' end productName\n\n  from\n      CRM_Event t1      left join CRM_EventType t2     on  t1.eventType=t2.eventTypeid\n                        left join CRM_ServiceRegister t3 on   t1.machineNum=t3.machineNum and t2.product=t3.productCode\n\n  where\n     t1.status<> -1\n     and t1.isFinish=0\n     and (t2.eventTypeid<>2 and t2.eventTypeid<>4)\n     and t2.isValid=1\n     and t3.status<>-1\n     and t3.isPubilc=1\n     and (( strftime('%Y-%m-%d',t1.startDate) > ? and strftime('%Y-%m-%d',t1.startDate) <= ? )  or ifnull(t1.startDate,'') = '') \n     and t1.ownerAda=? \n  order by \n     t1.startDate ";
    	// Covers events after today (exclusive) up to the getDifferentMonth(2) bound (inclusive),
    	// plus undated ones, ordered by start date. The placeholders are today, the upper bound,
    	// then ownerAda.
    	List<QueryResult> list=eventDao.execQuerySQL(rawSql,TimeHelper.getCurrDate(),TimeHelper.getDifferentMonth(2),currentAda);
    	for(int i=0;i<list.size();i++){
    		resultList.add(list.get(i).getNameValueMap());
    	}
    	
    	return resultList;
    }
    /**
     * 返回已完成服务各类情况（前两个月至今天）
     * @return
     */
    public List<Map<String,Object>> findCompletedServiceEvents(){
    	List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    	String currentAda=ShellSDK.getInstance().getCurrentAda();
    	String rawSql="select\n        t1.*,t3.customerServerId,t3.customerTerminalId,t3.cName,t3.productCode,t2.product,t2.showName, \n         case t3.productCode\n         when 'WTS' then '益之源净水器'\n         when 'ATS' then '空气净化器'\n         else '' end productName\n\n  from\n      CRM_Event t1      left join CRM_EventType t2     on  t1.eventType=t2.eventTypeid\n                        left join CRM_ServiceRegister t3 on   t1.machineNum=t3.machineNum and t2.product=t3.productCode\n\n  where\n     t1.status<> -1\n     and t1.isFinish=1\n     and (t2.eventTypeid<>2 and t2.eventTypeid<>4)\n     and t3.isPubilc=1\n     and t2.isValid=1\n     and t3.status<>-1\n     and (( strftime('%Y-%m-%d',t1.startDate) >= ? and strftime('%Y-%m-%d',t1.startDate) <= ? )  or ifnull(t1.startDate,'') = '') \n     and t1.ownerAda=?   order by      t1.startDate desc";
    	// Covers finished events from the getDifferentMonth(-2) bound through today, both
    	// inclusive, plus undated ones, newest first.
    	List<QueryResult> list=eventDao.execQuerySQL(rawSql,TimeHelper.getDifferentMonth(-2),TimeHelper.getCurrDate(),currentAda);
    	for(int i=0;i<list.size();i++){
    		resultList.add(list.get(i).getNameValueMap());
    	}
    	
    	return resultList;
    	
    }
    /**
     * 验证事件的类型是否设置了fulfil（需要跟进的服务事件）
     */
    public boolean verifyIsFeatureEvent(String eventId){
    	String currentAda=ShellSDK.getInstance().getCurrentAda();
    	// The subquery picks the event's type id. If the event or its type row is missing, no row
    	// comes back and the method returns false.
    	String rawSql=" select  fulfil from CRM_EventType where eventTypeid=(select eventType from CRM_Event where terminalId=? and ownerAda=? and status<> -1 )";
    	List<QueryResult> list=eventDao.execQuerySQL(rawSql,eventId,currentAda);
    	if(list!=null && list.size()!=0){
    		// The first column is cast to String, so fulfil must be stored as text or null. Only a
    		// non-empty value counts as true.
    		String result= (String) list.get(0).getProperty(0);
    		if(result==null || result.equals("")){
    			return false;
    		}else{
    			return true;
    		}
    	}else{
    		return false;
    	}
    }

    /**
     * 未完成产品保养数量
     * @param productCode
     * @return
     */
    public int getUnfinishedServiceEventCount(String productCode){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
    	
        // The inner query groups public registrations by customerTerminalId, and the outer
        // count(*) counts those groups. The result is therefore the number of distinct customers
        // with at least one matching registration; for example, one customer with two machines
        // plus another with one gives 2.
        String rawSql=StringHelper.isEmpty(productCode)
                ?" select count(*) count from (\n" +
                " select \n" +
                "     count(*) \n" +
                " from \n" +
                "  CRM_ServiceRegister \n" +
                " where \n" +
                "  1=1\n" +
                "  @Where \n" +
                "  and ownerAda=?\n" +
                "  and status<>-1\n" +
                "  and isPubilc=1 \n" +
                " group by \n" +
                "   customerTerminalId \n" +
                ") t"
        		:" select count(*) count from (\n" +
                "" +
                " select \n" +
                "     count(*) \n" +
                " from \n" +
                "  CRM_ServiceRegister \n" +
                " where \n" +
                "  1=1\n" +
                "  @Where \n" +
                "  and ownerAda=?\n" +
                "  and status<>-1\n" +
                "  and isPubilc=1 \n" +
                " group by \n" +
                "   customerTerminalId \n" +
                ") t";
        
        // Both branches of the ternary above hold the same text, and only this replacement decides
        // whether a quote-escaped productCode filter is added.
        rawSql=rawSql.replace("@Where",StringHelper.isEmpty(productCode)?"":String.format( " and productCode='%s'", productCode.trim().replace("'", "''")));

        List<QueryResult> results=eventDao.execQuerySQL(rawSql,currentAda);
        if(results.size()>0){
        	// The outer query names its column count and it is read back by that name; an empty
        	// result list falls back to 0.
        	return results.get(0).getIntProperty("count");
        }else{
        	return 0;
        }
        
        

    }

     /**
     * 请求服务的一个回调接口
     */
    public interface HttpResponseListener{
        /**
         * Called after the server's event and relation arrays have been stored locally.
         */
        public void onComplete();
        /**
         * Receives the ApiException built from the reply's errm or message text.
         */
        public void onException(ApiException e);
    }
}
