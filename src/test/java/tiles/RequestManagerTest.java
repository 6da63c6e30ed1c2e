package tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RequestManagerTest {
  @Test
  public void disabledCacheDropsAndKeepsNothing() {
    RequestManager.Cache cache = new RequestManager.Cache();
    cache.put("a", "A");
    assertEquals("A", cache.get("a"));
    cache.setEnabled(false);
    assertNull(cache.get("a"));
    cache.put("b", "B");
    assertNull(cache.get("b"));
  }
}
