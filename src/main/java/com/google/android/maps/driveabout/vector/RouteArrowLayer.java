/*
 * Lays a text label flat along a road polyline as a textured strip of quads, one quad per path
 * segment. create rejects paths too short for the measured text. tryBuildOutline then walks the
 * trimming stages until computeTrimmedPath yields a piece with few enough segments and no sharp
 * turn, and builds that piece's outline and bounds. The first draw runs prepare, which makes the
 * label texture, the segment boxes and two texture-coordinate strips; each draw then picks the
 * strip that suits the on-screen direction. The helpers share the scratch points in Geometry.log,
 * so their slots must not overlap while in use.
 */
package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import geometry.Board;
import geometry.Road;
import geometry.Outline;
import geometry.Placeable;
import geo.LatLng;
import geo.Polyline;
import geometry.Style;

import javax.microedition.khronos.opengles.GL10;

public class RouteArrowLayer extends AbstractOverlay {
    /**
     * Segment-angle differences above 60 and below 300 count as a sharp turn; the upper bound lets
     * a near-full-turn difference such as 355 pass as straight.
     */
    private static final int SHARP_TURN_THRESHOLD = 60;
    private static final int SHARP_TURN_MIN_THRESHOLD = 300;
    /**
     * Fraction of zoomLevel * scale that create keeps from the start of a path with more than two
     * points.
     */
    private static final float TRIMMED_PATH_RATIO = 0.2f;

    /**
     * Values of stage, tried in this order by tryBuildOutline; TRIMMING_OFF cuts from one long
     * segment, while the others cut a threshold-long window from the whole path.
     */
    private static final int TRIMMING_OFF = 0;
    private static final int TRIMMING_BEFORE = 1;
    private static final int TRIMMING_AROUND = 2;
    private static final int TRIMMING_AFTER = 3;

    private final Polyline basePath;

    private final String textKey;
    private final String cacheKey;

    /**
     * Texture coordinates for the forward reading and for the reading turned half a turn; draw
     * binds one of them as currentStrip.
     */
    private final TexCoordBuffer stripA;
    private final TexCoordBuffer stripB;

    /**
     * The trimmed path the label is laid along, set by tryBuildOutline; it can be left null when
     * the last stage tried yields nothing.
     */
    private Polyline screenPath;

    private boolean initialized;
    /**
     * One box per screenPath segment, built by prepare; segment i draws from strip vertices 2i to
     * 2i + 3.
     */
    private BoundingBox[] segments;
    /**
     * Angle of the first screenPath segment, truncated to int; computeSpread measures the heading
     * against it.
     */
    private int initialSegmentIndex;
    private final int arrowLength;

    /**
     * Current trimming stage; handleTouch and tryBuildOutline only ever move it forward.
     */
    private int stage;
    private Outline outline;
    private geo.BoundingBox outlineBounds;
    private final Atlas profileSource;
    private FadeTimer fadeAnimation;
    private boolean ready;
    private EmptyHolder renderState;
    private TexCoordBuffer currentStrip;
    private boolean sharpTurn;
    private int heading;
    private float speed;
    private IconTexture labelTexture;
    private final float[] screenCoords = new float[8];
    /**
     * Label text width times the creation scale; every trimmed piece is this long.
     */
    private final float threshold;
    private final float scale;
    private final int zoomLevel;

    RouteArrowLayer(Placeable anchor, String textKey, Style projection, int priority,
                    int arrowLength, boolean visible, float scale, int heading, Polyline basePath,
                    int zoomLevel, float threshold, Atlas profileSource) {
        super(anchor, projection, priority, visible);
        this.textKey = textKey;
        this.cacheKey = "L" + this.textKey;
        this.basePath = basePath;
        this.threshold = threshold * scale;
        this.projection = projection;
        this.arrowLength = arrowLength;
        this.profileSource = profileSource;
        this.scale = scale;
        this.zoomLevel = zoomLevel;
        this.stripA = new TexCoordBuffer(8);
        this.stripB = new TexCoordBuffer(8);
        this.initialized = false;
        this.heading = heading;
        this.stage = TRIMMING_OFF;
    }

