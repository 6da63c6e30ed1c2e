/*
 * Requests one satellite tile and one map tile for the same Tile through the StandInServer's
 * request queue. Each callback must get code 0: PNG bytes from the satellite store and a vector
 * tile with no features from the map store.
 */
package tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.navigation.StandInServer;
import geo.Tile;
import geometry.BitmapResult;
import geometry.VectorTile;
import geometry.TileResult;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import net.RequestQueue;
import org.junit.Rule;
import org.junit.Test;

/** The tile stores ask the server stand-in for their tiles through the request queue. */
public class TileFetchTest {
  @Rule public final StandInServer standIn = new StandInServer();

  @Test
  public void storesGetImagesAndEmptyVectorTilesFromTheServer() throws Exception {
    RequestQueue queue = standIn.queue();
    queue.start();
    // Results go through a blocking queue so that the test can wait up to ten seconds for each
    // answer.
    final BlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(4);
    ResultCallback callback = new ResultCallback() {
      public void onResult(Tile tile, int code, TileResult result) {
        results.add(new Object[] {Integer.valueOf(code), result});
      }
    };

    TileStore satellite = new SatelliteTileStore(queue, 3, 40, Locale.US);
    satellite.start();
    satellite.request(new Tile(12, 2102, 1345), callback);
    Object[] answer = results.poll(10, TimeUnit.SECONDS);
    assertEquals(0, answer[0]);
    byte[] png = ((BitmapResult) answer[1]).getBytes();
    // Byte 1 of a PNG file's signature is 'P'.
    assertEquals('P', png[1]);

    TileStore map = new MapTileStore(queue, 10, 24, Locale.US);
    map.start();
    map.request(new Tile(12, 2102, 1345), callback);
    answer = results.poll(10, TimeUnit.SECONDS);
    assertEquals(0, answer[0]);
    assertTrue(answer[1] instanceof VectorTile);
    // No next feature means the tile came back empty.
    assertTrue(!((VectorTile) answer[1]).getFeatures().hasNext());
  }
}
