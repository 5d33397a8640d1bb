package com.ixtaro.lib.toolslib;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Click gates keyed by view id, shared by the whole process. Times come from
 * SystemClock.elapsedRealtime, so changing the wall clock does not open a gate early.
 */
public class ValidClick {

    /**
     * id -> {time of the last accepted click in ms, length of its window in ms}.
     */
    private static final Map<Integer, long[]> lastClick = new HashMap<>();
    /**
     * id -> times of the recent taps counted by the multi-tap gate.
     */
    private static final Map<Integer, Deque<Long>> taps = new HashMap<>();

    /**
     * Accepts a click when the window opened by the previous accepted click on this id has ended,
     * and opens a new window of the given seconds. For example canClick(id, 60) lets one click
     * through and refuses the others for 60 seconds.
     */
    public static synchronized boolean canClick(int id, int seconds) {
        long now = SystemClock.elapsedRealtime();
        long[] last = lastClick.get(id);
        // last[1] is the window stored with that click, so a later call with other seconds does
        // not shorten the current wait.
        if (last != null && now - last[0] < last[1]) {
            return false;
        }
        // 1000L keeps the product in long, so large seconds cannot overflow int.
        lastClick.put(id, new long[]{now, seconds * 1000L});
        return true;
    }

    /**
     * Multi-tap gate: true once this id has been tapped times times within the last seconds
     * seconds, e.g. canClick(id, 3, 5) is true on the fifth tap inside 3 seconds. The count is
     * not cleared here; resetClick clears it.
     */
    public static synchronized boolean canClick(int id, int seconds, int times) {
        long now = SystemClock.elapsedRealtime();
        Deque<Long> list = taps.get(id);
        if (list == null) {
            list = new ArrayDeque<>();
            taps.put(id, list);
        }
        list.addLast(now);
        // A tap exactly seconds old still counts. The deque is in time order, so old taps leave
        // from the front.
        while (!list.isEmpty() && now - list.peekFirst() > seconds * 1000L) {
            list.pollFirst();
        }
        // Stays true on later taps inside the window, until resetClick runs or the taps age out.
        return list.size() >= times;
    }

    /**
     * Whole seconds since the last accepted click on this id while its window is still running,
     * 0 when there is none or it has ended. A 60 second gate clicked 15 seconds ago gives 15.
     */
    public static synchronized int getTimeout(int id) {
        long[] last = lastClick.get(id);
        if (last == null) {
            return 0;
        }
        long passed = SystemClock.elapsedRealtime() - last[0];
        if (passed >= last[1]) {
            return 0;
        }
        // Truncates, so 15.9 seconds gives 15.
        return (int) (passed / 1000);
    }

    /**
     * Forgets the window and the tap count of this id, so the next click is accepted.
     */
    public static synchronized void resetClick(int id) {
        lastClick.remove(id);
        taps.remove(id);
    }
}
