package com.dorvonor.cdzp.testutil;

import org.junit.rules.ExternalResource;

import stubserver.State;
import stubserver.StubServer;

/**
 * The in-process stand-in server for job tests: {@code @Rule public final ServerRule server = new ServerRule();}
 * starts it once (https 443 / http 80; run tests inside {@code unshare -n}), resets its state to the seed
 * before each test; {@link #state()} gives the state for assertions.
 * <p>
 * Robolectric loads this class once per sandbox; the server of an earlier sandbox is stopped (through
 * a java.lang.Runnable kept in the system properties) before this one binds the ports.
 */
public final class ServerRule extends ExternalResource {

    private static final String STOPPER = "stubserver.stopper";
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            Object previous = System.getProperties().get(STOPPER);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            try {
                StubServer s = StubServer.create();
                s.start();
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server does not start", e);
            }
            final StubServer started = server;
            System.getProperties().put(STOPPER, (Runnable) () -> {
                started.stop();
                synchronized (ServerRule.class) {
                    if (server == started) server = null;
                }
            });
        }
        return server;
    }

    @Override
    protected void before() {
        server().reset();
    }

    public State state() {
        return server().state();
    }
}
