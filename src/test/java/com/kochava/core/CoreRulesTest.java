/*
 * Checks the core rules that the consent jobs depend on, one area per test. JSON getters return
 * defaults for missing or mistyped keys, and objects compare by content. Unusable URLs parse to
 * Uri.EMPTY. Config and audit transmits fail on a bad status, a body that is not an object, a
 * stopped server or an empty URI, and the retry delay grows with the attempt number. A storage
 * queue keeps its items between instances that share its name and caps its length. The task
 * manager runs delayed tasks by due time, reports throws and drops work after shutdown, and log
 * levels convert both ways.
 */
package com.kochava.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.kochava.consent.audit.internal.AuditEntry;
import com.kochava.consent.config.internal.ConfigRequest;
import com.kochava.consent.log.LogLevel;
import com.kochava.core.json.internal.JsonArray;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.json.internal.JsonType;
import com.kochava.core.logger.internal.Logger;
import com.kochava.core.network.internal.NetworkResponseApi;
import com.kochava.core.storage.queue.internal.StorageQueue;
import com.kochava.core.storage.queue.internal.StorageQueueApi;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerApi;
import com.kochava.core.util.internal.TextUtil;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The rules and error paths that the consent jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * Robolectric's application context, shared by the network and storage tests, so queues built
     * with it in one test see each other's stored items.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jsonGettersGiveDefaultsAndCompareByContent() {
        // One value of each JSON type, so every getter can be tried against a key of its own type
        // and a key of another type.
        JsonObjectApi object = JsonObject.buildWithString("{\"s\":\"text\",\"n\":3,\"b\":true,\"a\":[\"x\",1],\"o\":{\"k\":1}}");
        assertEquals("text", object.getString("s", "d"));
        // A getter asked for a key of another type returns the default instead of converting: "n"
        // is a number, so getString gives "d", and "s" is text, so getLong gives 7.
        assertEquals("d", object.getString("n", "d"));
        assertEquals(3L, object.getLong("n", 0));
        assertEquals(3.0, object.getDouble("n", 0), 0);
        assertEquals(7L, object.getLong("s", 7));
        assertTrue(object.getBoolean("b", false));
        assertFalse(object.getBoolean("missing", false));
        // The boolean decides what a missing or mistyped object or array gives back: false gives
        // null, true gives an empty one, as with "s" read as an array.
        assertNull(object.getJsonObject("missing", false));
        assertEquals(0, object.getJsonObject("missing", true).length());
        assertEquals(0, object.getJsonArray("s", true).length());
        assertTrue(object.getJsonArray("a", true).contains("x"));
        // Index getters follow the same rule: element 1 is the number 1, so getString returns the
        // null default.
        assertNull(object.getJsonArray("a", true).getString(1, null));
        // Text that does not parse builds an empty object rather than throwing or returning null.
        assertEquals(0, JsonObject.buildWithString("not json").length());

        // Content equality: key order and number types don't matter, array order does.
        JsonObjectApi same = JsonObject.buildWithString("{\"o\":{\"k\":1.0},\"a\":[\"x\",1],\"b\":true,\"n\":3,\"s\":\"text\"}");
        assertEquals(object, same);
        assertNotEquals(JsonObject.buildWithString("{\"a\":[1,\"x\"]}").getJsonArray("a", true), object.getJsonArray("a", true));
        // The copy must be independent: setting "n" to 4 and removing "s" on it leaves the
        // original's "n" at 3.
        JsonObjectApi copy = object.copy();
        copy.setLong("n", 4);
        copy.remove("s");
        assertEquals(3L, object.getLong("n", 0));
        assertNotEquals(object, copy);
        copy.removeAll();
        assertEquals(JsonObject.build(), copy);
        assertEquals(JsonArray.build(), JsonObject.build().getJsonArray("modes", true));
    }

    @Test
    public void unusableUrlsParseToEmpty() {
        assertSame(Uri.EMPTY, TextUtil.parseUri("not a url"));
        assertSame(Uri.EMPTY, TextUtil.parseUri("http://"));
        assertSame(Uri.EMPTY, TextUtil.parseUri(null));
        assertEquals("127.0.0.1", TextUtil.parseUri(" http://127.0.0.1:8080/config ").getHost());
        assertEquals("", TextUtil.truncate(null, 5));
    }

    @Test
    public void networkFailuresAreRetriedWithGrowingDelay() throws Exception {
        // ConfigServer serves the status and body the test sets and records each request by path,
        // so the sent token can be read back.
        ConfigServer server = new ConfigServer();
        Uri config = Uri.parse(server.getUrl(ConfigServer.CONFIG_PATH));
        ConfigRequest request = (ConfigRequest) ConfigRequest.build("pkg", "android", "1", "en-US", JsonObject.build());

        server.setConfig("{\"modes\":[]}");
        // The 1 is the attempt number; "tok" must reach the server as the first recorded request's
        // token.
        NetworkResponseApi response = request.transmit(context, 1, config, "tok");
        assertTrue(response.isSuccess());
        assertEquals(JsonType.JsonObject, response.getData().getType());
        assertEquals("tok", server.getReceived(ConfigServer.CONFIG_PATH).get(0).token);

        server.setStatus(500);
        // With status 500 the transmit fails, and attempt 2 must ask for a longer retry delay than
        // attempt 1.
        NetworkResponseApi failed = request.transmit(context, 1, config, null);
        assertFalse(failed.isSuccess());
        assertTrue(request.transmit(context, 2, config, null).getRetryDelayMillis() > failed.getRetryDelayMillis());

        // A body that is not a JSON object fails, for the config and for an audit entry.
        server.setStatus(200);
        // A JSON array is valid JSON but not an object, so the config response fails even with
        // status 200.
        server.setConfig("[\"not\", \"an object\"]");
        assertFalse(request.transmit(context, 1, config, null).isSuccess());
        AuditEntry entry = (AuditEntry) AuditEntry.build("pkg", "android", 1, "text", false, "1YNN", JsonArray.build(), JsonObject.build());
        // Sent to the config path, which still returns the array, the audit entry fails; at the
        // audit path it succeeds.
        assertFalse(entry.transmit(context, 1, config, null).isSuccess());
        assertTrue(entry.transmit(context, 1, Uri.parse(server.getUrl(ConfigServer.AUDIT_PATH)), null).isSuccess());

        // Both a stopped server and Uri.EMPTY must give a failed response, not an exception.
        server.stop();
        assertFalse(request.transmit(context, 1, config, null).isSuccess());
        assertFalse(request.transmit(context, 1, Uri.EMPTY, null).isSuccess());
    }

    @Test
    public void storageQueuePersistsInOrderUpToItsMaximum() {
        // The handler ignores uncaught throwables; the name "queue" selects the stored data and 3
        // is the maximum length.
        StorageQueueApi queue = StorageQueue.buildWithMaxLength(context, TaskManager.build((t, e) -> { }), "queue", 3);
        assertNull(queue.get());
        assertTrue(queue.add("a"));
        assertTrue(queue.add("b"));
        assertTrue(queue.add("c"));
        assertTrue(queue.isMaxLength());
        // A full queue refuses the fourth item by returning false and keeps the three it has.
        assertFalse(queue.add("d"));

        // A new instance with the same name loads the three stored items, oldest first.
        StorageQueueApi reloaded = StorageQueue.buildWithMaxLength(context, TaskManager.build((t, e) -> { }), "queue", 3);
        assertEquals(3, reloaded.length());
        assertEquals("a", reloaded.get());
        reloaded.remove();
        assertEquals("b", reloaded.get());
        // removeAll clears the stored items as well, so a third instance starts empty.
        reloaded.removeAll();
        assertEquals(0, StorageQueue.buildWithMaxLength(context, TaskManager.build((t, e) -> { }), "queue", 3).length());
    }

    @Test
    public void taskManagerRunsInOrderReportsThrowsAndStops() throws Exception {
        // Task output and the handler's throwables share one queue, so their relative order can be
        // checked; capacity 10 is more than the events expected.
        BlockingQueue<Object> events = new ArrayBlockingQueue<>(10);
        TaskManagerApi taskManager = TaskManager.build((thread, throwable) -> events.add(throwable));
        // Queued first with a 100 ms delay, yet expected last, so tasks run by due time rather
        // than by order of posting.
        taskManager.runDelayed(TaskQueue.Worker, () -> events.add("late"), 100);
        taskManager.runDelayed(TaskQueue.Worker, () -> events.add("first"), 0);
        RuntimeException failure = new RuntimeException("task failed");
        taskManager.runDelayed(TaskQueue.Worker, () -> { throw failure; }, 0);
        assertEquals("first", events.poll(5, TimeUnit.SECONDS));
        assertSame(failure, events.poll(5, TimeUnit.SECONDS));
        // "late" still arrives after the throw, so a task that throws does not stop the worker.
        assertEquals("late", events.poll(5, TimeUnit.SECONDS));

        // A task still waiting at shutdown must be dropped and one posted after it refused; the
        // 300 ms poll outlasts the 100 ms delay.
        taskManager.runDelayed(TaskQueue.Worker, () -> events.add("dropped"), 100);
        taskManager.shutdown();
        taskManager.runDelayed(TaskQueue.Worker, () -> events.add("refused"), 0);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void logLevelsMapBothWays() {
        for (LogLevel level : LogLevel.values()) {
            // Each level must survive both round trips: to its numeric level and back, and from
            // its lower-case name.
            assertEquals(level, LogLevel.fromLevel(level.toLevel()));
            assertEquals(level, LogLevel.fromString(level.name().toLowerCase()));
        }
        // Level 0 and the name "loud" match no level and fall back to INFO.
        assertEquals(LogLevel.INFO, LogLevel.fromLevel(0));
        assertEquals(LogLevel.INFO, LogLevel.fromString("loud"));
        assertEquals(Logger.NONE, Logger.fromString("never"));
    }
}