    /**
     * Starting at segmentIndex, finds the index of the sorted distance closest to
     * targetDistance.
     */
    static int findSegmentIndex(float targetDistance, float[] potentialSegmentDistances,
                                int segmentIndex) {
        // Needs an ascending array. Returns segmentIndex unchanged when the target is not past its
        // value; otherwise walks forward until a value reaches the target and returns the closer
        // neighbour, the lower one on a tie. For [0, 0.3, 0.7, 1] from 0, target 0.6 gives 2 and
        // 0.5 gives 1; a target past every value gives the last index.
        float distAlongsideSegment = targetDistance - potentialSegmentDistances[segmentIndex];
        if (distAlongsideSegment <= 0) {
            return segmentIndex;
        }
        for(; distAlongsideSegment > 0 && segmentIndex < potentialSegmentDistances.length - 1;
                ++segmentIndex) {
            float nextSegmentDistanceAlong =
                    targetDistance - potentialSegmentDistances[segmentIndex + 1];
            if (nextSegmentDistanceAlong <= 0) {
                return -nextSegmentDistanceAlong < distAlongsideSegment ? segmentIndex + 1 :
                        segmentIndex;
            }
            distAlongsideSegment = nextSegmentDistanceAlong;
        }
        return potentialSegmentDistances.length - 1;
    }

    /**
     * Straight-line distance between the first and last points, truncated to int, not the length
     * along the path.
     */
    static int pathLength(Polyline path) {
        Geometry.Scratch scratch = Geometry.log;
        LatLng origin = scratch.first;
        LatLng farthest = scratch.second;
        path.getPoint(0, origin);
        path.getEnd(farthest);
        return (int) origin.distance(farthest);
    }

    public static RouteArrowLayer create(Road anchor, String textKey, Polyline path,
                                          int length, boolean visible,
                                          int zoomLevel, Camera camera,
                                          Atlas profileSource) {
        float scale = camera.getScale();
        // Paths of more than two points are cut to a prefix zoomLevel * scale * 0.2 long before
        // anything is measured.
        boolean trim = path.size() > 2;
        Polyline pathToUse;
        if (trim) {
            pathToUse = path.prefix(zoomLevel * scale * TRIMMED_PATH_RATIO);
            pathToUse.size();
        } else {
            pathToUse = path;
        }
        boolean tooBig = false;
        float textSize = profileSource.measure(textKey, Atlas.EMPTY_HOLDER, zoomLevel);
        float scaleNeeded = camera.scaleFor(1 + textSize, camera.getZoom());
        // Text that measures zero, or that needs more scaled room than the path's total length,
        // makes create return null.
        if (textSize == 0 || scaleNeeded > pathToUse.totalLength()) {
            tooBig = true;
        }
        RouteArrowLayer arrow = null;
        if (!tooBig) {
            arrow = new RouteArrowLayer(anchor, textKey, anchor.getStyle(),
                    anchor.getZIndex(), length, visible, scale, (int) camera.getBearing(), pathToUse,
                    zoomLevel, textSize, profileSource);
            // The layer is kept only if some trimming stage yields an outline.
            if (!arrow.tryBuildOutline()) {
                arrow = null;
            }
        }
        return arrow;
    }

