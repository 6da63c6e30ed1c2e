/*
 * Map-matches each incoming fix to road segments with a hidden-Markov-style score.
 * onLocationChanged builds a LocationModel from the fix and the previous state. snapLocation then
 * fetches a road graph around the fix and the earlier matches and scores one Candidate per
 * segment. Each score combines emission likelihood with likelihood spread along road links from
 * the last fix's kept candidates; the scores are normalized and an adjusted DriveAboutLocation is
 * emitted. lastState, previousCandidates, candidates and the smoothed confidence carry over, so
 * each call depends on the one before it.
 */
package location;

import android.location.Location;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;

import app.core.RouteSettings;
import app.core.Settings2;
import app.diagnostics.MapsLog;
import geo.BoundingBox;
import geo.LatLng;
import app.navigation.RoutePoint;
import app.navigation.Trip;
import app.roads.CandidateFinder;
import app.roads.NodeLink;
import app.roads.RoadGraphFetcher;
import app.roads.RoadGraph;
import tiles.TileStoreRegistry;
import app.roads.RoadNode;

public class HmmLocationProvider extends LocationFilter {

    private static final String[] indents = {"", "  ", "    ", "      ", "        ", "          ", "            "};

    private final RoadGraphFetcher roadGraphFetcher;

    /**
     * Best candidates kept from the last matched fix, best first, each divided by that fix's
     * normalization; they seed the transitions and widen the graph fetch.
     */
    private final ArrayList previousCandidates;

    ArrayList candidates;

    private LocationModel lastState;

    private Trip route;

    /**
     * Exponentially smoothed, and seeded with the same threshold it is later compared against.
     */
    private double confidence = Settings2.getInstance().getConfidenceThreshold();

    public HmmLocationProvider(final OrientationListener2 listener) {
        this(listener, new RoadGraphFetcher(TileStoreRegistry.get("map")));
    }

    HmmLocationProvider(final OrientationListener2 listener, RoadGraphFetcher roadGraphFetcher) {
        super("driveabout_hmm", listener);
        this.roadGraphFetcher = roadGraphFetcher;
        this.candidates = new ArrayList();
        this.previousCandidates = new ArrayList();
    }

    /**
     * Linear cost per degree of turn, added to path distance; a 90 degree turn adds about 5.65.
     */
    static double turnPenalty(double x) { return 0.06283185307179587 * x; }

    /**
     * Smallest angle between two headings in degrees: 350 and 10 give 340, which folds to 20.
     */
    static double angleDifference(double x, double y) {
        double angle = Math.abs(x - y);
        if(angle > 180) angle = 360 - angle;
        return angle;
    }

    /**
     * Returns null when there is nothing to add, and the caller then copies the fix unchanged.
     */
    private DriveAboutLocation withBearing(Location location, LocationModel state) {
        if(!location.hasBearing() && state.hasBearing) {
            DriveAboutLocation adjusted = new DriveAboutLocation(location);
            adjusted.setBearing((float) state.bearingMean);
            return adjusted;
        }
        return null;
    }

