package me.brinora.spiral;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A job test: each test has its own Calendar stand-in and an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Launches the main screen and waits for its start-up sync. */
    DaysOverview openMain() {
        DaysOverview main = Robolectric.buildActivity(DaysOverview.class).setup().get();
        host.settle();
        return main;
    }
}
