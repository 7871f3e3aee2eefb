/*
 * Holds the service URLs the managers post to, plus shared failure messages and the rule for
 * whether a server entity should replace the local one. The field initializers give QA defaults.
 * The static block then overwrites each URL once at class load, according to
 * SysConstantUtil.getDevelopMode(). The fields are public, static and non-final, so other code can
 * reassign them after that.
 */
package com.bravimex.hub.crm.iteration.manager;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.BaseEntity;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

public class ManagerUtil {

    /**
     * These initial values remain only if the mode matches none of the cases. Each listed mode
     * rewrites every URL here.
     */
    public static String service_submitCustomer = "http://qa.crm-host.example:4080/crm/customer/submitCustomer.do";
    public static String service_syncCustomer = "http://qa.crm-host.example:4080/crm/customer/syncCustomer.do";
    /**
     * The default uses a /crm/customer/ path, while every listed mode switches initConfig to a
     * /crm/sort/ path.
     */
    public static String service_inifConfig = "http://qa.crm-host.example:4080/crm/customer/initConfig.do";
    public static String service_get_products = "http://qa.crm-host.example:4080/crm/customer/syncProducts.do";
    public static String service_uploadPicture = "http://qa.crm-host.example:4080/crm/customer/getUpToken.do";
    public static String service_editUpdateTime = "http://qa.crm-host.example:4080/crm/customer/editUpdateTime.do";

    public static String service_loadingImg = "http://qa.crm-host.example:4080/crm/customer/getImageUrl.do";

    public static String service_syncPreferentialCustomers = "http://qa.crm-host.example:4080/crm/customer/syncPreferentialCustomers.do";
    /**
     * These five URLs have no initializer and stay null unless one of the cases below sets them.
     */
    public static String sync_ecard_customer;
    public static String USER_AUTO_SYNCED_PC_URL;
    public static String SYNCED_DELETE_PC_CUSTOMER_URL;
    public static String GET_DELETE_PC_CUSTOMER_COUNT_URL;
    public static String RESTORE_DELETE_PC_CUSTOMER_URL;