    /**
     * Returns the part of the path between the two given distances along it.
     */
    static Polyline trimPath(Polyline path, float trimAtBeginning, float trimAtEndOfPath) {
        // Uses scratch slots fifth to eighth, apart from the first to fourth used by
        // computeVisiblePath.
        Geometry.Scratch scratch = Geometry.log;
        LatLng newPathStart = scratch.fifth;
        LatLng newPathEnd = scratch.sixth;
        LatLng startPoint = scratch.seventh;
        LatLng endPoint = scratch.eighth;
        float trimmedDistance = trimAtBeginning;
        boolean hasALeftover = false;
        int lastIndex = path.size() - 1;
        int startIndex = 0;
        int destinationIndex = 0;
        boolean hasBLeftover = false;
        // Whole segments skipped here are also taken off trimAtEndOfPath, so both distances stay
        // measured from the start of segment startIndex.
        while (startIndex < lastIndex) {
            float len = path.segmentLength(startIndex);
            trimmedDistance -= len;
            // Within 0.0001 of zero, the start falls on vertex startIndex + 1 and no point is
            // interpolated.
            if (trimmedDistance <= 0.0001f) {
                if (trimmedDistance < -0.0001f) {
                    hasALeftover = true;
                    path.getPoint(startIndex, endPoint);
                    path.getPoint(startIndex + 1, startPoint);
                    // Fraction along the segment from vertex startIndex: a length-10 segment with
                    // 4 left to trim gives -6 / 10 + 1 = 0.4.
                    float startPercent = trimmedDistance / len + 1;
                    LatLng.lerp(endPoint, startPoint, startPercent, newPathStart);
                }
                break;
            }
            trimAtEndOfPath -= len;
            ++startIndex;
        }
        // The second pass starts at the start segment and finds the segment holding the end
        // distance, interpolating the end point the same way.
        destinationIndex = startIndex;
        while (destinationIndex < lastIndex) {
            float len = path.segmentLength(destinationIndex);
            trimAtEndOfPath -= len;
            if (trimAtEndOfPath <= 0.0001f) {
                if (trimAtEndOfPath < 0.0001f) {
                    path.getPoint(destinationIndex, endPoint);
                    path.getPoint(destinationIndex + 1, startPoint);
                    float endPercent = 1 + trimAtEndOfPath / len;
                    LatLng.lerp(endPoint, startPoint, endPercent, newPathEnd);
                    hasBLeftover = true;
                }
                break;
            } else {
                ++destinationIndex;
            }
        }
        // From here on, startIndex is the first whole vertex kept. With three length-10 segments,
        // a = 4 and b = 24, the start lands 0.4 along segment 0 and the end 0.4 along segment 2,
        // so the result is the start point, vertices 1 and 2, and the end point, 20 long in all.
        ++startIndex;
        // Three ints per point: the whole vertices startIndex..destinationIndex plus any
        // interpolated ends.
        int[] intCoords = new int[(1 + (destinationIndex - startIndex) +
                (hasALeftover ? 1 : 0) + (hasBLeftover ? 1 : 0)) * 3];
        int writeIndex = 0;
        if (hasALeftover) {
            newPathStart.writeIndex(intCoords, 0);
            writeIndex = 1;
        }
        for (int i = startIndex; i <= destinationIndex; ++i, ++writeIndex) {
            path.getPoint(i, startPoint);
            startPoint.writeIndex(intCoords, writeIndex);
        }
        if (hasBLeftover) {
            newPathEnd.writeIndex(intCoords, writeIndex);
            ++writeIndex;
        }
        return Polyline.fromIndices(intCoords);
    }

    /**
     * Compares every later segment's angle with the first segment's; a path of one segment is
     * never sharp.
     */
    static boolean hasSharpTurn(Polyline path) {
        int end = path.size() - 1;
        if (end >= 2) {
            float angleAt = path.angle(0);
            for (int i = 1; i < end; ++i) {
                float deltaAngle = path.angle(i) - angleAt;
                deltaAngle = Math.abs(deltaAngle);
                if (deltaAngle > SHARP_TURN_THRESHOLD && deltaAngle < SHARP_TURN_MIN_THRESHOLD) {
                    return true;
                }
            }
        }
        return false;
    }