    private DriveAboutLocation snapLocation(Location location, LocationModel state, RouteSettings settings) {
        // Only accurate DriveAboutLocation fixes are matched, and only these become lastState for
        // the next fix's model.
        if(!(location instanceof DriveAboutLocation) || !((DriveAboutLocation) location).isAccurate()) return null;

        lastState = state;
        if(route != null) ((DriveAboutLocation) location).setNavFlags(route.getRouteId());

        RoadGraph roadGraph = fetchRoadGraph(location, settings, state.cosLatitude);
        // With no graph, or no candidates, the fix comes back with at most a filled-in bearing,
        // but lastState has already advanced.
        if(roadGraph == null) return withBearing(location, state);

        CandidateFinder candidateFinder = new CandidateFinder(roadGraph, settings.getTransitionRadius(), state.getCandidateCount());

        candidates.clear();
        int numCandidates = candidateFinder.candidateCount();
        if(numCandidates == 0) return withBearing(location, state);

        for(int i = 0; i < numCandidates; ++i) {
            Candidate candidate = new Candidate(i, candidateFinder.candidateAt(i), state, settings);
            // The payload lets propagate reach the Candidate of any road node it arrives at
            // through links.
            candidateFinder.candidateAt(i).setPayload(candidate);
            this.candidates.add(candidate);
        }

        // Transitions are spread only when there is a distance estimate, timeSinceLastUpdate is
        // below 10 and history exists; otherwise every candidate falls back to emission alone.
        if(state.hasDistance && state.timeSinceLastUpdate < 10.0 && previousCandidates.size() > 0) {
            for(int i = 0; i < previousCandidates.size(); ++i) {
                scoreCandidate((Candidate) previousCandidates.get(i), candidateFinder, state);
            }
        }
        else {
            for(int i = 0; i < numCandidates; ++i) ((Candidate) candidates.get(i)).resetTransitionScore();
        }
        for(int i = 0; i < numCandidates; ++i) ((Candidate) candidates.get(i)).computeScore(false);

        Collections.sort(candidates);

        double normalization = 0;
        double weightedRouteScore = 0;
        for(int i = 0; i < numCandidates; ++i) {
            Candidate candidate = (Candidate) candidates.get(i);
            // Route likelihood is computed only for the top getMaxCandidates(), which sit at the
            // end after the ascending sort: with 8 candidates and a maximum of 3, that is indices
            // 5 to 7.
            double score = candidate.computeScore(i >= numCandidates - settings.getMaxCandidates());
            normalization += score;
            weightedRouteScore += score * candidate.routeScore;
        }

        // Smoothed measure of how well the candidates explain the fix.
        double likelihood = Math.max(0, 1.0 - normalization);
        // With confidence 0.5 and normalization 0, the new confidence is 0.8·0.5 + 0.2·1 = 0.6; a
        // normalization of 1 or more contributes 0.
        confidence = 0.8 * confidence + 0.2 * likelihood;

        // Sorted again because the route factor may have reordered the top entries.
        Collections.sort(candidates);
        previousCandidates.clear();

        int numPreviousCandidates = Math.min(numCandidates, settings.getMaxCandidates());
        // Walks from the best downward and normalizes each candidate; the first one at or below
        // the minimum score stops the walk, so weaker ones are never kept.
        for(int i = 0; i < numPreviousCandidates; ++i) {
            Candidate candidate = (Candidate) candidates.get(numCandidates - i - 1);
            candidate.scaleScore(normalization);
            if(candidate.getScore() <= settings.getMinScore()) break;
            previousCandidates.add(candidate);
        }

        Candidate bestCandidate = (Candidate) candidates.get(numCandidates - 1);

        DriveAboutLocation adjusted = new DriveAboutLocation(location);
        // Above the threshold the raw coordinates are kept, and only source, bearing and route fix
        // are set; the route fix is shifted by the distance from the modelled position to the
        // route edge.
        if(confidence > settings.getConfidenceThreshold()) {
            adjusted.setSource(bestCandidate.node.getSource(), bestCandidate.position);
            if(!location.hasBearing() && state.hasBearing) adjusted.setBearing((float) state.bearingMean);

            if(bestCandidate.routeEdge != null) {
                double distance = state.position.distanceTo(bestCandidate.routeEdge.getLocation());
                adjusted.setLocationFix(bestCandidate.routeEdge.withOffset(distance));
            }
        }
        else {
            // Otherwise the fix moves onto the best segment's point and takes its heading, unless
            // nav flags equal 2. Either way it is marked on road, and route confidence becomes the
            // score-weighted mean of route scores when a route exists and normalization is
            // positive.
            if(adjusted.getNavFlags() == 2) {
                if(!location.hasBearing() && state.hasBearing) adjusted.setBearing((float) state.bearingMean);
            }
            else {
                adjusted.setLatitude(bestCandidate.position.getLatitude());
                adjusted.setLongitude(bestCandidate.position.getLongitude());
                if(state.hasBearing) adjusted.setBearing((float) bestCandidate.node.getHeading());
            }
            adjusted.setOnRoad(true);
            adjusted.setSource(bestCandidate.node.getSource(), bestCandidate.position);
            // routeEdge may be null here; onLocationChanged then falls back to applyRouteOffset.
            adjusted.setLocationFix(bestCandidate.routeEdge);
            if(route != null && normalization > 0) adjusted.setRouteConfidence(weightedRouteScore / normalization);
        }
        return adjusted;
    }

    // Spreads a previous candidate's score over connected segments, at most seven deep.
    private void propagate(RoadNode node, double cost, double cumulativeCost, double score, LocationModel state, int depth, RoadNode[] path) {
        // path holds one node per depth on the current branch, so the cycle check sees only
        // ancestors; the depth limit of 6 keeps indices within its seven slots.
        path[depth] = node;
        double lengthRatio = node.getStart().distanceTo(node.getEnd());
        double cosRatio = state.cosLatitude;
        // The threshold is a segment fraction. With cost 0.4, a segment length of 100 and
        // positionStdMeters·cosLatitude of 10, it is 0.4 − 0.1 = 0.3, so a candidate slightly
        // behind the entry point still counts on the starting segment.
        double costThreshold = cost - (state.positionStdMeters * cosRatio) / lengthRatio;

        // Every node reached must carry a Candidate payload from the current round.
        Candidate candidate = (Candidate) node.getPayload();
        if(candidate.projectionDistance >= costThreshold) {
            // Likelihood uses the fraction gap converted back to length plus the distance already
            // travelled, times the previous candidate's score; only the best path to each
            // candidate is kept.
            double likelihood = state.distanceLikelihood(Math.abs(candidate.projectionDistance - cost) * lengthRatio / cosRatio + cumulativeCost) * score;
            candidate.updateMaxPending(likelihood);
        }

        // Past the first node no backward slack is allowed: exits must lie beyond the entry
        // fraction.
        if(depth != 0) costThreshold = cost;

        ArrayList links = node.getLinks();
        for(int i = 0; i < links.size(); ++i) {
            NodeLink link = (NodeLink) links.get(i);
            double nextCost = link.getExitFraction();
            if(!(nextCost > costThreshold)) continue;
            RoadNode nextNode = link.getNode();
            // Path length to this exit, plus a penalty for the heading change onto the next
            // segment.
            double nextDistance = cumulativeCost + (nextCost - cost) * lengthRatio / cosRatio + turnPenalty(angleDifference(node.getHeading(), nextNode.getHeading()));
            double maxDistance = state.distanceMean + 4 * state.distanceStd;
            // Branches stop at depth 6, beyond the distance mean plus four standard deviations, or
            // on revisiting a node already on this path.
            if(depth < 6 && nextDistance < maxDistance && !containsNode(nextNode, path, depth)) {
                propagate(nextNode, link.getEntryFraction(), nextDistance, score, state, depth + 1, path);
            }
        }
    }

