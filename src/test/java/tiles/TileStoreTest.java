/*
 * Drives TileStore through a subclass whose fetch does nothing but note the tile, so the test
 * hands in results with deliver. It checks that requests wait until start and that one fetch
 * answers each waiting callback once. It also checks that stop fails waiting callbacks with FAILED
 * and that listeners hear a locale change only when the locale differs.
 */
package tiles;

import static org.junit.Assert.assertEquals;

import geo.Tile;
import geometry.BitmapResult;
import geometry.TileResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;

public class TileStoreTest {
  /** Records the tiles it is asked to fetch; the test delivers them. */
  static class FakeStore extends TileStore {
    final List<Tile> fetched = new ArrayList<Tile>();

    FakeStore() {
      super(Locale.US);
    }

    @Override
    protected void fetch(Tile tile) {
      fetched.add(tile);
    }
  }

  /**
   * Keeps the code from each onResult call, so the test can count answers per caller.
   */
  static class Recorder implements ResultCallback {
    final List<Integer> codes = new ArrayList<Integer>();

    @Override
    public void onResult(Tile tile, int code, TileResult result) {
      codes.add(code);
    }
  }

  @Test
  public void fetchesEachTileOnceAndAnswersEveryCaller() {
    FakeStore store = new FakeStore();
    Tile tile = new Tile(3, 1, 2);
    Recorder a = new Recorder();
    Recorder b = new Recorder();
    store.request(tile, a);
    store.request(tile, b);
    // a asks twice for the same tile, yet below it gets only one answer.
    store.request(tile, a);
    // Nothing is fetched before start; start fetches the queued tile once.
    assertEquals(0, store.fetched.size());
    store.start();
    assertEquals(1, store.fetched.size());
    store.deliver(tile, 0, new BitmapResult(tile, new byte[0]));
    assertEquals(1, a.codes.size());
    assertEquals(1, b.codes.size());
    // A late delivery for a tile nobody waits for reaches nobody.
    store.deliver(tile, 0, null);
    assertEquals(1, a.codes.size());
  }

  @Test
  public void stopFailsWaitingCallersAndLocaleChangeTellsListeners() throws Exception {
    FakeStore store = new FakeStore();
    store.start();
    Recorder a = new Recorder();
    store.request(new Tile(1, 0, 0), a);
    store.stop();
    assertEquals(TileStore.FAILED, (int) a.codes.get(0));

    final int[] changes = new int[1];
    store.register(new TileStore.Listener() {
      @Override
      public void onStoreChanged(TileStore s) {
        changes[0]++;
      }
    });
    // Locale.US is the locale the store was built with, so only the change to GERMANY is heard.
    store.setLocale(Locale.US);
    store.setLocale(Locale.GERMANY);
    assertEquals(1, changes[0]);
  }
}
