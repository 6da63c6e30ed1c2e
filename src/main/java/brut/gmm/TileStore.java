/*
 * Caches map tile bytes as files on external storage, keyed by layer, device locale, source, x and
 * y. Downloaded data is written through onTileDataReceived when cache writing is enabled. The two
 * preTileDataRequest overloads, checked before a network fetch, read a stored file into a tile
 * when cache reading is enabled. Both paths build the file location the same way, so a tile saved
 * under one locale is not found under another.
 */
package brut.gmm;

import android.content.Context;
import android.util.Log;

import brut.android.common.Common;

import graphics.Image;

import map.TileKey;
import map.TileRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class TileStore
  {
    private static final String TAG = TileStore.class.getSimpleName();
    
    /**
     * Layer codes that get readable directory names. Any other layer gets "unknown" followed by
     * its number.
     */
    private static final int LAYER_MAP = 2;
    private static final int LAYER_SATELLITE = 6;
    
    /**
     * Errors are logged and swallowed, so a failed save never reaches the caller. The finally
     * block closes the stream even if write() throws before the explicit close.
     */
    public static void onTileDataReceived(TileRequest tile, final byte[] data)
      {
        FileOutputStream stream = null;
        try
          {
            if (Preferences.isTileCacheWriteEnabled())
              {
                File file = getFileForTileId(tile.getKey());
                
                if (Preferences.isDebugEnabled())
                    Log.d(TAG, "Saving tile to a store: "+file);
                
                File dir = file.getParentFile();
                // Creates the whole directory chain on first save for a layer, locale, source and
                // x.
                if (dir.exists() == false)
                    dir.mkdirs();
                
                stream = new FileOutputStream(file);
                stream.write(data);
                stream.close();
              }
          }
        catch (IOException ex)
          {
            Log.w(TAG, "Could not save tile to a store", ex);
          }
        finally
          {
            if (stream != null)
              {
                try { stream.close(); }
                catch (IOException ex) {}              
              }
          }
      }
    
    /**
     * Returns a new TileRequest filled from the cache, or null when reading is disabled or no file
     * exists, so null means go to the network.
     */
    public static TileRequest preTileDataRequest(TileKey tileId, Image target)
      {
        TileRequest tile = null;
        if (Preferences.isTileCacheReadEnabled())
          {
            final byte[] data = getDataForTileId(tileId);
            if (data != null)
              {
                tile = new TileRequest(tileId, target);
                tile.setData(data);
              }
          }
        return tile;
      }
    
    /**
     * Fills the caller's existing tile in place and reports with true or false whether it did.
     */
    public static boolean preTileDataRequest(TileRequest tile)
      {
        boolean loaded = false;
        if (Preferences.isTileCacheReadEnabled())
          {
            final byte[] data = getDataForTileId(tile.getKey());
            if (data != null)
              {
                tile.setData(data);
                loaded = true;
              }
          }
        return loaded;
      }

    /**
     * Returns null both when the file is missing and when reading throws, so callers can't tell
     * the two apart.
     */
    private static byte[] getDataForTileId(TileKey tileId)
      {
        boolean debug = Preferences.isDebugEnabled();

        FileInputStream stream = null;
        try
          {
            File file = getFileForTileId(tileId);
            if (file.exists() == false)
              {
                if (debug) Log.d(TAG, "Tile not found: "+file);
                return null;
              }

            // The buffer is sized from the file length in one allocation, and a single read() call
            // fills it.
            byte[] data = new byte[(int) file.length()];

            stream = new FileInputStream(file);
            stream.read(data);
            
            if (debug) Log.d(TAG, "Tile loaded from a store: "+file);

            return data;
          }
        catch (IOException ex)
          {
            Log.w(TAG, ex);
          }
        finally
          {
            if (stream != null)
              {
                try { stream.close(); }
                catch (IOException ex) {}
              }
          }
        return null;
      }
    
    /**
     * Builds a path relative to the external app directory. For example, layer 2, locale en_US,
     * source name s, x 3 and y 5 give tiles/map-en_US/s/3/5.
     */
    private static File getFileForTileId(TileKey tileId) throws IOException
      {
        StringBuilder buf = new StringBuilder();

        // tiles/<layer>-<locale>/<source>/<x>/<y>
        buf.append("tiles/");
        buf.append(getLayerName(tileId.getLayer()));
        buf.append("-");
        Context context = Common.getContext();
        Locale locale = context.getResources().getConfiguration().locale;
        // Appends Locale.toString(), such as en_US, so each UI locale has its own tile tree.
        buf.append(locale);

        buf.append('/');
        buf.append(tileId.getSource().getName());
        buf.append('/');
        buf.append(tileId.getX());
        buf.append('/');
        buf.append(tileId.getY());

        return new File(Common.getCreateExtAppDir(), buf.toString());
      }

    private static String getLayerName(int layer)
      {
        switch (layer)
          {
          case LAYER_MAP:
              return "map";
          case LAYER_SATELLITE:
              return "satellite";
          default:
              return "unknown" + String.valueOf(layer);
          }
      }
  }
