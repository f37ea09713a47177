/*
 * Test helper that implements every SDK callback by appending a marker or the passed value to one
 * list. It also provides waits that drive Robolectric's main looper until a condition holds.
 */
package cn.jalsavel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.jalsavel.callback.*;
import cn.jalsavel.core.KSService;
import cn.jalsavel.model.ModelDialogRecord;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Records what the SDK hands to the app's callbacks, for the tests and the example. */
public class Calls implements SdkOpenCallback, SdkSendMessageCallback, SdkLastQueryCallback,
        SdkServiceEvaluateCallback, KSService.RequestMessageCallback {

    /**
     * Copy-on-write because the tests read the list while replies are still being delivered.
     */
    public final List<Object> got = new CopyOnWriteArrayList<>();
    public void onResult() { got.add("result"); }
    public void onSuccess(Map record) { got.add(record); }
    public void onFailure(String text) { got.add("failure:" + text); }
    public void onSuccess(boolean saved) { got.add(saved); }
    public void onSuccess(ModelDialogRecord record) { got.add(record); }
    public void onSuccess() { got.add("next"); }

    /** Runs the main looper, its clock stepped by stepMillis each time, until done. */
    public static void await(BooleanSupplier done, long stepMillis) throws InterruptedException {
        // The wait allows at most 500 rounds of 10 ms sleep, about five seconds, before the
        // assertion fails. The sleep gives OkHttp threads time to post their replies.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // A step of 0 runs only tasks already due; a larger step also fires delayed posts such
            // as the next poll.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The n-th call, once it came. */
    public Object call(int n) throws InterruptedException {
        // Index n needs n+1 entries, so call(0) waits for the first callback.
        await(() -> got.size() > n, 0);
        return got.get(n);
    }
}