    private void scoreCandidate(Candidate candidate, CandidateFinder candidateFinder, LocationModel state) {
        // The previous candidate's segment is looked up in the new graph; if it is absent, this
        // candidate contributes nothing.
        RoadNode node = candidateFinder.lookup(candidate.node);
        if(node == null) return;

        double cost = LatLng.fractionAlongSegment(node.getStart(), node.getEnd(), candidate.position);
        RoadNode[] path = new RoadNode[7];
        propagate(node, cost, 0.0, candidate.getScore(), state, 0, path);

        int size = candidates.size();
        // Each current candidate adds its best likelihood from this previous candidate, so
        // transitions take the maximum over paths and the sum over previous candidates.
        for(int i = 0; i < size; ++i) ((Candidate) candidates.get(i)).accumulateTransition();
    }

    private void applyRouteOffset(DriveAboutLocation location, LocationModel state) {
        if(route != null) {
            LatLng point = LatLng.of(location.getLatitude(), location.getLongitude());
            double distance = 100000.0 * state.getCosLatitude();
            RoutePoint routePoint = route.findNearest(point, distance);
            location.setLocationFix(routePoint);
        }
    }

    private static boolean containsNode(RoadNode node, RoadNode[] path, int depth) {
        for(int i = 0; i < depth; ++i) if(path[i] == node) return true;

        return false;
    }

    RoadGraph fetchRoadGraph(Location location, RouteSettings settings, double cosRatio) {
        LatLng latLng = LatLng.of(location.getLatitude(), location.getLongitude());
        // The fetch area covers 50·cosLatitude around the fix, the previous candidates' bounding
        // box widened by 5·cosLatitude, and the configured search radius.
        BoundingBox unionBox = BoundingBox.around(latLng, (int) (50.0 * cosRatio));
        int numPrevious = previousCandidates.size();
        if(numPrevious > 0) {
            LatLng[] points = new LatLng[numPrevious];
            for(int i = 0; i < numPrevious; ++i) {
                points[i] = ((Candidate) previousCandidates.get(i)).position;
            }
            BoundingBox prevBox = BoundingBox.enclosing(points);
            prevBox = prevBox.expand((int)(5 * cosRatio));
            unionBox = unionBox.union(prevBox);
        }

        BoundingBox searchBox = BoundingBox.around(latLng, (int) (settings.getSearchRadius() * cosRatio));
        searchBox = searchBox.merge(unionBox);
        RoadGraph result = null;
        try {
            result = roadGraphFetcher.fetch(searchBox, 1500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public void setRoute(Trip route) { this.route = route; }

    @Override
    public void onLocationChanged(final Location location) {
        long startTime = SystemClock.uptimeMillis();
        long startThreadTime = SystemClock.currentThreadTimeMillis();
        RouteSettings settings = Settings2.getInstance();

        LocationModel state = new LocationModel(location, lastState, settings, route);
        DriveAboutLocation adjusted = snapLocation(location, state, settings);
        if(adjusted == null) adjusted = new DriveAboutLocation(location);
        // A fix without a route point gets the nearest point on the active route, if there is one.
        if(adjusted.getLocationFix() == null) applyRouteOffset(adjusted, state);

        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Only calls taking more than 200 ms of uptime are logged, with thread CPU time shown next
        // to elapsed time.
        if(elapsed > 200) {
            long threadElapsed = SystemClock.currentThreadTimeMillis() - startThreadTime;
            MapsLog.logInfo("HMMLocationProvider: " + elapsed + "ms, thread: " + threadElapsed + "ms, candidates: " + candidates.size());
        }
        super.onLocationChanged(adjusted);
    }


}
