package com.bravimex.hub.shellapp.component;

import com.bravimex.server.StubServer;

/**
 * The application of every test (robolectric.properties): the server stand-in is up and the
 * setting points at it before ShellApplication sets the app up, whichever test runs first.
 */
public class TestShellApplication extends ShellApplication {

    @Override
    public void onCreate() {
        StubServer.shared();
        super.onCreate();
    }
}
