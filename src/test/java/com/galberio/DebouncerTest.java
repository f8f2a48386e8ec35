/*
 * Checks that tasks debounced under one key within the delay collapse to the last one.
 */
package com.galberio;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DebouncerTest {
    @Test
    public void onlyTheLastTaskUnderOneKeyWithinTheDelayRuns() throws InterruptedException {
        Debouncer debouncer = new Debouncer();
        List<Integer> ran = new CopyOnWriteArrayList<>();

        for (int i = 0; i < 3; i++) {
            int task = i;
            debouncer.debounce("key", () -> ran.add(task), 200, TimeUnit.MILLISECONDS);
        }
        // 600 ms leaves the last task's 200 ms delay ample time to run; tasks 0 and 1 must have
        // been replaced before their delays ended, so only 2 is recorded.
        Thread.sleep(600);

        assertEquals(List.of(2), ran);
        debouncer.shutdown();
    }
}