    private Polyline computeTrimmedPath() {
        Polyline visiblePath = computeVisiblePath();
        int length = visiblePath.size();
        // Two-point pieces pass unchecked; longer ones are refused when they have too many
        // segments for the text or a sharp turn.
        if (length > 2) {
            int arrowsNeeded = length - 1;
            // Each segment needs at least three characters, so with 8 characters three segments (9
            // > 8) are refused and two pass.
            if (3 * arrowsNeeded > textKey.length()) {
                return null;
            }
            if (hasSharpTurn(visiblePath)) {
                return null;
            }
        }

        return visiblePath;
    }

    private Polyline computeVisiblePath() {
        int pathLength = basePath.size() - 1;

        Polyline effectivePath = null;
        // TRIMMING_OFF takes the first segment longer than threshold and cuts a piece exactly
        // threshold long from it; if none qualifies, the stage moves on and falls through.
        if (stage == TRIMMING_OFF) {
            for (int i = 0; i < pathLength; ++i) {
                float len = basePath.segmentLength(i);
                if (len > threshold) {
                    Geometry.Scratch scratch = Geometry.log;
                    LatLng p0 = scratch.first;
                    LatLng p2 = scratch.second;
                    LatLng p1 = scratch.third;
                    LatLng p1b = scratch.fourth;
                    basePath.getPoint(i, p1);
                    basePath.getPoint(i + 1, p1b);

                    // With segment length 100 and threshold 40, percent is 0.6: p0 lies 15 from
                    // the start and p2 lies 45 from the end, so p0 to p2 is 40.
                    float percent = (len - threshold) / len;

                    LatLng.lerp(p1, p1b, percent * 0.25f, p0);
                    LatLng.lerp(p1b, p1, percent * 0.75f, p2);

                    effectivePath = Polyline.of(p0, p2);
                    break;
                }
            }
            if (effectivePath == null) {
                stage = TRIMMING_BEFORE;
            } else {
                return effectivePath;
            }
        }

        float totalLen = basePath.totalLength();
        if (stage == TRIMMING_BEFORE) {
            // Window starting a quarter of the spare length in: a total of 100 with threshold 40
            // gives 15 to 55.
            float a = 0.25f * (totalLen - threshold);
            float b = a + threshold;
            effectivePath = trimPath(basePath, a, b);
        } else if (stage == TRIMMING_AROUND) {
            // Starts 2 * scale * zoomLevel from the path start, pulled back so the window still
            // fits.
            float a = Math.min(2 * scale * zoomLevel, (totalLen - threshold));
            float b = (a + threshold);
            effectivePath = trimPath(basePath, a, b);
        } else {
            assert stage == TRIMMING_AFTER;
            // Ends 2 * scale * zoomLevel before the path end, clamped so it never starts before 0.
            float a = Math.max(0, totalLen - threshold - 2 * scale * zoomLevel);
            float b = a + threshold;
            effectivePath = trimPath(basePath, a, b);
        }
        return effectivePath;
    }

    /**
     * Builds a closed polygon around screenPath. At each point, the offset that geo.Geometry.scale
     * makes from the incoming segment's vector and half of 1.85 * scale * zoomLevel is added for
     * one side, filled from the front of corners, and subtracted for the other side, filled from
     * the back. The first point reuses the first segment's offset. At least two points are needed
     * for the end corners to be set.
     */
    private void buildOutline() {
        Geometry.Scratch scratch = Geometry.log;
        LatLng p0 = scratch.first;
        LatLng p1 = scratch.second;
        LatLng refPoint = scratch.third;
        LatLng currPoint = scratch.fourth;

        int screenPathLen = screenPath.size();
        float arrowWidth = scale * zoomLevel * 1.85f;
        float arrowHalfWidth = arrowWidth / 2;
        LatLng[] corners = new LatLng[2 * screenPathLen];

        screenPath.getPoint(0, currPoint);
        for (int i = 1; i < screenPathLen; ++i) {
            screenPath.getPoint(i, refPoint);
            LatLng.subtract(refPoint, currPoint, p0);
            geo.Geometry.scale(p0, arrowHalfWidth, p1);
            corners[i] = refPoint.plus(p1);
            corners[2 * screenPathLen - i - 1] = refPoint.minus(p1);
            if (i == 1) {
                corners[0] = currPoint.plus(p1);
                corners[2 * screenPathLen - 1] = currPoint.minus(p1);
            }
            currPoint.set(refPoint);
        }
        outline = new Outline(corners);
        outlineBounds = geo.BoundingBox.fromPoints(corners);
    }

