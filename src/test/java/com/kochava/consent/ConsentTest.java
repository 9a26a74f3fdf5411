/*
 * Drives the consent singleton through its public calls under Robolectric, against a local config
 * server that records every post and can be made to fail with a status. Each test registers an
 * identity and calls start(). It then waits with await for posts or config listener calls and
 * checks the recorded config and audit posts. settle waits a fixed time to show that something did
 * not happen.
 */
package com.kochava.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.kochava.consent.config.ConfigApi;
import com.kochava.consent.log.LogLevel;
import com.kochava.consent.log.internal.Logger;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.logger.internal.LogItem;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The consent jobs through Consent.getInstance(), as an app calls it, against the config server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final ConsentApi consent = Consent.getInstance();
    /**
     * The config listener appends here while await polls its size, so the list is synchronized.
     */
    private final List<ConfigApi> configs = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ConfigServer();
        // Default config: refresh_minimum 600, refresh_maximum 3600, audit on.
        server.setConfig(config(600, 3600, true));
    }

    @After
    public void tearDown() {
        // Passing true deletes stored data, as shutdownKeepsOrDeletesStoredData shows, so the next
        // test starts with nothing stored.
        consent.shutdown(true);
        server.stop();
    }

    private String config(double refreshMinimum, double refreshMaximum, boolean audit) {
        // The refresh values are decimal seconds: 0.2 lets settle's 400 ms pass refresh_maximum.
        // Later posts are checked for token tok1, and the audit url points back at this server.
        return "{\"modes\":[\"ccpa\",\"gdpr\"],\"host\":{\"name\":\"example\"},\"token\":\"tok1\","
                + "\"audit\":{\"enabled\":" + audit + ",\"url\":\"" + server.getUrl(ConfigServer.AUDIT_PATH) + "\"},"
                + "\"config\":{\"refresh_minimum\":" + refreshMinimum + ",\"refresh_maximum\":" + refreshMaximum + "}}";
    }

    /**
     * Polls every 10 ms for at most 10 s, idling the main looper each round so that tasks posted
     * to the UI thread, such as the config listener, get to run; on timeout the failure names the
     * post and config counts.
     */
    void await(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: posts " + server.getReceived(ConfigServer.CONFIG_PATH).size() + ", configs " + configs.size());
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the worker run for a while, for checks that something did not happen. */
    private void settle() {
        final long end = System.currentTimeMillis() + 400;
        // Goes through await so main-looper tasks still run during the wait.
        await(() -> System.currentTimeMillis() > end);
    }

    private int configPosts() {
        return server.getReceived(ConfigServer.CONFIG_PATH).size();
    }

    private List<String> auditTexts() {
        final List<String> texts = new ArrayList<>();
        for (ConfigServer.Received post : server.getReceived(ConfigServer.AUDIT_PATH)) {
            JsonObjectApi entry = JsonObject.buildWithString(post.body);
            String usPrivacy = entry.getString("usp", "");
            // Gives each audit post as its text, then " (user)" when internal is false, then the
            // usp value when there is one, e.g. "user opted out (user) 1NYN".
            texts.add(entry.getString("text", "") + (entry.getBoolean("internal", true) ? "" : " (user)") + (usPrivacy.isEmpty() ? "" : " " + usPrivacy));
        }
        return texts;
    }

    /** Starts as an app does, pointed at the server replacement (shutdown clears the config url). */
    private void start() {
        consent.executeAdvancedInstruction("url_config", server.getUrl(ConfigServer.CONFIG_PATH));
        consent.start(app);
        // The listener checks that every call arrives on the main looper.
        consent.setConfigListener(config -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            configs.add(config);
        });
    }

    @Test
    public void identitiesBeforeAndAfterStart() {
        consent.registerIdentity(" ", "value");
        consent.registerIdentity("key", null);
        // A blank name and a null value are both refused, so nothing is stored.
        assertEquals(0, ((Consent) consent).getRegisteredIdentities().length());

        char[] longKey = new char[200];
        Arrays.fill(longKey, 'k');
        // Kept under its first 128 characters, as the lookup below checks.
        consent.registerIdentity(new String(longKey), "long");
        consent.registerIdentity("user_id", "u1");
        consent.registerIdentity("gone", "g");
        consent.unregisterIdentity("gone");
        JsonObjectApi identities = ((Consent) consent).getRegisteredIdentities();
        // The long key and user_id; "gone" was removed.
        assertEquals(2, identities.length());
        assertEquals("long", identities.getString(new String(longKey, 0, 128), null));

        start();
        consent.registerIdentity("email", "e1");
        consent.unregisterIdentity("user_id");
        for (int i = 0; i < 100; i++) {
            consent.registerIdentity("id" + i, "v");
        }
        identities = ((Consent) consent).getRegisteredIdentities();
        // Before the loop the map holds the long key and email; 100 more ids would make 102, but
        // only id0 to id97 get in, so the map stops at 100.
        assertEquals(100, identities.length());
        assertNull(identities.getString("id98", null));
        assertNull(identities.getString("user_id", null));
        assertEquals("e1", identities.getString("email", null));
    }

    private static boolean logged(String message) {
        for (LogItem item : Logger.getInstance().getLogHistory()) {
            if (item.msgString.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startFetchesConfigAndTellsListener() throws Exception {
        consent.start(app);
        // Each refused start logs its reason and leaves consent unstarted.
        assertTrue(logged("Cannot start, no registered identities"));
        consent.registerIdentity("user_id", "u1");
        consent.start(null);
        assertTrue(logged("Cannot start, invalid context"));
        // Gives the test's own pid a ":remote" process name, so the primary-process check sees a
        // name that differs from the package's.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        consent.start(app);
        assertTrue(logged("Cannot start, not running in the primary process"));
        assertFalse(consent.isStarted());
        assertFalse(consent.getConfig().isReady());

        // The shadow holds this same object, so renaming it makes the process primary again.
        other.processName = app.getPackageName();
        server.setStatus(500);
        start();
        assertTrue(consent.isStarted());
        consent.start(app);
        assertTrue(logged("Cannot start, already started"));
        await(() -> configPosts() == 1);
        // A failed fetch gives the listener nothing.
        settle();
        assertTrue(configs.isEmpty());

        // Retried after the failure, one second later.
        server.setStatus(200);
        await(() -> configs.size() == 1);
        // The failed post plus the retry.
        assertEquals(2, configPosts());
        ConfigApi config = consent.getConfig();
        assertTrue(config.isReady());
        assertEquals(Arrays.asList("ccpa", "gdpr"), config.getModes());
        assertTrue(config.isModePresent("gdpr"));
        assertFalse(config.isModePresent("coppa"));
        assertEquals("example", config.getHost().getString("name"));
        assertEquals(config.getModes(), configs.get(0).getModes());

        // The request body carries the package, platform, sdk version and registered ids.
        JsonObjectApi request = JsonObject.buildWithString(server.getReceived(ConfigServer.CONFIG_PATH).get(1).body);
        assertEquals(app.getPackageName(), request.getString("pkg", null));
        assertEquals("android", request.getString("platform", null));
        assertEquals("AndroidConsent 1.0.0", request.getString("sdk_version", null));
        assertEquals("u1", request.getJsonObject("ids", true).getString("user_id", null));
        // Both posts go out before any config has arrived, and neither carries a token; tok1 is
        // sent once a config is stored.
        assertNull(server.getReceived(ConfigServer.CONFIG_PATH).get(1).token);
    }

    @Test
    public void refreshWindowOnRestartAndForeground() {
        consent.registerIdentity("user_id", "u1");
        // Within refresh_minimum of the stored config: the restart fetches nothing.
        start();
        await(() -> configs.size() == 1);
        // Stored data is kept; the identity is registered again because start refuses to run
        // without one.
        consent.shutdown(false);
        consent.registerIdentity("user_id", "u1");
        start();
        // The listener is told again from the stored config, but no post goes out because the
        // restart is within the 600 s refresh_minimum.
        await(() -> configs.size() == 2);
        settle();
        assertEquals(1, configPosts());

        // Past refresh_minimum, within refresh_maximum: a fetch on restart only, not on coming to the foreground.
        consent.shutdown(true);
        server.setConfig(config(0, 3600, true));
        consent.registerIdentity("user_id", "u1");
        start();
        await(() -> configPosts() == 2 && configs.size() == 3);
        // Brings an activity to the foreground; with the config still within refresh_maximum,
        // nothing is fetched.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        settle();
        assertEquals(2, configPosts());
        consent.shutdown(false);
        server.setConfig(config(0, 0.2, true));
        consent.registerIdentity("user_id", "u1");
        start();
        await(() -> configs.size() == 4);
        // The third post, made on restart because the stored refresh_minimum is 0, carries the
        // stored config's token.
        assertEquals("tok1", server.getReceived(ConfigServer.CONFIG_PATH).get(2).token);

        // Past refresh_maximum: the app coming back to the foreground fetches again.
        settle();
        // settle's 400 ms has passed the 0.2 s refresh_maximum, so sending the app to the
        // background and back posts the fourth fetch.
        activity.stop();
        activity.start();
        await(() -> configPosts() == 4);
    }

    @Test
    public void usPrivacyChangesAndUserEntriesAreAudited() {
        consent.usPrivacy().setString("1NNN");
        // Before start the setter has no effect and the getter gives "".
        assertEquals("", consent.usPrivacy().getString());
        // Written by other code into the default prefs, before and after start.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Written by other code; after start this value shows in the first two audit entries
        // checked below.
        prefs.edit().putString("IABUSPrivacy_String", "1YNN").apply();
        consent.registerIdentity("user_id", "u1");
        start();
        await(() -> auditTexts().size() == 2);

        consent.usPrivacy().setString("1NNN");
        // setString writes through to the shared default prefs key.
        assertEquals("1NNN", prefs.getString("IABUSPrivacy_String", null));
        assertEquals("1NNN", consent.usPrivacy().getString());
        await(() -> auditTexts().size() == 3);
        // A change by other code after start is audited and becomes what getString returns.
        prefs.edit().putString("IABUSPrivacy_String", "1NYN").apply();
        await(() -> auditTexts().size() == 4);
        // A user entry carries the current value and internal false.
        consent.usPrivacy().addAuditEntry("user opted out");
        await(() -> auditTexts().size() == 5);
        assertEquals(Arrays.asList("Updated USP 1YNN", "Updated Modes 1YNN", "Updated USP 1NNN", "Updated USP 1NYN",
                "user opted out (user) 1NYN"), auditTexts());
        assertEquals("1NYN", consent.usPrivacy().getString());
        for (ConfigServer.Received post : server.getReceived(ConfigServer.AUDIT_PATH)) {
            // Every audit post carries the config's token.
            assertEquals("tok1", post.token);
        }
    }

    @Test
    public void auditQueueSendsInOrderRetriesAndDropsWhenDisabled() {
        // With refresh_minimum 0, each restart below fetches the config the server holds then.
        server.setConfig(config(0, 3600, true));
        consent.registerIdentity("user_id", "u1");
        start();
        await(() -> auditTexts().size() == 1);
        server.setStatus(500);
        consent.usPrivacy().addAuditEntry("first");
        consent.usPrivacy().addAuditEntry("second");
        // The failed first attempt is recorded, and "second" waits behind it.
        await(() -> auditTexts().size() == 2);
        server.setStatus(200);
        await(() -> auditTexts().size() == 4);
        settle();
        // "first" appears twice, the failed post and its retry, and "second" comes only after, so
        // entries go out in order and stay queued until sent; "Updated Modes" has no usp because
        // none is set.
        assertEquals(Arrays.asList("Updated Modes", "first (user)", "first (user)", "second (user)"), auditTexts());

        // Failing when a config with audit disabled arrives: the queue is dropped, and no entry is queued after.
        server.setStatus(500);
        consent.usPrivacy().addAuditEntry("third");
        await(() -> auditTexts().size() == 5);
        // "third" is still queued after its failed post when consent shuts down and keeps stored
        // data.
        consent.shutdown(false);
        server.setStatus(200);
        server.setConfig(config(0, 3600, false));
        consent.registerIdentity("user_id", "u1");
        start();
        // This config disables audit, which drops the stored queue.
        await(() -> configs.size() == 2);
        // With audit off, this entry is not queued either.
        consent.usPrivacy().addAuditEntry("fourth");
        consent.shutdown(false);
        server.setConfig(config(0, 3600, true));
        consent.registerIdentity("user_id", "u1");
        start();
        await(() -> configs.size() == 3);
        settle();
        // After audit is enabled again, neither "third" nor "fourth" is sent: still five posts.
        assertEquals(5, auditTexts().size());
    }

    @Test
    public void shutdownKeepsOrDeletesStoredData() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABUSPrivacy_String", "1YNN").apply();
        consent.registerIdentity("user_id", "u1");
        start();
        await(() -> auditTexts().size() == 2);
        settle();
        consent.shutdown(false);
        assertFalse(consent.isStarted());
        // Shutdown without deletion still stops consent and leaves the config unready until the
        // next start.
        assertFalse(consent.getConfig().isReady());

        consent.registerIdentity("user_id", "u1");
        start();
        // Ready at once from the stored config; settle then shows no new config or audit post.
        assertTrue(consent.getConfig().isReady());
        settle();
        assertEquals(1, configPosts());
        assertEquals(2, auditTexts().size());

        consent.shutdown(true);
        server.setStatus(500);
        consent.registerIdentity("user_id", "u1");
        start();
        // After deletion nothing is stored, and the failing server leaves the config unready.
        assertFalse(consent.getConfig().isReady());
        server.setStatus(200);
        await(() -> auditTexts().size() == 4);
        // The fresh start audits the prefs value again; shutdown(true) left it in the default
        // prefs.
        assertEquals(Arrays.asList("Updated USP 1YNN", "Updated Modes 1YNN", "Updated USP 1YNN", "Updated Modes 1YNN"), auditTexts());
    }

    @Test
    public void logLevelHistoryAndListener() {
        consent.setLogLevel(LogLevel.WARN);
        consent.setLogLevel(null);
        // A null level is ignored.
        assertEquals(LogLevel.WARN, consent.getLogLevel());
        List<LogItem> heard = new ArrayList<>();
        Logger.getInstance().setLogListener(heard::add, Log.INFO);
        ShadowLog.clear();

        for (int i = 0; i < 6; i++) {
            consent.registerIdentity("id" + i, "v");
        }
        consent.unregisterIdentity(" ");
        Logger.getInstance().removeLogListener();

        LogItem[] history = Logger.getInstance().getLogHistory();
        // Seven messages are logged (six registrations and the refused unregister), but the
        // history keeps only the latest five, so it starts at id2.
        assertEquals(5, history.length);
        assertEquals("registering identity: name: id2", history[0].msgString);
        assertEquals("Cannot unregister identity, invalid name", history[4].msgString);
        // The listener, set at INFO, heard all seven.
        assertEquals(7, heard.size());
        // At the WARN level only the refused unregister reaches the platform log, prefixed
        // "Consent: ".
        assertEquals(1, ShadowLog.getLogsForTag("Kochava/Consent").size());
        assertEquals("Consent: Cannot unregister identity, invalid name", ShadowLog.getLogsForTag("Kochava/Consent").get(0).msg);
    }
}
