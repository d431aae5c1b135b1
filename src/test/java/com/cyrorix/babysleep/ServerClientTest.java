/*
 * Tests AppController's requests against the local server and the outcome each listener is given.
 * The app id is asked once, stored as an int under the app name, and later calls are answered
 * without a new request. The category list is delivered from the cache before a network refresh,
 * and a refresh that fails is not reported and keeps the cache. A refused connection and a body
 * that is not JSON each map to their own error result. Answer records each callback, and await
 * runs the looper until enough callbacks have arrived.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;

import model.ResponseSerializable;
import model.ResponseSerializable.ResultResponse;
import util.StUtils;

public class ServerClientTest extends ServerTestBase {

    /** The last answer a request gave, and how many answers came. */
    static class Answer implements ResponseSerializable.Listener {
        /**
         * The latest response and result delivered; count says how many callbacks came in all.
         */
        ResponseSerializable response;
        ResultResponse result;
        int count;

        @Override
        public void onResponse(ResponseSerializable response, ResultResponse result) {
            this.response = response;
            this.result = result;
            count++;
        }
    }

    /**
     * Returns the same Answer so a test can read its result in one expression.
     */
    private static Answer await(final Answer answer, final int count) throws Exception {
        waitUntil(() -> answer.count >= count);
        return answer;
    }

    @Test
    public void theAppIdIsAskedOnceAndKept() throws Exception {
        AppController app = AppController.getInstance();
        Answer first = new Answer();
        app.requestAppId(first);
        await(first, 1);
        assertEquals(ResultResponse.Success, first.result);
        // The id is stored under the app name as key; 0 is the default when nothing is stored.
        assertEquals(first.response.id_app, StUtils.getInt(app, app.getString(R.string.app_name), 0));

        Answer second = new Answer();
        app.requestAppId(second);
        // No await: the second answer is already there when requestAppId returns, and the server
        // saw only one appid request.
        assertEquals(first.response.id_app, second.response.id_app);
        assertEquals(1, Collections.frequency(server.requests, "appid"));
    }

    @Test
    public void aCachedCategoryListIsDeliveredFirst() throws Exception {
        AppController app = AppController.getInstance();
        Answer network = new Answer();
        app.requestCategory(network);
        await(network, 1);
        assertEquals(4, network.response.categories.size());

        Answer cached = new Answer();
        app.requestCategory(cached);
        // delivered from the cache before the network is asked again
        assertEquals(1, cached.count);
        assertEquals("Stories", cached.response.categories.get(3).name);
        // The refresh still reaches the server: one categories request from each call.
        waitUntil(() -> Collections.frequency(server.requests, "categories") == 2);
        // The refreshed list does not reach the listener a second time.
        assertEquals(1, cached.count);
    }

    @Test
    public void aFailedRefreshAfterACachedAnswerIsNotReportedAndKeepsTheCache() throws Exception {
        AppController app = AppController.getInstance();
        Answer network = new Answer();
        app.requestCategory(network);
        await(network, 1);

        // Every request from here on fails to connect.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // Counting starts after the first request, so only the failing refresh is counted.
        java.util.concurrent.atomic.AtomicInteger finished = countFinishedRequests();
        Answer cached = new Answer();
        app.requestCategory(cached);
        waitUntil(() -> finished.get() == 1);
        // Only the cached success was delivered; the failure after it was not.
        assertEquals(1, cached.count);
        assertEquals(ResultResponse.Success, cached.result);

        Answer again = new Answer();
        app.requestCategory(again);
        // The cache survived the failure, so a third call is answered at once with success.
        assertEquals(ResultResponse.Success, again.result);
    }

    @Test
    public void aRefusedConnectionGivesNoConnectionError() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        Answer answer = new Answer();
        AppController.getInstance().requestAppId(answer);
        assertEquals(ResultResponse.NoConnectionError, await(answer, 1).result);
    }

    @Test
    public void anAnswerThatIsNotJsonGivesJsonParseError() throws Exception {
        // Port 0 lets the system pick a free port; the server answers every path with status 200
        // and an HTML body.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        try {
            // The app's HTTP goes to this server instead of the video server.
            System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
            Answer answer = new Answer();
            AppController.getInstance().requestAppId(answer);
            assertEquals(ResultResponse.JsonParseError, await(answer, 1).result);
        } finally {
            // Stopped in finally so the server ends even when the assertion fails.
            broken.stop(0);
        }
    }
}
