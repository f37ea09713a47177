/*
 * Takes a real chat server through one whole session in order: open, two messages, a file, a
 * polling run, the last-records query, an evaluation, feedback and an empty message. It prints
 * each callback value together with the latest toast. Each call(n) waits for the n-th callback, so
 * the steps run strictly one after another.
 */
package cn.jalsavel.example;

import android.content.Context;

import cn.jalsavel.Calls;
import cn.jalsavel.ChatSession;
import cn.jalsavel.core.KSService;
import cn.jalsavel.model.ModelDialogRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each job against the chat server at -Dks.url, on Robolectric as the host app (README). */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    static void print(Object what) {
        System.out.println("ChatExample: " + what + ", toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The property must end with a slash, since request paths are appended to it directly.
        ChatSession session = new ChatSession(context, System.getProperty("ks.url"));
        Calls calls = new Calls();
        session.openChat(calls);
        print(calls.call(0) + ": dialog " + session.store.getResult() + ", visitor " + session.store.getVisitorId(context));
        session.sendMessage("Hello", calls);
        print(calls.call(1));
        session.sendMessage("Is anyone there?", calls);
        print(calls.call(2));
        File file = File.createTempFile("photo", ".jpg");
        // Writes 1234 zero bytes to the temporary file before it is uploaded.
        Files.write(file.toPath(), new byte[1234]);
        session.sendFile(file, calls);
        Map sent = (Map) calls.call(3);
        print(sent);
        KSService service = new KSService(session, 1000);
        service.start();
        // The file record's recId arrives in the map as a Double, and Number.longValue gives the
        // Long the store holds.
        Long newest = ((Number) sent.get("recId")).longValue();
        // Polls until the store has caught up to the file's record. Steps of 200 ms let the 1 s
        // interval fire within the wait.
        Calls.await(() -> newest.equals(session.store.getRecId()), 200);
        service.stop();
        print("received up to recId " + session.store.getRecId());
        session.lastQuery(calls);
        print(calls.call(4) + ": visitor info " + session.store.getVisitorInfo());
        session.serviceEvaluate("Very helpful", calls);
        ModelDialogRecord rated = (ModelDialogRecord) calls.call(5);
        print(rated.getRecContent() + " at " + rated.getAddTime());
        session.feedback("Nice app");
        // Feedback has no SDK callback, so the example waits for its toast instead.
        Calls.await(() -> ShadowToast.shownToastCount() > 0, 0);
        print("feedback sent");
        session.sendMessage("", calls);
        print(calls.call(6));
    }
}
