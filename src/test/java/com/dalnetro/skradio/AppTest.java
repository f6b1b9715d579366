package com.dalnetro.skradio;

import android.app.Activity;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import skradio.server.StubServer;

/**
 * Base of the app's tests: a fresh server stand-in runs on the address the app is pointed at
 * (the skradio.server setting that the build passes to the tests).
 */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(URI.create(System.getProperty("skradio.server")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    protected static Activity start(Class<?> activity) throws InterruptedException {
        return AppHost.start(intent(activity));
    }

    /** The class name of the activity that `from` started last, or null. */
    protected static String started(Activity from) {
        Intent next = AppHost.nextStarted(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Signs the server's user with this phone in, as a finished login leaves the app. */
    protected String signIn(String phone) {
        String token = server.store().issueToken(server.store().user(phone));
        Hawk.put("AccessToken", token);
        return token;
    }
}
