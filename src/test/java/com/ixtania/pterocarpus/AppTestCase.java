package com.ixtania.pterocarpus;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news server for the tests: MockWebServer on 127.0.0.1, answering each path with the body
 * set for it, answering ERROR with status 500, and dropping the connection for a path with none.
 */
public abstract class AppTestCase {
    /**
     * Path of the version check. startServer gives it a body with versionCode 1 before every test.
     */
    protected static final String VERSION = "/index.php?r=site/version";
    protected static final String ERROR = "status 500";

    protected MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, because the dispatcher runs on the server's own threads while the
     * test thread reads and writes them.
     */
    protected final Map<String, String> bodies = new ConcurrentHashMap<>();
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Path of one news list page; for example, list(1, 2) ends in classid=1&pages=2.
     */
    protected static String list(int classId, int page) {
        return "/index.php?r=site/index&classid=" + classId + "&pages=" + page;
    }

    /** A page of count items of the class, titled "C<classId> item <n>", numbered from first. */
    protected static String items(int classId, int first, int count) {
        // Every page claims "pages": "2" whatever the counts. For example, items(1, 11, 10) yields
        // ids 11 to 20 titled "C1 item 11" to "C1 item 20", and a count of 0 yields an empty data
        // array.
        StringBuilder json = new StringBuilder("{\"pages\": \"2\", \"data\": [");
        for (int n = first; n < first + count; n++) {
            // The comma goes before every item except the first.
            json.append(n > first ? "," : "").append("{\"id\": \"").append(n).append("\", \"title\": \"C")
                    .append(classId).append(" item ").append(n).append("\", \"descript\": \"d\", \"datetime\": \"2016-03-01\"}");
        }
        return json.append("]}").toString();
    }

    @Before
    public void startServer() throws Exception {
        bodies.put(VERSION, "{\"versionCode\": 1, \"versionName\": \"1.0\", \"url\": \"http://download.example/app.apk\"}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                String body = bodies.get(request.getPath());
                // A missing body drops the connection after the request is read, which the app
                // sees as a network failure rather than an error status.
                return body == null
                        ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        : ERROR.equals(body) ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody(body);
            }
        });
        // Port 0 lets the system pick a free port, which getPort reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before any activity is built, because getEngine reads the property only when it
        // first builds the Engine.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getPort() + "/index.php");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms make the 5 s limit. Each round sleeps so answers on server threads
        // can arrive, then runs whatever they posted to the main looper.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.call());
    }
}
