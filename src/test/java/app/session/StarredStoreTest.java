package app.session;

import static org.junit.Assert.assertEquals;

import R.AppContext;
import app.directions.Panorama;
import geo.E6Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;

/** The starred list made from the recent places on the first start that asks for it. */
@RunWith(RobolectricTestRunner.class)
public class StarredStoreTest {

  /** An imported place keeps its point, where the starred list reads it (the bookmark's shape). */
  @Test
  public void importedRecentPlaceKeepsItsPoint() throws Exception {
    ProtoMessage starring = new ProtoMessage(MessageDescriptors.starringMessage);
    starring.setMessage(1, new ProtoMessage(MessageDescriptors.bookmarkListMessage));
    starring.setBool(2, true);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ProtoCodec.write(new DataOutputStream(bytes), starring);
    ByteCache prefs = AppContext.getInstance().getByteCache();
    prefs.store(bytes.toByteArray(), "STARRING");
    HotkeyList recent = new HotkeyList(null);
    E6Point point = new E6Point(52370000, 4890000);
    recent.entries.addElement(new Panorama(point, "Cafe", "Dam 1", "Amsterdam", "food", (byte) 1));

    StarredStore store = new StarredStore(null, new SyncService(null), null, prefs, recent);
    Bookmark imported = (Bookmark) store.getCache().listBookmarks().elementAt(0);
    assertEquals("Cafe", imported.getUrl());
    assertEquals(point, Panorama.decodeGeometry(imported.getExtras()).getCenter());
  }
}