    /**
     * Leaves in screenCoords[0] and [1] the screen vector from the first to the last point of
     * screenPath.
     */
    void computeScreenCoords(Camera camera) {
        Geometry.Scratch scratch = Geometry.log;
        LatLng origin = scratch.first;
        LatLng p1 = scratch.second;

        screenPath.getPoint(0, origin);
        screenPath.getEnd(p1);
        camera.project(origin, screenCoords);

        float originX = screenCoords[0];
        float originY = screenCoords[1];
        camera.project(p1, screenCoords);
        screenCoords[0] -= originX;
        screenCoords[1] -= originY;
    }

    /**
     * Runs once, from the first draw; the texture must exist before buildGeometry, which reads its
     * size and scale.
     */
    void prepare(RenderContext rc, int currentStyle) {
        ready = true;
        renderState = Atlas.EMPTY_HOLDER;
        labelTexture = profileSource.createLabel(rc, textKey, renderState, zoomLevel,
                getFillColor(currentStyle), getShadowColor(currentStyle));
        buildGeometry(rc);
        // A stricter sharp-turn test than hasSharpTurn: box separations differing by more than 30
        // and less than 330 set sharpTurn, which stops draw from tilting the label.
        if (segments.length > 1) {
            final float threshold = 30;
            final float minThreshold = 330;
            float firstDeg = segments[0].separation;
            for (int i = 1; i < segments.length; ++i) {
                float secondDeg = segments[i].separation;
                float deltaDeg = Math.abs(secondDeg - firstDeg);
                if (deltaDeg > threshold && deltaDeg < minThreshold) {
                    sharpTurn = true;
                    break;
                }
            }
        }
        if (visible) {
            fadeAnimation = new FadeTimer();
        }
        initialized = true;
    }

    @Override
    public void draw(RenderContext rc, Camera camera, int currentStyle, int pass) {
        if (!initialized) {
            // If the context is not ready within the wait, nothing is drawn and prepare is retried
            // on the next draw.
            if (!rc.awaitReady(10000)) {
                return;
            }
            prepare(rc, currentStyle);
        }
        // markDirty releases the texture, so it is rebuilt here with the current style's colours.
        if (labelTexture == null) {
            labelTexture = profileSource.createLabel(rc, textKey, renderState, zoomLevel,
                    getFillColor(currentStyle), getShadowColor(currentStyle));
        }
        if (pass == 0 && segments.length > 0) {
            GL10 gl = rc.gl;
            rc.applyState();
            TriangleSet.shared.bind(rc);
            labelTexture.bind(gl);

            // 65536 is 1.0 in 16.16 fixed point.
            int fadeScale = 65536;
            // The timer is dropped once it reaches full strength, so later draws use 65536
            // directly.
            if (fadeAnimation != null) {
                fadeScale = fadeAnimation.getFadeScale(rc);
                if (fadeScale == 65536) {
                    fadeAnimation = null;
                }
            }
            // glColor4x takes 16.16 fixed point, so the fade scales all four channels, alpha
            // included.
            rc.gl.glColor4x(fadeScale, fadeScale, fadeScale, fadeScale);
            float tiltAngle = 0;
            // The strip is chosen again only on the first draw, or while the camera is tilted or has
            // a positive heading.
            if (currentStrip == null || camera.getTilt() > 0 ||
                    (camera.getBearing() > 0)) {
                computeScreenCoords(camera);
                float screenX = screenCoords[0];
                float screenY = screenCoords[1];
                float signX = (screenX >= 0) ? 1.0f : -1.0f;
                float signY = (screenY >= 0) ? 1.0f : -1.0f;
                // Works out to sign(x) * (1 - |y| / length): 1 or -1 for a horizontal screen
                // direction and 0 for a vertical one; for (-3, 4) it is -0.2.
                float cosTheta = signX * (1.0f - screenY * signY
                        / FloatMath.sqrt(screenX * screenX + screenY * screenY));
                // Hysteresis: from stripA, stripB is taken only below -0.001, and from stripB it
                // is kept until cosTheta reaches 0.001, so a near-vertical direction does not flip
                // between strips.
                currentStrip = (currentStrip == stripB)
                        ? ((cosTheta < 0.001f) ? stripB : stripA)
                        : ((cosTheta < -0.001f) ? stripB : stripA);
                // Only a near-horizontal direction with no sharp turn is tilted, by the camera
                // tilt times cosTheta; in every other case tiltAngle stays 0.
                if (!sharpTurn && (cosTheta > 0.75f || cosTheta < -0.75f)) {
                    tiltAngle = camera.getTilt() * cosTheta;
                }
            }
            for (int i = 0; i < segments.length; ++i) {
                // Offset 2i makes consecutive quads share the two vertices at their common path
                // point; the push and pop keep each segment's transform from carrying into the
                // next.
                currentStrip.bind(rc, 2 * i);
                gl.glPushMatrix();
                drawSegment(rc, camera, segments[i], tiltAngle);
                gl.glPopMatrix();
            }
        }
    }

