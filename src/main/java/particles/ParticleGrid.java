/*
 * Lays a particle emitter over each tile slot of the screen and switches it by whether its tile
 * has loaded. draw first syncs the emitters with the screen's tiles, rebuilding them when the tile
 * count changes, then draws each one.
 */
package particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import map.MapView;
import map.TileKey;

public class ParticleGrid {

    private MapView screen;
    private ParticleEmitter[] emitters;
    private Bitmap texture;

    private void createEmitters() {
        int height = screen.getHeight();
        int width = screen.getWidth();
        int tileAdvance = TileKey.TILE_SIZE;
        int tilesVertical = MapView.tileCountFor(height);
        int tilesHorizontal = MapView.tileCountFor(width);
        emitters = new ParticleEmitter[tilesVertical * tilesHorizontal];
        int i = 0;
        // Emitters are filled row by row, so column x of row y sits at index y * tilesHorizontal +
        // x, its bounds starting at x and y times the tile size.
        for (int y = 0; y < tilesVertical; y++) {
            for (int x = 0; x < tilesHorizontal; x++) {
                int left = x * tileAdvance;
                int top = y * tileAdvance;
                int right = left + tileAdvance;
                int bottom = top + tileAdvance;
                Rect bounds = new Rect(left, top, right, bottom);
                emitters[i] = new ParticleEmitter(bounds, texture);
                i++;
            }
        }
    }

    private void updateEmitters() {
        TileKey[] tiles = screen.getTiles();
        if (emitters == null || tiles.length != emitters.length) {
            screen.getHeight();
            screen.getWidth();
            createEmitters();
        }
        // Emitter i is paired with tile i by index; a loaded tile turns its emitter on, fading its
        // particles out, and an unloaded one turns it off, restarting them.
        for (int i = 0; i < tiles.length; i++) {
            if (screen.isLoaded(tiles[i])) {
                emitters[i].setActive(true);
            }
            else {
                emitters[i].setActive(false);
            }
        }
    }

    public void draw(Canvas canvas) {
        updateEmitters();
        for (int i = 0; i < emitters.length; i++) {
            emitters[i].draw(canvas);
        }
    }
}
