// Stand-in for the BOC pad payment app's remote service (IRemoteServicePad), the bank app that takes a
// pad's payment. The bank's app is not installed here and nothing is paid: every request is answered
// as an unpaid order. Bound for runs under Robolectric by the tests' application, not in the manifest.
package com.chinamworld.electronicpaymentpad;

public class PadPayService extends IRemoteServicePad.Stub {
    @Override
    public String pay(String request) {
        return "{\"errorCode\":\"00\",\"orderStatus\":\"0\"}";
    }
}
