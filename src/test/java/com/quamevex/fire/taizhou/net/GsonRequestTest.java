/*
 * Exercises GsonRequest without a queue or network. Canned NetworkResponse objects go straight
 * into parseNetworkResponse, and the method and body are read from requests built with and without
 * a parameter map.
 */
package com.quamevex.fire.taizhou.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.quamevex.fire.taizhou.model.LoginData;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    /**
     * Builds a 200 reply with the body as UTF-8 bytes and a single Content-Type header.
     */
    private static NetworkResponse reply(String body, String contentType) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), headers, false, 0);
    }

    @Test
    public void parsesExposedFieldsOfUtf8ReplyAndSendsFormParameters() throws Exception {
        // The listeners do nothing, because only parsing and the request's method and body are
        // tested.
        GsonRequest<LoginData> get = new GsonRequest<>("http://h/x", LoginData.class, r -> { }, e -> { });
        Response<LoginData> ok = get.parseNetworkResponse(
                reply("{\"result\":\"1\",\"message\":\"密码错误\",\"userInfo\":{\"name\":\"张三\"}}", "application/json"));
        assertEquals("密码错误", ok.result.message);
        assertEquals("张三", ok.result.userInfo.name);
        assertEquals(Request.Method.GET, get.getMethod());
        // Without a parameter map the request is a GET with no body.
        assertNull(get.getBody());

        GsonRequest<LoginData> post = new GsonRequest<>("http://h/x", LoginData.class,
                Collections.singletonMap("oldPassWord", "a b"), r -> { }, e -> { });
        assertEquals(Request.Method.POST, post.getMethod());
        // The map's pairs are form-encoded: the space becomes '+', and each pair ends in '&'.
        assertEquals("oldPassWord=a+b&", new String(post.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void replyThatIsNotJsonIsAParseError() {
        GsonRequest<LoginData> get = new GsonRequest<>("http://h/x", LoginData.class, r -> { }, e -> { });
        // An HTML error page comes back as a Response that holds a ParseError; nothing is thrown.
        Response<LoginData> bad = get.parseNetworkResponse(reply("<html>502</html>", "text/html"));
        assertTrue(bad.error instanceof ParseError);
    }
}
