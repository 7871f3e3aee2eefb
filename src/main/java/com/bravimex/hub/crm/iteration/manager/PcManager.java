/*
 * Sends requests about PC customer records to the CRM server through the CrmApi2 singleton and
 * reports the outcome through an ISyncPcHandler. Each request method with a handler first checks
 * for Wi-Fi or mobile connectivity, builds its parameters from getBaseParams, and turns a
 * non-empty response into an object of the handler's generic type via NYGsonParser before calling
 * success. No network, an I/O failure or an empty body each end in fail with a fixed message. The
 * target type is captured when the handler subclass is constructed, so callers subclass it with a
 * concrete type argument.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.http.request.SyncPreferentialCustomersRequest;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcManager {


    /**
     * Requests ManagerUtil.SYNCED_DELETE_PC_CUSTOMER_URL with only the base parameters. A null
     * handler is allowed: every branch checks it, so the request still goes out but its outcome is
     * dropped.
     */
    public static void syncDeletePcList(Context context, ISyncPcHandler handler) {
        final String url = ManagerUtil.SYNCED_DELETE_PC_CUSTOMER_URL;
        if (hasNetwork(context)) {

            Map<String, Object> params = getBaseParams();

            CrmApi2.getInstance().request(url, params, new CrmApi2.IHandler() {

                @Override
                public void onFailure(IOException e) {
                    if (handler != null) {
                        handler.fail("get data fail");
                    }
                }

                @Override
                public void onResponse(String res) {
                    if (!TextUtils.isEmpty(res)) {
                        if (handler != null) {
                            // mType is the type captured from the handler subclass's type
                            // argument, so the parser builds exactly what success expects.
                            Object result = NYGsonParser.json2Object(res, handler.mType);
                            handler.success(result);
                        }
                    } else {
                        if (handler != null) {
                            handler.fail("get data fail");
                        }
                    }
                }

            });

        } else {
            if (handler != null) {
                handler.fail("Network is not available!");
            }
        }

    }

    /**
     * Follows the same pattern as syncDeletePcList, but posts the request through an
     * android.os.Handler so it can be delayed: 2000 ms when iSSyncProgress is true, otherwise 0
     * ms, which still runs it on a later pass of the loop rather than inline.
     */
    public static void getPcAmount(Context context, boolean iSSyncProgress, ISyncPcHandler handler) {
        final String url = ManagerUtil.GET_DELETE_PC_CUSTOMER_COUNT_URL;
        if (hasNetwork(context)) {
            final CrmApi2 api2 = CrmApi2.getInstance();
            // The parameters are built before the delay and captured by the runnable, so they
            // reflect the values read at call time.
            final Map<String, Object> params = getBaseParams();

            int delayTime = 0;
            if (iSSyncProgress) {
                delayTime = 2000;
            }
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called from a thread that has one, such as the main thread; otherwise the
            // constructor throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    api2.request(url, params, new CrmApi2.IHandler() {

                        @Override
                        public void onFailure(IOException e) {
                            if (handler != null) {
                                handler.fail("get data fail");
                            }
                        }

                        @Override
                        public void onResponse(String res) {
                            if (!TextUtils.isEmpty(res)) {
                                if (handler != null) {
                                    Object result = NYGsonParser.json2Object(res, handler.mType);
                                    handler.success(result);
                                }
                            } else {
                                if (handler != null) {
                                    handler.fail("get data fail");
                                }
                            }

                        }

                    });
                }
            }, delayTime);


        } else {
            if (handler != null) {
                handler.fail("Network is not available!");
            }
        }
    }

    public static void restorePcCustomers(Context context, List<String> businessIds, ISyncPcHandler handler) {
        final String url = ManagerUtil.RESTORE_DELETE_PC_CUSTOMER_URL;
        if (hasNetwork(context)) {
            final CrmApi2 api2 = CrmApi2.getInstance();

            Map<String, Object> params = getBaseParams();
            // The caller's list is put into the map as the businessIds value alongside the base
            // parameters.
            params.put("businessIds", businessIds);
            api2.request(url, params, new CrmApi2.IHandler() {

                @Override
                public void onFailure(IOException e) {
                    if (handler != null) {
                        handler.fail("get data fail");
                    }
                }

                @Override
                public void onResponse(String res) {
                    if (!TextUtils.isEmpty(res)) {
                        if (handler != null) {
                            Object result = NYGsonParser.json2Object(res, handler.mType);
                            handler.success(result);
                        }
                    } else {
                        if (handler != null) {
                            handler.fail("get data fail");
                        }
                    }
                }

            });

        } else {
            if (handler != null) {
                handler.fail("Network is not available!");
            }
        }
    }

    /**
     * 自动同步pc customer
     */
    public static void autoSyncPc() {
        // Sends the auto-sync request with a null callback and without a network check, so neither
        // a result nor a failure reaches the caller.
        final CrmApi2 api2 = CrmApi2.getInstance();
        final String url = ManagerUtil.USER_AUTO_SYNCED_PC_URL;
        Map<String, Object> params = new HashMap<>();

        // Unlike getBaseParams, these values come straight from ShellSDK and literal strings, so
        // the two maps share key names but their values can differ.
        params.put("uuid", ShellSDK.getInstance().getCurrentUUID());
        params.put("languages", "CH");
        params.put("ownerAda", ShellSDK.getInstance().getCurrentAda());
        params.put("app", "apad");
        params.put("businessType", "customer");

        api2.request(url, params, null);
    }


    /**
     * Values come from a fresh SyncPreferentialCustomersRequest, whose field defaults decide uuid,
     * ownerAda, app and businessType; only languages is overridden to CH.
     */
    private static Map<String, Object> getBaseParams() {
        Map<String, Object> params = new HashMap<>();
        SyncPreferentialCustomersRequest req = new SyncPreferentialCustomersRequest();
        req.languages = "CH";
        params.put("uuid", req.uuid);
        params.put("languages", req.languages);
        params.put("ownerAda", req.ownerAda);
        params.put("app", req.app);
        params.put("businessType", req.businessType);
        return params;
    }

    private static boolean hasNetwork(Context context) {
        return NetworkUtil.isWifiConnected(context) || NetworkUtil.isMobileConnected(context);
    }

    /**
     * Counts whole hours since the stored last PC sync time, truncated by integer division, and is
     * true only above 24. Example: 25 h 10 min ago gives 90,600 s, then 25 h, so true; 24 h 59 min
     * gives 24, so false.
     */
    private static boolean isHour24(Context context) {
        Long stime = SharePrefHelper.getLastSyncTimePc(context);
        Long difference = ((System.currentTimeMillis() - stime) / 1000);
        //秒的大时间差转为小时
        Long hour = difference / 3600;
        int times = (hour.intValue());
        return times > 24;
    }

    /**
     * Callback whose generic argument also tells the parser which type to build from the response
     * JSON.
     */
    public static abstract class ISyncPcHandler<T> {

        Type mType;
        protected Class<T> tClass;

        public ISyncPcHandler() {
            // getClass() is the concrete subclass, so the argument is found only when its direct
            // superclass is ISyncPcHandler with a type given, as in an anonymous subclass; a raw
            // subclass or a subclass of another subclass leaves mType null.
            this.mType = getSuperclassTypeParameter(getClass());
        }

        Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();

            if (superclass instanceof ParameterizedType) {
                ParameterizedType parameter = (ParameterizedType) superclass;
                tClass = (Class<T>) parameter.getActualTypeArguments()[0];
                // canonicalize puts the type into Gson's own representation for use as a parse
                // target, while tClass keeps the plain Class form.
                return $Gson$Types.canonicalize(parameter.getActualTypeArguments()[0]);
            }
            return null;

        }

        public abstract void success(T data);

        public abstract void fail(String message);
    }
}
