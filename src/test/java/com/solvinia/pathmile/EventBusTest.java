/*
 * Checks that EventBus delivers only to subscribers present at emit time. The string emitted
 * before subscribing is not replayed, and the later BooleanHolderB arrives.
 */
package com.solvinia.pathmile;

import static org.junit.Assert.assertEquals;

import com.solvinia.pathmile.bus.BooleanHolderB;
import com.solvinia.pathmile.bus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    @Test
    public void deliversToCurrentSubscribersOnly() {
        EventBus bus = new EventBus();
        bus.emit("before anyone listens");
        List<Object> seen = new ArrayList<>();
        bus.getObservable().subscribe(seen::add);
        BooleanHolderB refresh = new BooleanHolderB(true);
        bus.emit(refresh);
        // Comparing with a one-element list shows both that the early string never arrived and
        // that refresh came exactly once.
        assertEquals(List.of(refresh), seen);
    }
}
