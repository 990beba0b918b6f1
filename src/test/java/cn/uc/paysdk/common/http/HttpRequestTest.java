/*
 * Exercises HttpRequest against a LocalLogServer started fresh for each test and stopped after it,
 * so no test sees another's requests. One test posts a body with a custom header and checks both
 * the HttpResponse the client returns and the request the server recorded. The other checks the
 * codes returned for failures that happen before any exchange with that server.
 */
package cn.uc.paysdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.paysdk.LocalLogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private Application app;
    private LocalLogServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalLogServer();
        // Set before any request; postsBodyWithHeaders still expects status 200 and the body "OK"
        // with confirmation turned off.
        server.confirm = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsBodyWithHeaders() throws Exception {
        HttpResponse response = new HttpRequest(app).setUrl(server.url()).addHeader("X-Game", "7")
                .send("hello".getBytes(StandardCharsets.UTF_8), "text/plain");

        assertEquals(HttpResponse.HTTP_OK, response.getCode());
        assertEquals("OK", new String(response.getBody(), StandardCharsets.UTF_8));
        // A predicate that accepts anything makes await hand back the first request the server
        // recorded.
        LocalLogServer.Request request = server.await(r -> true);
        assertNotNull(request);
        assertEquals("hello", request.text());
        // The header names are looked up in another case than they were sent ("X-game" for
        // "X-Game"), so the server's header map must match names regardless of case.
        assertEquals("7", request.headers.get("X-game").get(0));
        assertEquals("text/plain", request.headers.get("Content-type").get(0));
    }

    @Test
    public void localFailuresHaveTheirCodes() {
        // Three local failures in order: an empty URL, then loopback port 1 where no listener is
        // expected so the connection fails, and last no active network, which stays set for the
        // rest of this test.
        assertEquals(HttpResponse.ERROR_EMPTY_URL, new HttpRequest(app).setUrl("").send(new byte[1], "text/plain").getCode());
        assertEquals(HttpResponse.ERROR_NETWORK,
                new HttpRequest(app).setUrl("http://127.0.0.1:1/log").send(new byte[1], "text/plain").getCode());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(HttpResponse.ERROR_NO_NETWORK, new HttpRequest(app).setUrl(server.url()).send(new byte[1], "text/plain").getCode());
    }
}