    static {
        // The case labels are enum constants. If the mode were null, the switch would throw a
        // NullPointerException during class initialization.
        switch (SysConstantUtil.getDevelopMode()) {
            // The QA mode uses plain http on port 4080, the same host and port as the defaults.
            case QaOut:
                service_inifConfig = "http://qa.crm-host.example:4080/crm/sort/initConfig.do";
                service_syncCustomer = "http://qa.crm-host.example:4080/crm/customer/syncCustomer.do";
                service_submitCustomer = "http://qa.crm-host.example:4080/crm/customer/submitCustomer.do";
                service_get_products = "http://qa.crm-host.example:4080/crm/customer/syncProducts.do";
                service_uploadPicture = "http://qa.crm-host.example:4080/crm/customer/getUpToken.do";
                service_editUpdateTime = "http://qa.crm-host.example:4080/crm/customer/editUpdateTime.do";
                service_loadingImg = "http://qa.crm-host.example:4080/crm/customer/getImageUrl.do";

                service_syncPreferentialCustomers = "http://qa.crm-host.example:4080/crm/customer/syncPreferentialCustomers.do";
                sync_ecard_customer = "http://qa.crm-host.example:4080/crm/customer/syncEcardAuthCustomers.do";

                USER_AUTO_SYNCED_PC_URL = "http://qa.crm-host.example:4080/crm/customer/autoSyncPreferentialCustomers.do";
                SYNCED_DELETE_PC_CUSTOMER_URL = "http://qa.crm-host.example:4080/crm/customer/syncDownloadDeleteCustomer.do";
                GET_DELETE_PC_CUSTOMER_COUNT_URL = "http://qa.crm-host.example:4080/crm/customer/findDeleteCustomerCount.do";
                RESTORE_DELETE_PC_CUSTOMER_URL = "http://qa.crm-host.example:4080/crm/customer/restorePreferentialCustomers.do";
                break;
            // The UAT mode uses its own host on port 4081 over plain http.
            case UAT:
                service_inifConfig = "http://uat.crm-host.example:4081/crm/sort/initConfig.do";
                service_syncCustomer = "http://uat.crm-host.example:4081/crm/customer/syncCustomer.do";
                service_submitCustomer = "http://uat.crm-host.example:4081/crm/customer/submitCustomer.do";
                service_get_products = "http://uat.crm-host.example:4081/crm/customer/syncProducts.do";
                service_uploadPicture = "http://uat.crm-host.example:4081/crm/customer/getUpToken.do";
                service_editUpdateTime = "http://uat.crm-host.example:4081/crm/customer/editUpdateTime.do";
                service_loadingImg = "http://uat.crm-host.example:4081/crm/customer/getImageUrl.do";

                service_syncPreferentialCustomers = "http://uat.crm-host.example:4081/crm/customer/syncPreferentialCustomers.do";
                // As in the other modes, this points at the syncEcardAuthCustomers endpoint.
                sync_ecard_customer = "http://uat.crm-host.example:4081/crm/customer/syncEcardAuthCustomers.do";

                USER_AUTO_SYNCED_PC_URL = "http://uat.crm-host.example:4081/crm/customer/autoSyncPreferentialCustomers.do";
                SYNCED_DELETE_PC_CUSTOMER_URL = "http://uat.crm-host.example:4081/crm/customer/syncDownloadDeleteCustomer.do";
                GET_DELETE_PC_CUSTOMER_COUNT_URL = "http://uat.crm-host.example:4081/crm/customer/findDeleteCustomerCount.do";
                RESTORE_DELETE_PC_CUSTOMER_URL = "http://uat.crm-host.example:4081/crm/customer/restorePreferentialCustomers.do";
                break;
            // The Publish mode uses https on the default port.
            case Publish:
                service_inifConfig = "https://crm-host.example/crm/sort/initConfig.do";
                service_syncCustomer = "https://crm-host.example/crm/customer/syncCustomer.do";
                service_submitCustomer = "https://crm-host.example/crm/customer/submitCustomer.do";
                service_get_products = "https://crm-host.example/crm/customer/syncProducts.do";
                service_uploadPicture = "https://crm-host.example/crm/customer/getUpToken.do";
                service_editUpdateTime = "https://crm-host.example/crm/customer/editUpdateTime.do";
                service_loadingImg = "https://crm-host.example/crm/customer/getImageUrl.do";

                service_syncPreferentialCustomers = "https://crm-host.example/crm/customer/syncPreferentialCustomers.do";
                sync_ecard_customer = "https://crm-host.example/crm/customer/syncEcardAuthCustomers.do";
                USER_AUTO_SYNCED_PC_URL = "https://crm-host.example/crm/customer/autoSyncPreferentialCustomers.do";
                SYNCED_DELETE_PC_CUSTOMER_URL = "https://crm-host.example/crm/customer/syncDownloadDeleteCustomer.do";
                GET_DELETE_PC_CUSTOMER_COUNT_URL = "https://crm-host.example/crm/customer/findDeleteCustomerCount.do";
                RESTORE_DELETE_PC_CUSTOMER_URL = "https://crm-host.example/crm/customer/restorePreferentialCustomers.do";
                break;
        }
    }

    /**
     * These are shared failure texts. The managers shown pass their own identical literals, so
     * editing a constant here does not change their messages.
     */
    public static class RequestMsg {

        public static final String msg_network_available = "Network is not available!";
        public static final String msg_wifiNetwork_available = "Wifi Network is not available!";
        public static final String msg_requestFail = "request fail";
        public static final String msg_getDataFail = "get data fail";
        public static final String msg_adaIsNull = "ada is null";
        public static final String msg_submitDataFail = "submit data fail";
        public static final String msg_notDataSubmit = "not data submit";
        public static final String msg_uploadImageFail = "upload image fail";

    }

    /**
     * 0: no update, 1: no local entity, 2: remote entity is newer
     */
    public static int isUpdate(BaseEntity local, BaseEntity remote) {
        // A missing local entity gives 1 whatever the remote is, even when it is null too.
        if (local == null) {
            return 1;
        }
        if (remote == null) {
            return 0;
        }
        // A remote entity with status 3 never replaces the local one, whatever its timestamps.
        if (remote.status == 3) {
            return 0;
        }
        // Equal fingerprints give 0 without parsing times. local.md5 must be non-null; a null
        // remote md5 just counts as different.
        if (!local.md5.equals(remote.md5)) {
            // Both updateTime values are parsed by DateUtil.parseDate into comparable longs.
            long localUpdateTime = DateUtil.parseDate(local.updateTime);
            long serverUpdateTime = DateUtil.parseDate(remote.updateTime);
            // Only a strictly newer server time gives 2. Example: if the fingerprints differ and
            // the local time is later, the result is 0 and the local copy is kept.
            if (serverUpdateTime > localUpdateTime) {
                return 2;
            }
        }
        return 0;
    }
}