    @Override
    public boolean isVisibleIn(Camera camera) {
        // Shown only while the camera scale stays within 0.9..1.25 of the creation scale, e.g.
        // 1.8..2.5 for scale 2. Heading and tilt, used by getZIndex, are captured only then.
        float webMerc =  camera.getScale() / scale;
        boolean scaleIsOk = false;
        final float min = 0.9f;
        final float max = 1.25f;
        if (webMerc >= min && webMerc <= max) {
            heading = (int) camera.getBearing();
            speed = camera.getTilt();
            scaleIsOk = true;
        }
        return scaleIsOk;
    }

    @Override
    public boolean fitsIn(Board region) {
        return region.contains(screenPath.pointAt(0)) &&
                region.contains(screenPath.lastPoint());
    }

    @Override
    public boolean handleTouch(Camera camera) {
        // Moves past the current stage and tries the remaining ones; returns false once none is
        // left.
        ++stage;
        if (tryBuildOutline()) {
            return true;
        }
        return false;
    }

    boolean tryBuildOutline() {
        // Tries the current stage and each later one up to TRIMMING_AFTER; the stage that succeeds
        // is kept.
        while (stage < TRIMMING_AFTER + 1) {
            // TRIMMING_AROUND and TRIMMING_AFTER need a path at least twice threshold long: a
            // total of 70 with threshold 40 gives 1.75 and stops the search.
            if (stage > TRIMMING_BEFORE &&
                    (basePath.totalLength() / threshold < 2)) {
                break;
            }
            screenPath = computeTrimmedPath();
            if (screenPath != null) {
                buildOutline();
                initialSegmentIndex = (int) screenPath.angle(0);
                return true;
            }
            ++stage;
        }
        return false;
    }

    /**
     * arrowLength * |sin(heading - first segment angle)|: arrowLength 20 with a 30-degree
     * difference gives 10.
     */
    int computeSpread() {
        int offsetFromInitialHeading = Math.abs(heading - initialSegmentIndex);
        final float deg2rad = 0.017453292f;
        return (int) (arrowLength * Math.abs(FloatMath.sin(deg2rad * offsetFromInitialHeading)));
    }

    @Override
    public Board getState() {
        return outline;
    }

    @Override
    public geo.BoundingBox getBounds() {
        return outlineBounds;
    }

