/*
 * Runs a request-reply loop on the main looper. start sends a receive request, its callback
 * schedules the next request after the interval, and stop breaks the chain. Only one request is in
 * flight at a time, so the period is the reply time plus the interval.
 */
package cn.jalsavel.core;

import android.os.Handler;
import android.os.Looper;

import cn.jalsavel.ChatSession;

/**
 * Polls the chat server for new messages: each reply schedules the next request after the interval.
 */
public class KSService {

    public interface RequestMessageCallback {
        void onSuccess();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatSession session;
    private final long intervalMillis;
    private boolean running;

    public KSService(ChatSession session, long intervalMillis) {
        this.session = session;
        this.intervalMillis = intervalMillis;
    }

    public void start() {
        // A repeated start does not open a second loop.
        if (running) return;
        running = true;
        request();
    }

    public void stop() {
        running = false;
        // A null token removes every pending post of this handler, which here is the scheduled
        // request. A reply still in flight reaches next, which sees running false and schedules
        // nothing.
        handler.removeCallbacksAndMessages(null);
    }

    private void request() {
        session.requestMessages(this::next);
    }

    private void next() {
        if (running) handler.postDelayed(this::request, intervalMillis);
    }
}
