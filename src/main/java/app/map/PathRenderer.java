package app.map;

import geo.E6Point;
import geo.ZoomLevel;

/**
 * Draws paths and symbols provided by instances of {@link ViewportConfig}.
 */
public class PathRenderer {
  private final ViewportConfig[] sources;
  /**
   * Indexed [source][path][point]; path 0 is the main path, then sub-paths in order. Entries of
   * non-path sources stay null.
   */
  private long[][][] segmentCache;
  private ZoomLevel lastViewport;
  
  public PathRenderer(ViewportConfig[] sources) {
    if(sources == null || sources.length == 0)
      throw new IllegalArgumentException();
    
    for(int n = 0; n < sources.length; ++n) {
      if(sources[n] == null) {
        throw new IllegalArgumentException();
      }
    }
    
    this.sources = sources;
    lastViewport = null;
  }

  /**
   * Rebuilds only for a different ZoomLevel object; references are compared, not equals.
   */
  private void updateCache(ZoomLevel cp) {
    if(cp != lastViewport) {
      segmentCache = new long[sources.length][][];
      
      for(int n = 0; n < sources.length; ++n) {
        if(sources[n] instanceof PathSource) {
          final PathSource pathLike = (PathSource)sources[n]; 
          final int pathCount = pathCount(pathLike);
          segmentCache[n] = new long[pathCount][];
          E6Point[][] paths = collectPaths(pathLike);
          
          for (int p = 0; p < pathCount; ++p) {
            final E6Point[] points = paths[p];
            // points[0] is read, so every path needs at least one point; the array is trimmed to
            // ptn below.
            final long[] tmpPoints = new long[points.length];
            lastViewport = cp;
            tmpPoints[0] = pack(points[0].pixelX(lastViewport) ,
                points[0].pixelY(lastViewport));
            
            int ptn = 1;
            
            // Points closer than 2 pixels to the last kept one are dropped, the last point is always kept
            for(int m = 1; m < points.length; ++m) {
              int curX = points[m].pixelX(lastViewport),
                  curY = points[m].pixelY(lastViewport);
              
              // With last kept (10,10), the point (12,11) is dropped while (13,10) is kept.
              if(Math.abs(curX - unpackX(tmpPoints[ptn - 1])) > 2 ||
                  Math.abs(curY - unpackY(tmpPoints[ptn - 1])) > 2 ||
                  m == points.length - 1) {
                tmpPoints[ptn] = pack(curX, curY);
                ++ptn;
              }
            }
            
            segmentCache[n][p] = new long[ptn];
            System.arraycopy(tmpPoints, 0, segmentCache[n][p], 0, ptn);
          }
        }
      }
    }
  }

  /**
   * Bits: 8 left, 4 right, 2 above, 1 below; the edges count as inside. Points sharing a bit lie
   * beyond the same edge, so their segment misses the viewport.
   */
  private static int outcode(int width, int height, int x, int y) {
    int oc = 0;
    
    if(x < 0)
      oc |= 8;
    else if(x > width)
      oc |= 4;
    
    if(y < 0)
      oc |= 2;
    else if(y > height)
      oc |= 1;
    return oc;
  }
  
  private static int pathCount(PathSource pathLike) {
    return pathLike.getSubPaths() == null ? 1 : pathLike.getSubPaths().length + 1;
  }
 
  /**
   * Packs given (x,y) coordinate pair into a single long.
   */
  public static long pack(int x, int y ) {
      // x fills the high 32 bits, y the low 32; the shift pair clears y's sign extension. pack(1,
      // -1) is 0x00000001FFFFFFFF.
      return (long)x << 32 | (long)y << 32 >>> 32 ;
  }
  
  /**
   * Extracts the x ordinate from given long value, assuming it has previously been packed.
   */
  public static int unpackX(long xy) {
      return (int)(xy >> 32) ;
  }
  
  /**
   * Extracts the y ordinate from given long value, assuming it has previously been packed.
   */
  public static int unpackY(long xy) {
      return (int)(xy & 0xFFFFFFFFL) ;
  }
  
