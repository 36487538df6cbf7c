package com.brilator.sgycl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brilator.sgycl.stub.StubServer;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Base of the tests that run the app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the screen with the route's reply held back, closes it, and then lets the reply arrive. */
    protected <T extends Activity> T closedBeforeReply(ActivityController<T> screen, String path, StubServer.Reply reply) throws InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        server.route(path, req -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            answered.set(true);
            return reply;
        });
        screen.setup().get().finish();
        screen.pause().stop().destroy();
        closed.countDown();
        waitFor(answered::get);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** Lets the app run, main looper idled, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