    /** The label lies along its road on the ground. */
    @Override
    public Viewport getViewport() {
        return Viewport.GROUND;
    }

    @Override
    public void markDirty() {
        super.markDirty();
        if (labelTexture != null) {
            labelTexture.release();
            labelTexture = null;
        }
    }

    @Override
    public int getZIndex() {
        int speedZIdx = 0;
        int routePrioZIdx = 1;
        final float routePrioIntervalRangeSizePx = 30;
        // Below a tilt of 30 no spread is added, and TRIMMING_OFF layers get one extra.
        speedZIdx = speed < routePrioIntervalRangeSizePx ? 0 : computeSpread();
        return zIndex + ((stage == 0) ? routePrioZIdx : 0) + speedZIdx;
    }

    @Override
    public String getName() {
        return cacheKey;
    }

    /**
     * The text colour for the map mode (MapRenderer's: 1 night, 2 satellite): white over the dark
     * maps, else the style's first fill colour, black when it has none.
     */
    int getFillColor(int mapMode) {
        if (mapMode == 1 || mapMode == 2) {
            return 0xffffffff;
        }
        return projection.getFillCount() > 0 ? projection.getFillColor(0) : 0xff000000;
    }

    /**
     * The halo colour for the map mode: black over the dark maps, else the style's outermost
     * stroke colour, white when it has none.
     */
    int getShadowColor(int mapMode) {
        if (mapMode == 1 || mapMode == 2) {
            return 0xff000000;
        }
        return projection.size() > 0 ? projection.get(0) : 0xffffffff;
    }

    private void buildGeometry(RenderContext rc) {
        // Half the creation scale times the texture scale, passed to every BoundingBox.
        float screenScale = (scale * labelTexture.getScale()) / 2;
        // A two-point path gets one box and the whole texture: stripA runs (0,0), (0,h), (w,0),
        // (w,h), and stripB lists the same corners in reverse, showing the texture turned half a
        // turn.
        if (screenPath.size() == 2) {
            Geometry.Scratch scratch = Geometry.log;
            LatLng a = scratch.first;
            LatLng b = scratch.second;
            screenPath.getPoint(0, a);
            screenPath.getPoint(1, b);
            segments = new BoundingBox[1];
            segments[0] = new BoundingBox(a, b, screenScale);
            stripA.ensureCapacity(4);
            stripB.ensureCapacity(4);
            float val = 0;
            float texWidth = labelTexture.getWidth();
            float texHeight = labelTexture.getHeight();
            stripA.add(val, val);
            stripA.add(val, texHeight);
            stripA.add(texWidth, val);
            stripA.add(texWidth, texHeight);
            stripB.add(texWidth, texHeight);
            stripB.add(texWidth, val);
            stripB.add(val, texHeight);
            stripB.add(val, val);
        } else {
            buildStrips(rc, screenPath, screenScale);
        }
    }

    private void drawSegment(RenderContext rc, Camera camera,
                             BoundingBox segment, float tiltAngle) {
        GL10 gl = rc.gl;
        Geometry.Scratch scratch = Geometry.log;
        LatLng offset = scratch.first;
        LatLng eye = scratch.second;
        camera.getTarget(eye);
        // Translates to the segment centre relative to the camera target (the GL origin, as in
        // CameraTransform), turns by 90 - separation about z,
        // tilts about x, then scales the quad by radius and maxHeight.
        LatLng.subtract(segment.center, eye, offset);
        float scale = camera.getWorldScale();
        gl.glTranslatef(scale * offset.x(), scale * offset.y(),
                scale * offset.z());
        float angleFromNorth = 90 - segment.separation;
        gl.glRotatef(angleFromNorth, 0, 0, 1);
        if (tiltAngle != 0) {
            gl.glRotatef(tiltAngle, 1, 0, 0);
        }
        gl.glScalef(scale * segment.radius, scale * segment.maxHeight, 1.0f);
        int primitives = GL10.GL_TRIANGLE_STRIP;
        int startVtx = 0;
        int numVtxs = 4;
        gl.glDrawArrays(primitives, startVtx, numVtxs);
    }