  /**
   * Moves (x2, y2) along the line towards (x1, y1) until within ±4000 and writes it to out; from
   * (0,0), (8000,2000) becomes (4000,1000). Long products avoid int overflow.
   */
  static void clipSegment(int x2, int y2, int x1, int y1, int[] out) {
    int x = x2;
    int y = y2;
    final int width1 = x2 - x1;
    final int height1 = y2 - y1;

    if (x2 > 4000 || x2 < -4000) {
      if (x2 > 0) {
        x = 4000;
      } else {
        x = -4000;
      }
      y = (int) ((long)(x - x1)* height1/ width1) + y1;
    }
    if (y > 4000 ||  y < -4000) {
      // height1 + y1 equals y2, so the side follows the original y2.
      if (height1 + y1 > 0) {
        y = 4000;
      } else {
        y = -4000;
      }
      x = (int) ((long)(y - y1)* width1/ height1) + x1;
    }
    
    out[0] = x;
    out[1] = y;
  }
  
  private static E6Point[][] collectPaths(final PathSource ptln) {
    final E6Point[][] paths;
    
    if (ptln.getSubPaths() == null) {
      paths = new E6Point[][] {ptln.getPoints()};
    } else {
      final int pathCount = pathCount(ptln);
      paths = new E6Point[pathCount][];
      paths[0] = ptln.getPoints();

      for (int p = 1; p < paths.length ; ++p) {
        paths[p] = ptln.getSubPaths()[p - 1];
      }
    }
    return paths;
  }
  
  private static long[] offsetPoints(int xOff, int yOff, long[] pts) {
    final long[] translated = new long[pts.length];

    for (int i = 0; i < pts.length; ++i) {
      translated[i] = pack(unpackX(pts[i]) - xOff,
          unpackY(pts[i]) - yOff);
    }
    return translated;
  }
    
  protected static boolean isInside(int[] check) {
    return check[0] <= 4000 && check[0] >= -4000 &&
        check[1] <= 4000 && check[1] >= -4000;
  }
    
  /**
   * Skipped when height and margin are both -1; drawn unless both corners of the scaled box lie
   * beyond the same edge.
   */
  private void drawSegment(final Renderer ren,
      final int xOff, final int yOff, final int width, final int height,
      final SymbolSource icon, final ZoomLevel vpZoom) {
    if(icon.getHeight() != -1 || icon.getMargin() != -1) {
      final E6Point anchor = icon.getAnchor();
      final int iconHeight = vpZoom.scale(icon.getSymbolHeight());
      final int iconWidth = vpZoom.scale(icon.getSymbolWidth());
      final int ctrX = anchor.pixelX(vpZoom) - xOff;
      final int ctrY = anchor.pixelY(vpZoom) - yOff;
          
      if((outcode(width, height,
          ctrX - iconHeight / 2, ctrY - iconWidth / 2) &
              outcode(width, height, 
                  ctrX + iconHeight / 2, ctrY + iconWidth / 2)) == 0) {
        ren.drawEllipse(ctrX, ctrY, iconHeight, iconWidth,
            icon.slotFor(vpZoom), icon.getHeight(),
            icon.getMargin());
      }
    }
  }
  
  /**
   * begin runs at the first segment not trivially outside, and end only after begin, so an
   * off-screen path emits nothing. isClipped is true after a skip or after a clipped end point.
   */
  private void drawPath(final Renderer ren,
      final int xOff, final int yOff, final int width, final int height,
      final long[] pts, final PathSource ptln, final ZoomLevel vpZoom) {
    boolean isClipped = true;
    boolean started = false;
    int[] curPt = new int[2], lastPt = new int[2], tmpPt = new int[2];
    lastPt[0] = unpackX(pts[0]) - xOff;
    lastPt[1] = unpackY(pts[0]) - yOff;
    int oldCode = outcode(width, height, lastPt[0], lastPt[1]);
    
    for (int j = 1; j < pts.length; ++j) {
      // Paths may extend off screen
      final int newX = unpackX(pts[j]) - xOff,
          newY = unpackY(pts[j]) - yOff;
      curPt[0] = newX;
      curPt[1] = newY;
      final int code = outcode(width, height, newX, newY);
      
      if((oldCode & code) != 0) {
        isClipped = true;
        oldCode = code;
        lastPt[0] = curPt[0];
        lastPt[1] = curPt[1];
        continue;
      }

      if(!started) {
        ren.beginStroke(ptln.getHeight(), ptln.slotFor(vpZoom), ptln.getStyle());
        started = true;
      }

      boolean curPtInside = isInside(curPt);
      
      if (!curPtInside) {
        clipSegment(newX, newY, lastPt[0], lastPt[1], tmpPt);
      }
      if (!isInside(lastPt)) {
        // Clipped in place for this segment only; it is reset to the unclipped point below.
        clipSegment(lastPt[0], lastPt[1], newX, newY, lastPt);
      }
      if(curPtInside) {
        ren.addPoint(curPt, lastPt, isClipped);
      } else {
        ren.addPoint(tmpPt, lastPt, isClipped);
      }     

      oldCode = code;
      isClipped = !curPtInside;
      lastPt[0] = newX;
      lastPt[1] = newY;
    }
    
    if(started) {
      ren.flush();
    }
  }
  
