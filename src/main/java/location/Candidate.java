/*
 * Holds one road-segment match for a single fix: the point on the segment nearest the fix, its
 * emission likelihood, a transition score built from the previous fix's matches, and an optional
 * route likelihood. The matcher creates one Candidate per segment found and calls updateMaxPending
 * and accumulateTransition while it spreads earlier scores. It then calls computeScore and sorts
 * ascending, so the best candidate ends up last, and calls scaleScore to normalize the candidates
 * it keeps.
 */
package location;

import java.text.DecimalFormat;

import app.core.RouteSettings;
import geo.LatLng;
import geo.SourceInfo;
import app.navigation.RoutePoint;
import app.roads.RoadNode;

class Candidate implements Comparable {

    int id;

    RoadNode node;

    LocationModel state;

    LatLng position;

    /**
     * A fraction along the segment, not a distance; propagation compares it with other segment
     * fractions.
     */
    double projectionDistance;

    double score;

    double emissionScore;

    /**
     * Holds the best path likelihood from the previous candidate now being spread;
     * accumulateTransition folds it into transitionScore and clears it.
     */
    double pendingTransition;

    double transitionScore;

    double routeScore;

    RoutePoint routeEdge;

    Candidate(int id, RoadNode node, LocationModel state, RouteSettings settings) {
        this.id = id;
        this.node = node;
        this.state = state;
        this.position = new LatLng();

        // position starts empty and is passed to distanceToSegment as its last argument; all later
        // code reads it as the matched point on the segment.
        LatLng.distanceToSegment(node.getStart(), node.getEnd(), state.position, position);
        projectionDistance = LatLng.fractionAlongSegment(node.getStart(), node.getEnd(), position);

        SourceInfo source = node.getSource();
        this.emissionScore = state.positionLikelihood(this.position, node.getHeading(), source);
        // Starting at the configured minimum keeps a small nonzero transition for a segment that
        // no earlier match reaches.
        this.transitionScore = settings.getMinScore();
    }

    private String formatLog(DecimalFormat df, double x) {
        return (x == 0.0)? "-inf": df.format(Math.log10(x));
    }

    double getScore() { return score; }

    double computeScore(boolean computeRouteLikelihood) {
        // The score is rebuilt from emission times transition on each call, so a second call with
        // the route flag does not compound an earlier route factor.
        score = emissionScore * transitionScore;

        if(computeRouteLikelihood) {
            routeEdge = state.findBestCandidate(position, node.getHeading());
            if (routeEdge != null) {
                routeScore = state.candidateLikelihood(routeEdge, position, node.getHeading());
                score *= state.getNoiseScale(routeScore);
            }
        }

        return score;
    }

    public int compareScore(Candidate x) {
        return (score < x.score)? -1: (score > x.score)? 1: 0;
    }

    void scaleScore(double x) { score /= x; }

    void accumulateTransition() {
        transitionScore += pendingTransition;
        pendingTransition = 0;
    }

    void updateMaxPending(double transitionValue) {
        if(transitionValue > pendingTransition) pendingTransition = transitionValue;
    }

    /**
     * Used when there is no usable history: with a transition of 1.0 the score equals the emission
     * likelihood alone.
     */
    void resetTransitionScore() { transitionScore = 1.0; }

    @Override
    public int compareTo(Object obj) { return compareScore((Candidate) obj); }

    @Override
    public String toString() {
        DecimalFormat df = new DecimalFormat("#.##");
        return "Candidate["
                + "id:" + id + ","
                + "L:" + formatLog(df, score) + ","
                + "OnRouteL:" + formatLog(df, routeScore) + ","
                + "EmitL:" + formatLog(df, emissionScore) + ","
                + "TransL:" + formatLog(df,transitionScore) + ","
                + "Pos:" + projectionDistance + ","
                + "B:" + node.getHeading() + ","
                + "P:" + position + "]";
    }


}
