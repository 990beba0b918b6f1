/*
 * Runs ApiClient against an HttpServer on loopback that plays the ad API. Setup registers two
 * paths, points ApiConfig.BASE_URL at the server's port and gives the shared ApiClient instance
 * its app and device status. One test posts synchronously to ad/get, then checks the captured
 * query, the captured JSON body and the parsed reply. The other posts asynchronously to ad/down
 * and requires a 503 to arrive through onResponse as a failed response.
 */
package cn.alletia.nga.shell.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.alletia.nga.shell.core.status.AppStatus;
import cn.alletia.nga.shell.core.status.DeviceStatus;
import cn.alletia.nga.shell.http.Client;
import cn.alletia.nga.shell.http.Request;
import cn.alletia.nga.shell.http.Response;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/** A local server stands in for the ad API server; ApiConfig.BASE_URL points at it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile. query
     * holds the raw query string of the last ad/get request, and body holds its parsed JSON.
     */
    private volatile String query;
    private volatile JSONObject body;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back when BASE_URL is
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/get", exchange -> {
            query = exchange.getRequestURI().getQuery();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads until read returns 0 or -1, collecting the whole request body.
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                body = new JSONObject(data.toString("UTF-8"));
            } catch (Exception e) {
                // Wraps checked exceptions such as JSONException, since the handler may only throw
                // IOException.
                throw new RuntimeException(e);
            }
            // Replies gzip-compressed with length 0, which HttpServer sends as a chunked body; the
            // client has to honour Content-Encoding to read the JSON.
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                // With this state the test expects isSuccess to be true and data.ad to read
                // "banner".
                out.write("{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"ad\":\"banner\"}}".getBytes("UTF-8"));
            }
        });
        server.createContext("/ad/down", exchange -> {
            // A length of -1 sends no body, so the client gets only the 503 status.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        // A static field read by the client; each setUp points it at that test's own server.
        ApiConfig.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        // The app id "app-1" set here is what the test expects back in the client block of the
        // request body.
        ApiClient.getInstance().setAppStatus(new AppStatus(app, "app-1"));
        ApiClient.getInstance().setDeviceStatus(new DeviceStatus(app));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postSyncSendsParamsAndClientInfoAndParsesTheReply() throws Exception {
        ApiResponse response = (ApiResponse) ApiClient.getInstance().postSync("ad/get", new JSONObject().put("slot", "s1"));

        assertTrue(response.isSuccess());
        assertEquals("banner", response.getData().getString("ad"));
        // The query must begin with an id equal to the body's id field, followed by an sb
        // parameter.
        assertTrue(query, query.startsWith("id=" + body.getString("id") + "&sb="));
        assertEquals("s1", body.getJSONObject("data").getString("slot"));
        JSONObject client = body.getJSONObject("client");
        assertEquals("app-1", client.getString("appId"));
        assertEquals("com.ixvotec.tiles2", client.getString("pkgName"));
        assertFalse(client.getString("did").isEmpty());
        assertTrue(client.getJSONObject("ex").has("network"));
    }

    @Test
    public void postAsyncReportsAServerErrorAsAFailedResponse() throws Exception {
        // An array and a latch carry the callback's result back to the test thread.
        final ApiResponse[] result = new ApiResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        ApiClient.getInstance().post("ad/down", new JSONObject(), new Client.Callback() {
            @Override
            public void onResponse(Request request, Response response) {
                result[0] = (ApiResponse) response;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                // onError also releases the latch, so a transport error leaves result[0] null and
                // fails the next assertion with a NullPointerException.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(result[0].isSuccess());
        // The HTTP status 503 becomes the state code of the failed response.
        assertEquals(503, result[0].getState().getCode());
    }
}