  /**
   * Visibility is judged from the main path alone; sub-paths are translated only when it passes.
   */
  private void drawMultiPath(final Renderer ren,
      final int xOff, final int yOff, final int width, final int height,
      final long[][] tmpPath, final PathSource ptln,
      final ZoomLevel vpZoom) {
    boolean touched = false;
    final int pathCount = pathCount(ptln);
    final long[][] paths = new long[pathCount][];
    paths[0] = offsetPoints(xOff, yOff, tmpPath[0]);
    int oldCode, allCodes;
    allCodes = oldCode = outcode(width, height, 
        unpackX(paths[0][0]), unpackY(paths[0][0]));
    
    for(int a = 1; a < paths[0].length; ++a) {
      final int code = outcode(width, height, unpackX(paths[0][a]), unpackY(paths[0][a]));
      
      // A segment that is not trivially outside the viewport makes the path visible
      if((oldCode & code) == 0) {
        touched = true;
        break;
      }
      allCodes |= code;
      oldCode = code;
    }
      
    // Outcodes on all four sides: the path may surround the viewport
    if(allCodes == 15 || touched) {
      for (int p = 1; p < pathCount; ++p) {
        paths[p] = offsetPoints(xOff, yOff, tmpPath[p]);
      }
      ren.drawPolygon(paths, ptln.getHeight(),
          ptln.slotFor(vpZoom), ptln.getMargin());
    }
  }
  
  /**
   * Returns a hash that represents the current state of all the display
   * elements supplied to this renderer's constructor, or 0 if any of them is
   * not visible. 
   */
  public int stateHash() {
    // Widths 3 and 5 give 3 * 29 + 5 = 92; all-zero widths also give 0, and draw then skips
    // everything.
    int hash = 0;
    
    for(int n = 0; n < sources.length; ++n) {
      if(!sources[n].isVisible()) {
        hash = 0;
        break;
      }
      
      hash = hash * 29 + sources[n].getWidth();
    }
    return hash;
  }
  
  /**
   * Renders all paths and symbols provided to this object's constructor on the map.
   */
  public void draw(final Renderer ren, final int xOff, final int yOff,
      final int width, final int height, final ZoomLevel vpZoom) {
    if (stateHash() != 0) {
      updateCache(vpZoom);

      for (int n = 0; n < sources.length; ++n) {
        if (sources[n] instanceof SymbolSource) {
          drawSegment(ren, xOff, yOff, width, height, (SymbolSource) sources[n], vpZoom);
        } else {
          final PathSource pathLike = (PathSource) sources[n];

          // Locked sources draw as one multi-path, others path by path.
          if (sources[n].isLocked()) {
            drawMultiPath(ren, xOff, yOff, width, height, segmentCache[n],
                pathLike, vpZoom);
          } else {
            for (int p = 0; p < segmentCache[n].length; ++p) {
              drawPath(ren, xOff, yOff, width, height, segmentCache[n][p], pathLike, vpZoom);
            }
          }
        }
      }
    }
  }
  
  /**
   * Returns an array of long numbers, each encoding a pair of integer values
   * sequentially packed as (x, y) screen position coordinates for the source
   * entity supplied as the first argument, or <code>null</code> if it is
   * not one of this renderer's sources.
   */
  public long[] pointsFor(ViewportConfig source, ZoomLevel vpZoom) {
  	// Rebuilds the cache for vpZoom and returns only the main path.
  	updateCache(vpZoom);
  	
  	for(int a = 0; a < sources.length; ++a) {
  		if(sources[a] == source) {
  			return segmentCache[a] == null ? null : segmentCache[a][0];
  		}
    }
  	
  	return null;
  }

  /**
   * The point a line is hit-tested by (BaseListScreen's canDropOn matches it against the tapped
   * point at the zoom): its centre, which is the same at every zoom.
   */
  public E6Point project(map.Line line, ZoomLevel zoom) {
    return line.getCenter();
  }

  /** The point an area is hit-tested by: its centre, as for a line. */
  public E6Point project(map.Polygon area, ZoomLevel zoom) {
    return area.getCenter();
  }
}
