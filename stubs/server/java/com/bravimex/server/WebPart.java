/*
 * Stand-in for the sales-rep application services (opening hours, annual-fee trades, ID photo upload, share link) and
 * the pay centre (payment.json creates a trade and its method payload, icbcPayment.json runs the ICBC
 * captcha/commit steps). Every trade stays unpaid unless a test calls setPaid.
 */
package com.bravimex.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WebPart implements StubServer.Part {
    private static final String PAY_PATH = "/PaymentCenter/payment2OSBControllerRes/";
    private final Map<String, Object> seed = StubServer.seed("web");
    private final AtomicInteger seq = new AtomicInteger(1000);
    /** Trades by trade number: srApplyId/tradeDist, method, amount, paid. */
    private final Map<String, Map<String, Object>> trades = new ConcurrentHashMap<>();
    /** SR annual-fee trade number per apply id. */
    private final Map<String, String> srTrades = new ConcurrentHashMap<>();
    /** Uploaded ID photos: one entry per photo (ada, idNumber, type). */
    private final List<Map<String, Object>> uploads = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private Map<String, Object> openTime() {
        return (Map<String, Object>) seed.get("srOpenTime");
    }

    /** Opening hours of the SR application, "HH:mm". */
    public void setOpenTime(String from, String to) {
        openTime().put("from", from);
        openTime().put("to", to);
    }

    public Map<String, Map<String, Object>> trades() {
        return trades;
    }

    public List<Map<String, Object>> uploads() {
        return uploads;
    }

    /** A test's own call: the trade counts as paid from now on. */
    public void setPaid(String tradeNo) {
        trades.get(tradeNo).put("paid", true);
    }

    @Override
    public void register(StubServer server) {
        // the SR page's loginAction logs in at the shell's login (ShellPart) as this device, in its own key
        server.deviceKey("YOUR_LOGIN_UUID", "YOUR_LOGIN_KEY");
        server.service("srCheckOpenTime", call -> {
            LocalTime from = LocalTime.parse((String) openTime().get("from"));
            LocalTime to = LocalTime.parse((String) openTime().get("to"));
            LocalTime now = LocalTime.now();
            if (now.isBefore(from) || now.isAfter(to)) {
                throw new StubServer.Fail("2001", "不在申请开放时间内（" + from + "-" + to + "）");
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("openTime", from + "-" + to);
            return answer;
        });
        // the WeChat invitation link of the SR share screen: a page on this server, for the inviting user
        String invitation = server.page("/sr/invitation.html", "销售代表办理邀请");
        server.service("wxInvitation", call -> {
            if (server.part(ShellPart.class).users().get(call.ada()) == null) {
                throw new StubServer.Fail("1003", "用户不存在");
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("url", invitation + "?ada=" + call.ada());
            return answer;
        });
        server.service("mpayment.srPayment", call -> {
            String applyId = call.param("srApplyId");
            Map<String, Object> trade = newTrade(call.param("payMethod"), "sr" + applyId, null);
            trade.put("srApplyId", applyId);
            srTrades.put(applyId, (String) trade.get("tradeNo"));
            return srAnswer(trade);
        });
        server.service("mpayment.srRepayment", call -> {
            String tradeNo = srTrades.get(call.param("srApplyId"));
            Map<String, Object> answer = new HashMap<>();
            if (tradeNo == null || Boolean.TRUE.equals(trades.get(tradeNo).get("paid"))) {
                answer.put("success", "N");
                answer.put("errm", tradeNo == null ? "没有待支付的申请" : "已支付");
                return answer;
            }
            trades.get(tradeNo).put("method", call.param("payMethod"));
            return srAnswer(trades.get(tradeNo));
        });
        server.plain("/hub/idcardupload", call -> {
            byte[] plain = StubServer.decrypt(call.body, "YOUR_AES_KEY");
            Map<String, Object> answer = new HashMap<>();
            if (plain == null) {
                answer.put("success", "N");
                answer.put("errm", "数据错误");
                return answer;
            }
            Map<String, Object> photo = StubServer.JSON.readValue(new String(plain, StandardCharsets.UTF_8),
                    LinkedHashMap.class);
            photo.remove("image");
            synchronized (uploads) {
                uploads.add(photo);
            }
            answer.put("success", "Y");
            return answer;
        });
        server.plain(PAY_PATH + "payment.json", call -> {
            Map<String, Object> req = call.payload();
            String platform = String.valueOf(req.get("paymentPlatform"));
            Map<String, Object> trade = newTrade(platform, String.valueOf(req.get("tradeDist")),
                    String.valueOf(req.get("payAmt")));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("data", payload(trade));
            return answer;
        });
        server.plain(PAY_PATH + "icbcPayment.json", call -> {
            Map<String, Object> req = call.payload();
            String mode = String.valueOf(req.get("paymentMode"));
            Map<String, Object> trade = "1".equals(mode) ? trades.get(String.valueOf(req.get("outTradeNo")))
                    : trades.get(String.valueOf(req.get("OrderNo")));
            Map<String, Object> icbc = new LinkedHashMap<>();
            if (trade == null) {
                icbc.put("Result", "0");
                icbc.put("RetMsg", "订单不存在");
            } else if ("3".equals(mode) && !Boolean.TRUE.equals(trade.get("paid"))) {
                icbc.put("Result", "0");
                icbc.put("RetMsg", "支付未完成");
            } else {
                icbc.put("Result", "1");
                icbc.put("fSeqno", "F" + trade.get("tradeNo"));
                icbc.put("PaySerialNo", "P" + trade.get("tradeNo"));
                icbc.put("OrderNo", trade.get("tradeNo"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("data", StubServer.JSON.writeValueAsString(icbc));
            return answer;
        });
    }

    private Map<String, Object> newTrade(String method, String order, String amount) {
        Map<String, Object> trade = new ConcurrentHashMap<>();
        String tradeNo = "T" + seq.incrementAndGet();
        trade.put("tradeNo", tradeNo);
        trade.put("order", order);
        trade.put("method", method == null ? "" : method);
        trade.put("amount", amount == null ? "0" : amount);
        trade.put("paid", false);
        trades.put(tradeNo, trade);
        return trade;
    }

    private Map<String, Object> srAnswer(Map<String, Object> trade) throws Exception {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", "Y");
        answer.put("outTradeNo", trade.get("tradeNo"));
        answer.put("luanchPay", payload(trade));
        return answer;
    }

    /** What the chosen method's SDK is handed for this trade. */
    private String payload(Map<String, Object> trade) throws Exception {
        String tradeNo = (String) trade.get("tradeNo");
        Map<String, Object> p = new LinkedHashMap<>();
        switch (String.valueOf(trade.get("method"))) {
            case "AWX":
                p.put("appid", seed.get("wechatAppId"));
                p.put("partnerid", "1900000001");
                p.put("prepayid", "wx" + tradeNo);
                p.put("packageName", "Sign=WXPay");
                p.put("noncestr", tradeNo);
                p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign here is just the hex hash code of the trade number and partner id.
                // WeChat Pay's own sign is an MD5 or HMAC-SHA256 digest over the sorted fields and
                // the merchant key, so this sign would not pass a real check.
                p.put("sign", Integer.toHexString((tradeNo + "1900000001").hashCode()));
                return StubServer.JSON.writeValueAsString(p);
            case "AGD":
                p.put("outTradeNo", tradeNo);
                p.put("payAmt", trade.get("amount"));
                return StubServer.JSON.writeValueAsString(p);
            case "AAL":
            case "O":
                // This order string carries only the trade number and amount. An Alipay app order
                // string also holds the app id, the order content and a signature.
                return "out_trade_no=" + tradeNo + "&total_fee=" + trade.get("amount");
            default:
                return tradeNo; // UnionPay / BOC: the trade number (tn)
        }
    }
}
