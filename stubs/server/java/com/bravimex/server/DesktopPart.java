/*
 * Stand-in for the desktop's services: the feedback form, the startup reminder of
 * DialogReminderManager (from stubs/server/data/desktop.json, only for a caller with a token; a
 * button's bare path is handed out as a plain page on this server) and the reports of the reminder's buttons.
 */
package com.bravimex.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesktopPart implements StubServer.Part {
    private final Map<String, Object> desktop = StubServer.seed("desktop");
    private final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    /** The reminder the server hands out (tests may replace or remove it). */
    public Map<String, Object> desktop() {
        return desktop;
    }

    public List<Map<String, Object>> feedbacks() {
        return feedbacks;
    }

    /** The button ids reported so far. */
    public List<String> reports() {
        return reports;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(StubServer server) {
        // a button's bare path is a page on this server
        Map<String, Object> popVo = (Map<String, Object>) ((Map<String, Object>) desktop.get("reminder")).get("popVo");
        for (Map<String, Object> button : (List<Map<String, Object>>) popVo.get("buttons")) {
            String url = String.valueOf(button.get("url"));
            if (url.startsWith("/")) {
                button.put("url", server.page(url, String.valueOf(button.get("buttonName"))));
            }
        }
        server.plain("/contactus/Ajax/ContactPostPDA.aspx", call -> {
            Map<String, Object> form = call.payload();
            if (isEmpty(form.get("txtNumber")) || isEmpty(form.get("txtContent"))) {
                throw StubServer.Fail.http(400);
            }
            feedbacks.add(form);
            return "OK";
        });
        server.plain("/service/mobile/dialogReminderInfo", call -> {
            Map<String, Object> answer = new HashMap<>();
            Object reminder = desktop.get("reminder");
            answer.put("success", !isEmpty(call.param("token")));
            answer.put("isPop", reminder != null && !isEmpty(call.param("token")));
            if (reminder != null) {
                answer.putAll((Map<String, Object>) reminder);
            }
            return answer;
        });
        StubServer.Handler report = call -> {
            String buttonId = call.param("buttonId");
            reports.add(buttonId != null ? buttonId : call.param("buttonIdwait"));
            Map<String, Object> answer = new HashMap<>();
            answer.put("success", true);
            return answer;
        };
        server.plain("/service/mobile/dialogUserActionReport", report);
        server.plain("/service/mobile/userDataVerifyResponse", report);
    }

    private static boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).isEmpty();
    }
}
