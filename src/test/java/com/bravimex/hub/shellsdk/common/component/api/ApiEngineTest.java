/*
 * Runs ApiEngine against a local HTTP server that echoes each request body unless a canned answer
 * is set. A request is encoded with the session token, and echoing returns the same bytes, so a
 * correct round trip decodes to the original payload. The other tests feed an unencoded error, an
 * echoed errcode payload, and a body encrypted under another key, and check the ApiException codes
 * that result.
 */
package com.bravimex.hub.shellsdk.common.component.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** ApiEngine's payload encoding (JSON, zlib, AES with the session key) and its error answers. */
@RunWith(RobolectricTestRunner.class)
public class ApiEngineTest {

    /**
     * Started before and stopped after each test on a free local port.
     */
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; null
     * means echo.
     */
    private volatile byte[] answer;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the URL then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
            byte[] out = answer != null ? answer : body; // echo the encrypted payload unless told otherwise
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/mobile/service";
        // The token, device id and ADA are set before any request, as the encoding uses the
        // session values.
        ShellSDK.getInstance().setCurrentToken("abcdefgh-session-token");
        ShellSDK.getInstance().setCurrentUUID("device-1");
        ShellSDK.getInstance().setCurrentAda("1001");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each call goes through the component engine's ApiEngine with no extra headers.
     */
    private Map<String, Object> request(Map<String, Object> payload) throws ApiException {
        return ComponentEngine.getInstance().getComponent(ApiEngine.class).request(url, new HashMap<String, String>(), payload);
    }

    @Test
    public void encodedPayloadDecodesBack() throws Exception {
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("name", "张三");
        payload.put("count", 3);
        assertEquals(payload, request(payload));
    }

    @Test
    public void plainErrorAndErrcodeBecomeApiException() throws Exception {
        // A plain JSON body with code and message, not encrypted, must still surface as an
        // ApiException carrying both.
        answer = "{\"code\":\"E100\",\"message\":\"bad\"}".getBytes("UTF-8");
        try {
            request(new HashMap<String, Object>());
            fail();
        } catch (ApiException e) {
            assertEquals("E100", e.getCode());
            assertEquals("bad", e.getMessage());
        }
        // Back in echo mode, a payload holding errcode returns as the answer and its errcode
        // becomes the exception code.
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("errcode", "200401");
        payload.put("errm", "token expired");
        answer = null;
        try {
            request(payload);
            fail();
        } catch (ApiException e) {
            assertEquals("200401", e.getCode());
        }
    }

    @Test
    public void answerUnderAnotherKeyIsRejected() throws Exception {
        // A body encrypted under a different key cannot be read with the session key and is
        // reported as code 99998.
        answer = ComponentEngine.getInstance().getComponent(com.bravimex.hub.shellsdk.common.component.util.AES.class)
                .encrypt("{}".getBytes("UTF-8"), "otherkey");
        try {
            request(new HashMap<String, Object>());
            fail();
        } catch (ApiException e) {
            assertEquals("99998", e.getCode());
        }
    }
}