    private void buildStrips(RenderContext ctx, Polyline path, float fatness) {
        Geometry.Scratch scratch = Geometry.log;
        LatLng p0 = scratch.first;
        LatLng p1 = scratch.second;
        int pathLength = path.size();
        int numSegments = pathLength - 1;
        int numVertices = 4 * numSegments;
        stripA.ensureCapacity(numVertices);
        stripB.ensureCapacity(numVertices);
        segments = new BoundingBox[numSegments];
        float[] potentialSegmentPositions = new float[pathLength];
        potentialSegmentPositions[0] = 0;
        path.getPoint(0, p0);
        for (int i = 0; i < numSegments; ++i) {
            path.getPoint(i + 1, p1);
            segments[i] = new BoundingBox(p0, p1, fatness);
            potentialSegmentPositions[i + 1] = potentialSegmentPositions[i] + p0.distance(p1);
            // Swaps the two scratch objects so p1 is free for the next getPoint; without the swap,
            // p0 and p1 would be one object and the next read would overwrite the segment start.
            LatLng t = p0;
            p0 = p1;
            p1 = t;
        }
        float[] profile = profileSource.computeProfile(textKey, renderState,
                zoomLevel, ready);
        // Scales the text profile so its last entry is 1; that last entry must not be 0.
        float profileScale = 1.0f / profile[profile.length - 1];
        for (int i = 0; i < profile.length; ++i) {
            profile[i] = profile[i] * profileScale;
        }

        // Normalises the cumulative distances to 0..1 and builds the mirrored set 1 - d in reverse
        // order, so both arrays ascend: [0, 30, 100] gives [0, 0.3, 1] and [0, 0.7, 1].
        float segmentProfileScale = 1.0f / potentialSegmentPositions[potentialSegmentPositions.length - 1];
        float[] potentialSegmentPositionsReverse = new float[potentialSegmentPositions.length];
        for (int i = 0; i < potentialSegmentPositions.length; ++i) {
            potentialSegmentPositions[i] = potentialSegmentPositions[i] * segmentProfileScale;
            int segmentIndex = potentialSegmentPositions.length - 1 - i;
            potentialSegmentPositionsReverse[segmentIndex] = 1f - potentialSegmentPositions[i];
        }
        int profileStartIndex = 0;
        int profileStartIndexReverse = 0;
        // Snaps each boundary to the nearest profile entry, and each search starts where the last
        // ended because both arrays ascend; with profile [0, 0.25, 0.6, 1], 0.3 snaps to 0.25 and
        // 0.7 to 0.6.
        for (int i = 0; i < potentialSegmentPositions.length; ++i) {
            float position = potentialSegmentPositions[i];
            profileStartIndex = findSegmentIndex(position, profile, profileStartIndex);
            potentialSegmentPositions[i] = profile[profileStartIndex];

            position = potentialSegmentPositionsReverse[i];
            profileStartIndexReverse = findSegmentIndex(position, profile,
                    profileStartIndexReverse);
            potentialSegmentPositionsReverse[i] = profile[profileStartIndexReverse];
        }
        float texWidth = labelTexture.getWidth();
        float texHeight = labelTexture.getHeight();

        // Two vertices per path point: stripA maps the forward positions with v running from 0 to
        // texHeight, and stripB the mirrored positions read from the other end with v flipped, so
        // it shows the text turned half a turn.
        for (int i = 0; i < potentialSegmentPositions.length; ++i) {
            float segmentPosition = potentialSegmentPositions[i];
            float s = texWidth * segmentPosition;
            float t = texWidth * potentialSegmentPositionsReverse[pathLength - i - 1];
            stripA.add(s, 0);
            stripA.add(s, texHeight);
            stripB.add(t, texHeight);
            stripB.add(t, 0);
        }
    }
}
