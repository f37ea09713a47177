/*
 * Drives ChatSession against a local MockWebServer under Robolectric. Each test queues canned
 * replies, calls one SDK method, waits on Calls for the callback, and then reads the recorded
 * request. It checks the form each request sends, the store and database state a reply leaves, and
 * what reaches the callbacks and toasts. Replies and requests are matched by order, so a test that
 * makes two calls must read both requests in turn.
 */
package cn.jalsavel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;

import cn.jalsavel.core.KSService;
import cn.jalsavel.model.ModelDialogRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

    /**
     * The fixed failure text the send callback receives, both for a rejected reply and for an
     * error reply.
     */
    static final String SEND_FAILED = "\u53D1\u9001\u6D88\u606F\u5931\u8D25";

    @Rule
    public final MockWebServer server = new MockWebServer();
    final Context context = RuntimeEnvironment.getApplication();
    final Calls calls = new Calls();
    final ChatSession session = new ChatSession(context, server.url("/").toString());

    void reply(String json) {
        // Single quotes keep the JSON literals readable and become double quotes here, so content
        // must not contain apostrophes.
        server.enqueue(new MockResponse().setBody(json.replace('\'', '"')));
    }

    static String rec(int recId, String content) {
        // visitorId is set to 'x' so the saved rows can show the store's id in its place.
        return "{'recId':" + recId + ",'compId':1,'visitorId':'x','recContent':'" + content + "'}";
    }

    /**
     * Puts the store in the state an accepted open leaves, dialog d1 and visitor v1, without
     * sending a request.
     */
    void opened() {
        session.store.saveResult("d1");
        session.store.saveVisitor(Collections.singletonMap("visitorId", "v1"));
    }

    String form() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Form bodies read as url-encoded text, so fields compare as "a=1&b=2".
        return request.getPath() + " " + request.getBody().readUtf8();
    }

    String rows() {
        // Opens the same database file KSManager uses and joins all rows into one string, such as
        // "1 v1 a, 2 v1 b".
        return DatabaseUtils.stringForQuery(context.openOrCreateDatabase("ks_sdk.db", 0, null),
                "SELECT group_concat(recId || ' ' || visitorId || ' ' || recContent, ', ') FROM dialog_record", null);
    }

    @Test
    public void openChatFillsStoreAndKeepsVisitorForNextSession() throws Exception {
        reply("{'success':true,'data':{'result':'d1','config':{'poll':3},'visitor':{'visitorId':'v1'},'custs':[{'name':'a'}]}}");
        session.openChat(calls);
        assertEquals("result", calls.call(0));
        // No visitor was saved yet, so the id field is empty.
        assertEquals("/open visitorId=", form());
        assertEquals("d1", session.store.getResult());
        // Gson reads JSON numbers inside maps as Double, hence 3.0 for 3.
        assertEquals(3.0, session.store.getConfig().get("poll"));
        assertEquals("v1", session.store.getVisitor().get("visitorId"));
        assertEquals(1, session.store.getCustomers().size());

        reply("{'success':true,'data':{'result':'d2'}}");
        // A new session shares the same preferences, so it sends the visitor id the first open
        // saved.
        new ChatSession(context, server.url("/").toString()).openChat(calls);
        calls.call(1);
        assertEquals("/open visitorId=v1", form());
    }

    @Test
    public void sendMessageHandsOnTheNewRecord() throws Exception {
        opened();
        reply("{'success':true,'data':" + rec(1, "hi") + "}");
        session.sendMessage("hi", calls);
        assertEquals("hi", ((Map) calls.call(0)).get("recContent"));
        assertEquals("/send visitorId=v1&result=d1&content=hi", form());
    }

    @Test
    public void sendFileUploadsMultipart() throws Exception {
        opened();
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), "abc".getBytes());
        reply("{'success':true,'data':{'recId':2,'recType':2}}");
        session.sendFile(file, calls);
        assertEquals(2.0, ((Map) calls.call(0)).get("recType"));
        String body = form();
        // Each text part carries its own length: 2 for "d1".
        assertTrue(body.contains("\"result\"\r\nContent-Length: 2\r\n\r\nd1\r\n"));
        assertTrue(body.contains("filename=\"" + file.getName() + "\"\r\nContent-Length: 3\r\n\r\nabc"));
    }

    @Test
    public void pollSavesRecordsAndAsksForNewerOnes() throws Exception {
        opened();
        reply("{'success':true,'list':[" + rec(1, "a") + "," + rec(2, "b") + "]}");
        reply("{'success':true,'list':[]}");
        KSService service = new KSService(session, 1000);
        service.start();
        // recId is set only after the batch was saved, so this waits for the save itself.
        Calls.await(() -> session.store.getRecId() != null, 0);
        assertEquals("/receive visitorId=v1&result=d1&recId=", form());
        // The rows hold visitor v1 from the store, not the 'x' of the reply.
        assertEquals("1 v1 a, 2 v1 b", rows());
        // Advancing one interval fires the scheduled poll, which now asks for records after 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("/receive visitorId=v1&result=d1&recId=2", form());
        // Waits until the empty reply has scheduled the following poll, so stop has a pending post
        // to remove.
        Calls.await(() -> shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > 0, 0);
        service.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // No request arrives within a second after five simulated seconds, which shows the removed
        // poll never ran.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void lastQuerySavesVisitorInfoAndReplacesRecordsSavedBefore() throws Exception {
        opened();
        reply("{'success':true,'list':[" + rec(1, "a") + "]}");
        session.requestMessages(calls);
        calls.call(0);
        reply("{'success':true,'data':{'viInfo':{'status':'online'},'viRecords':[" + rec(1, "a2") + "," + rec(2, "b") + "]}}");
        session.lastQuery(calls);
        assertEquals(true, calls.call(1));
        // Discards the earlier receive request so the next request read is the query.
        form();
        assertEquals("/last visitorId=v1", form());
        assertEquals("online", session.store.getVisitorInfo().get("status"));
        // Record 1 was replaced by the reply's version and record 2 was added.
        assertEquals("1 v1 a2, 2 v1 b", rows());
    }

    @Test
    public void serviceEvaluateBuildsTheEvaluationRecord() throws Exception {
        opened();
        session.store.setRecId(7L);
        reply("{'success':true,'data':{'addTime':'t1'}}");
        session.serviceEvaluate("good", calls);
        ModelDialogRecord record = (ModelDialogRecord) calls.call(0);
        assertEquals("/evaluate visitorId=v1&result=d1&content=good", form());
        // The record takes its id from the store and its time from the reply.
        assertEquals(Long.valueOf(7), record.getRecId());
        assertEquals("v1", record.getVisitorId());
        assertEquals("t1", record.getAddTime());
        // The expected content includes the evaluated text "good".
        assertEquals("\u2523sdk_content_valuate_success\u00a7good\u252B", record.getRecContent());
    }

    @Test
    public void feedbackShowsToast() throws Exception {
        opened();
        reply("{'success':true}");
        session.feedback("nice");
        Calls.await(() -> ShadowToast.getTextOfLatestToast() != null, 0);
        assertEquals("\u63D0\u4EA4\u6210\u529F\uFF0C\u611F\u8C22\u60A8\u7684\u53CD\u9988\uFF01", ShadowToast.getTextOfLatestToast());
        // Feedback sends no dialog result.
        assertEquals("/feedback visitorId=v1&content=nice", form());
    }

    @Test
    public void rejectedRepliesToastTheServerMessage() throws Exception {
        reply("{'success':false,'message':'empty content'}");
        // No open happened, so the store is empty; the canned rejection answers either way.
        session.sendMessage("", calls);
        assertEquals("failure:" + SEND_FAILED, calls.call(0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("empty content"));

        reply("{'success':false,'message':'closed'}");
        session.openChat(calls);
        // A rejected open still calls onResult but leaves the result unset.
        assertEquals("result", calls.call(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("closed"));
        assertNull(session.store.getResult());
    }

    @Test
    public void transportErrorsAndRepliesThatAreNotJsonGoToOnError() throws Exception {
        // An HTML body fails JSON parsing and goes to the error path with status 502.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>bad gateway</html>"));
        session.sendMessage("hi", calls);
        assertEquals("failure:" + SEND_FAILED, calls.call(0));
        // Errors show no toast; only rejected replies do.
        assertNull(ShadowToast.getTextOfLatestToast());
        server.shutdown();
        session.serviceEvaluate("good", calls);
        // With the server down the call fails before any reply, and the evaluate callback gets a
        // null text.
        assertEquals("failure:null", calls.call(1));
        session.requestMessages(calls);
        // The receive callback fires even after a failure, so a poll loop keeps going.
        assertEquals("next", calls.call(2));
    }
}
