/*
 * Test plumbing shared by every test class. Intents queued by startService are taken from the
 * shadow application. Each IntentService intent runs on a fresh instance. Other services are kept
 * by class name so that later intents reach the same instance. runUntil alternates main-looper
 * idling with that delivery, so waits on preferences, flags or the database see work done by both.
 * The WithService rule starts FeedServiceStub before each test and calls reset after it, which
 * destroys kept services, cancels the request queue and nulls static instance fields by
 * reflection.
 */
package com.evveno.inolist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.evveno.stubs.FeedServiceStub;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part that Robolectric leaves to the test: it delivers started services' intents
 * (a started service lives until it stops itself), runs the main looper until a condition holds,
 * and forgets the process-wide singletons between tests, as a new process would.
 */
public final class Host {
    /**
     * Keyed by service class name, so a second intent for a running service goes to the same
     * instance through startCommand.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers every intent started with startService to its service, as the system would. */
    @SuppressWarnings("unchecked")
    public static void deliverStartedServices() {
        Intent intent;
        // Draining in a loop also delivers intents that services start while handling an earlier
        // one.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    // Each IntentService intent gets a fresh instance that handles it
                    // synchronously and is destroyed, so none is kept in running.
                    Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
                    continue;
                }
                ServiceController<? extends Service> controller = running.get(type.getName());
                if (controller == null) {
                    controller = Robolectric.buildService((Class<Service>) type, intent).create();
                    running.put(type.getName(), controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Iterates over a copy of the keys so entries can be removed; only services that called
        // stopSelf are destroyed, the rest stay for later intents.
        for (String name : running.keySet().toArray(new String[0])) {
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                running.remove(name).destroy();
            }
        }
    }

    /** Runs the main looper and started services until the condition holds; false on time-out. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Each round sleeps 20 ms for background threads; the cap of 10000 rounds bounds the loop
        // even with a long timeout.
        for (int round = 0; round < 10000 && System.currentTimeMillis() < end; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Signs in to the stand-in with the seed's account and runs one sync, through SyncService as
     * the sign-in screen and the folder list's sync button start it.
     */
    public static void signInAndSync() {
        app().startService(com.evveno.inolist.service.SyncService.createLoginIntent(app(), 0,
                "demo@example.com", "secret-pass"));
        String loginKey = app().getString(R.string.prefs_account_login);
        // Sign-in counts as done once the boolean under prefs_account_login is true; the sync runs
        // as a separate step after it.
        if (!runUntil(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(loginKey, false), 20000)) {
            throw new AssertionError("sign-in did not finish");
        }
        sync();
    }

    /** Starts a sync as the folder list's button does and waits for its end. */
    public static void sync() {
        app().startService(com.evveno.inolist.service.SyncService.createSyncIntent(app(), 1, false));
        // Requiring running to be empty as well means the sync service has stopped itself and been
        // destroyed, not only cleared isSyncing.
        if (!runUntil(() -> running.isEmpty() && !com.evveno.inolist.service.SyncService.isSyncing, 30000)) {
            throw new AssertionError("sync did not finish");
        }
    }

    /** Stops running services and clears the singletons that outlive a test in the same JVM. */
    public static void reset() throws Exception {
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
        // clear returns the old instance, so its queue can still be reached after the field is
        // nulled.
        Object requests = clear("com.evveno.listed.core.net.RequestManager", "instance");
        if (requests != null) {
            // a cancelled request delivers neither its answer nor its error to the next test
            com.android.volley.RequestQueue queue =
                    (com.android.volley.RequestQueue) field(requests.getClass(), "requestQueue").get(requests);
            queue.cancelAll(request -> true);
            queue.stop();
        }
        clear("com.evveno.listed.core.db.OfflineStore", "instance");
        clear("com.evveno.inolist.db.SyncDatabase", "instance");
        clear("com.evveno.inolist.connect.SyncManager", "instance");
        clear("com.evveno.listed.core.cache.BitmapCache", "instance");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        // isSyncing is static, so a sync cut short in one test would otherwise hold up waits on it
        // in the next.
        com.evveno.inolist.service.SyncService.isSyncing = false;
    }

    /**
     * Runs the feed service's stand-in around each test and resets the host after it:
     * {@code @Rule public final Host.WithService host = new Host.WithService(false);}
     */
    public static final class WithService extends ExternalResource {
        private final boolean signedIn;
        /**
         * Set in before(); tests read request counts and read flags from it.
         */
        public FeedServiceStub service;

        /** signedIn: the seed's account signs in and syncs once before each test. */
        public WithService(boolean signedIn) {
            this.signedIn = signedIn;
        }

        @Override
        protected void before() throws Exception {
            service = FeedServiceStub.start(443);
            try {
                if (signedIn) {
                    signInAndSync();
                }
            } catch (RuntimeException | Error e) {
                // ExternalResource skips after() when before() throws, so a failed sign-in resets
                // and stops the service here before rethrowing.
                after();
                throw e;
            }
        }

        @Override
        protected void after() {
            try {
                reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                // In finally so the service stops even when reset fails.
                service.stop();
            }
        }
    }

    /**
     * Reads a static field, sets it to null and returns its previous value, which is null if it
     * was already unset.
     */
    private static Object clear(String className, String name) throws Exception {
        Field f = field(Class.forName(className), name);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }

    /**
     * setAccessible lets the field be read and written whatever its access modifier.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
