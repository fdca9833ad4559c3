/*
 * Base for the Robolectric tests: one VerifyServer per class, and before each test a reset Sdk
 * with a new Activity. That Activity's listener appends every notification to notes. Tests then
 * call init() and read notifications strictly in order with next(). answering() builds scripted
 * HTTP servers for verify answers.
 */
package com.kx.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import verifyserver.VerifyServer;

/**
 * The game's side: an Activity whose listener queues every notification, and Sdk as a new process
 * would have it, pointed at the verify server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Shared by every test in a class, started once before them and stopped after them.
     */
    protected static VerifyServer server;
    protected final Sdk sdk = Sdk.getInstance();
    /**
     * Each entry is {name, params} in arrival order. A blocking queue lets next() wait for
     * notifications sent later.
     */
    protected final BlockingQueue<Object[]> notes = new LinkedBlockingQueue<Object[]>();
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VerifyServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newProcess() throws Exception {
        // Runs before createInstance, so anything it reports never reaches this test's queue.
        sdk.logout(""); // drops what an earlier test left: YSDK's record, the login type
        Field inited = Sdk.class.getDeclaredField("_isInited");
        inited.setAccessible(true);
        // initSDK sends its result only once. Without clearing this flag by reflection, init()
        // would wait for an INITSDKNotification that never comes.
        inited.setBoolean(sdk, false);
        // Recharges come back unpaid unless a test calls answerPaid(true).
        YSDKApi.answerPaid(false);
        YSDKApi.calls.clear();
        Sdk.mAntiAddictExecuteState = false;
        // setup() takes the Activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.createInstance(activity, (name, params) -> notes.add(new Object[]{name, params}));
    }

    /** initSDK with the verify server's URLs; the pay URL may be another. */
    protected void init(String payUrl) throws Exception {
        // The URLs are encoded so their own ':', '/', '?' and '&' are not read as param
        // separators. init() then requires a true result.
        sdk.initSDK("feiliu_loginVerify=" + URLEncoder.encode(server.url("/sdk/login/ysdk"), "UTF-8")
                + "&feiliu_callBackUrl=" + URLEncoder.encode(payUrl, "UTF-8") + "&gameId=5632&Fvalue=yyb");
        assertEquals("true", next("INITSDKNotification").getString("result"));
    }

    protected void init() throws Exception {
        init(server.url("/sdk/pay/ysdk"));
    }

    /** A server on 127.0.0.1 that gives these answers in turn and then the last one again. */
    protected static HttpServer answering(String... answers) throws IOException {
        // Answers go by call count. With (a, b), calls get a, b, b, b.
        AtomicInteger turn = new AtomicInteger();
        // Port 0 lets the system pick a free port, which url() reads back.
        HttpServer answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] body = answers[Math.min(turn.getAndIncrement(), answers.length - 1)].getBytes("UTF-8");
            // The status is always 200, so the Sdk sees refusals only in the body text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answering.start();
        return answering;
    }

    protected static String url(HttpServer answering) {
        return "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
    }

    /** The next notification, which must have this name. */
    protected Bundle next(String name) throws InterruptedException {
        // Waits up to 10 s. A missing or differently named notification fails the test, so every
        // notification must be consumed in order.
        Object[] note = notes.poll(10, TimeUnit.SECONDS);
        assertNotNull("no " + name, note);
        assertEquals(name, note[0]);
        return (Bundle) note[1];
    }
}
