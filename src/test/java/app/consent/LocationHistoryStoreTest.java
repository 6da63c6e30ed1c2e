package app.consent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ProtoMessage;

/** The saved history is what a new store (the next start of the friend service) loads. */
@RunWith(RobolectricTestRunner.class)
public class LocationHistoryStoreTest {
  @Test
  public void savedHistoryIsLoadedAgain() {
    LocationHistoryStore store = new LocationHistoryStore();
    ProtoMessage report = store.getHistory().createGroup(1);
    report.setInt(1, 52370216);
    report.setInt(2, 4895168);
    report.setLong(5, 1000L);
    store.addEntry(report);
    store.saveHistory();

    ProtoMessage loaded = new LocationHistoryStore().getHistory();
    assertEquals(1, loaded.getCount(1));
    assertEquals(52370216, loaded.getMessageAt(1, 0).getInt(1));
  }
}
