package serverconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import proto.ProtoMessage;

/** Unset flags read as on; an update can turn a flag off, and no later update turns it on again. */
public class ServerFeatureFlagsTest {
  @Test
  public void updatesOnlyClearFlags() {
    ServerFeatureFlags flags = new ServerFeatureFlags(ServerFeatureFlags.buildDefaults());
    assertTrue(flags.isNavEnabled());
    assertTrue(flags.isLocationSharingEnabled());

    ProtoMessage off = ServerFeatureFlags.buildDefaults();
    off.setBool(12, false);
    flags.updateFrom(off);
    assertFalse(flags.isNavEnabled());
    assertTrue(flags.isLocationSharingEnabled());

    flags.updateFrom(ServerFeatureFlags.buildDefaults());
    assertFalse(flags.isNavEnabled());
  }
}
