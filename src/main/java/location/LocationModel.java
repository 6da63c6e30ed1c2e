/*
 * Builds, from one location fix and the model of the previous fix, Gaussian-style estimates of
 * position, bearing and distance travelled. These are then used to score route candidates. Each
 * model reads its predecessor's bearing and distance when the new fix lacks them, so models must
 * be built in fix order. The likelihood methods return unnormalized values in (0, 1], and
 * logCandidateProbability supplies the log form used both by candidateLikelihood and for picking
 * the best candidate.
 */
package location;

import android.location.Location;

import app.core.RouteSettings;
import app.navigation.RoutePoint;
import app.navigation.Trip;
import geo.LatLng;
import geo.SourceInfo;

/** Store parameters describing the distribution of location */
class LocationModel {
  LocationModel(final Location location,
                final LocationModel previousModel,
                final RouteSettings settings, final Trip route) {
    this.settings = settings;
    this.route = route;
    cosLatitude = LatLng.cosLatitude(location.getLatitude());

    timeSeconds = location.getTime() / 1000.0;
    // Location time is in milliseconds, so this is seconds between fixes; the first model assumes
    // 2 seconds.
    timeSinceLastUpdate =
      previousModel == null ? 2 : timeSeconds - previousModel.timeSeconds;

    double storedAccuracyMeters;
    if (location.hasAccuracy()) {
      storedAccuracyMeters = location.getAccuracy();
    } else {
      storedAccuracyMeters = LocationManager2.getSlowSpeed();
    }

    position = LatLng.of(location.getLatitude(), location.getLongitude());
    // The error grows with reported accuracy: a base accuracy of 5 and an accuracy of 10 give 15.
    positionStdMeters = this.settings.getBaseAccuracy() + storedAccuracyMeters;

    if (location.hasBearing()) {
      bearingMean = location.getBearing();
      double lastBearing = previousModel == null ? bearingMean :
                                                   previousModel.bearingMean;
      bearingStd = computeBearingStd(location.hasSpeed(),
                                     location.getSpeed(),
                                     storedAccuracyMeters,
                                     HmmLocationProvider.angleDifference(lastBearing, bearingMean),
                                     this.settings.getBearingSigma());
      // Capped at 100 degrees so a poor bearing only weakens, and does not remove, the bearing
      // term.
      bearingStd = bearingStd < 100 ? bearingStd : 100;
      hasBearing = true;
    } else if (previousModel != null && previousModel.hasBearing) {
      bearingMean = previousModel.bearingMean;
      // Without a new bearing, the old one is kept and its spread grows with movement. For
      // example, a std of 10 and a distance of 40 with cosLatitude 0.8 give 10 + 50 * 0.5 = 35.
      bearingStd = previousModel.bearingStd +
          previousModel.position.distanceTo(position) / cosLatitude * 0.5;
      bearingStd = bearingStd < 100 ? bearingStd : 100;
      hasBearing = true;
    } else {
      hasBearing = false;
    }

    // Infer moved distance from speed, or otherwise use previous.
    if (location.hasSpeed()) {
      distanceMean = location.getSpeed() * timeSinceLastUpdate;

      // Standard deviation for distance, kept between 20 and 50
      distanceStd = Math.max(20, Math.min(50, distanceMean / 2));
      hasDistance = true;
    } else if (previousModel != null && previousModel.hasDistance) {
      distanceMean = previousModel.distanceMean;
      // Without speed, the previous distance is reused with its spread widened by half the mean,
      // capped at 50.
      distanceStd = Math.min(50, previousModel.distanceStd + distanceMean / 2);
      hasDistance = true;
    } else {
      hasDistance = false;
    }
  }

  /** Returns a standard deviation of the recorded bearing, in degrees */
  static double computeBearingStd(boolean hasSpeed, double speed,
                                  double storedAccuracyMeters, double bearingChange,
                                  double bearingSigma) {
    final double accuracyMeter = 30;  // accuracy scale, in meters
    final double maxAccuracy = 45;  // degrees of degradation at large values
    final double speedTau = 2;
    final double changeFactor = 0.25;
    final double maxSpeed = 20;

    // The std is built from four terms: a speed term that fades with speed, an accuracy term that
    // saturates at 45, a quarter of the bearing change, and a fixed sigma. For example, speed 0,
    // accuracy 30, change 20 and sigma 10 give 20 + 28.4 + 5 + 10 = 63.4. At 10 m/s the speed term
    // is only about 0.13.
    return (hasSpeed ? maxSpeed * Math.exp(-speed / speedTau) : 0) +
           (maxAccuracy * (1 - Math.exp(-storedAccuracyMeters / accuracyMeter)) +
            changeFactor * bearingChange) + bearingSigma;
  }

  /** Returns an unnormalized likelihood for the distance */
  double distanceLikelihood(final double distance) {
    final double scaledDistance = (distance - distanceMean) / distanceStd;
    // A distance equal to the mean gives 1, and one std away gives about 0.61.
    return Math.exp(-scaledDistance * scaledDistance / 2);
  }

  /** Returns an unnormalized likelihood of the candidate */
  double candidateLikelihood(final RoutePoint candidate, final LatLng end,
                             final double bearing) {
    return Math.exp(logCandidateProbability(candidate, end, bearing));
  }

  /**
   * Returns a likelihood that the model position is found at the body,
   * at the proposed bearing.
   */
  double positionLikelihood(final LatLng predicted, final double bearing, final SourceInfo road) {
    final double distance = predicted.distanceTo(position) / cosLatitude;
    // Errors up to maxError count as no error. Roads without flag 4 widen it by 3.6 at 64 points
    // and again at 128, reaching 9.0.
    double maxError = 1.8;
    if (!road.hasFlag(4)) {
       if (road.getPointCount()>=64)
         maxError+=(1.8*2);
       if (road.getPointCount()>=128)
         maxError+=(1.8*2);
    }
    // For example, a distance of 12 with maxError 1.8 and a std of 10 scales to 1.02, giving a
    // factor of about 0.59.
    final double scaledError = Math.max(0.0, distance-maxError) / positionStdMeters;
    final double positionError = Math.exp(-scaledError * scaledError / 2);

    // With no bearing in the model, only position counts.
    double bearingError = 1;
    if (hasBearing) {
      final double scaledBearing =
          HmmLocationProvider.angleDifference(bearing, bearingMean) / bearingStd;
      bearingError = Math.exp(-scaledBearing * scaledBearing / 2);
    }

    return positionError * bearingError;
  }

  double getCosLatitude() {
    return cosLatitude;
  }

  /** Returns the number of candidates found */
  public int getCandidateCount() {
    // A null route counts as 0.
    return route != null ? route.getStopCount() : 0;
  }

  /** Returns the closest candidate, or null. */
  RoutePoint findBestCandidate(final LatLng end, final double bearing) {
    RoutePoint best = null;
    if (route != null) {
      // When hasDistance is false, distanceStd keeps its default of 0 and the radius is
      // cosLatitude times the base accuracy alone.
      double maxDistance = cosLatitude *
          (settings.getBaseAccuracy() + 3 * distanceStd);

      RoutePoint[] choices = route.findAllCandidates(end, maxDistance, false);
      double bestProb = Double.NEGATIVE_INFINITY;

      for (int i = 0; i < choices.length; ++i) {
        double logProb = logCandidateProbability(choices[i], end, bearing);
        // Strict comparison keeps the first of equally likely choices. With no choices, null is
        // returned.
        if (logProb > bestProb) {
          bestProb = logProb;
          best = choices[i];
        }
      }
    }
    return best;
  }

  /** Returns expansion in assumed noise */
  double getNoiseScale(final double secondsSincePredecessor) {
    // Noise grows linearly with the gap: a rate of 0.1 over 5 seconds gives 1.5.
    return 1 + settings.getGrowthRate() * secondsSincePredecessor;
  }

  /** Returns the log probability (proportional to) the candidate. */
  double logCandidateProbability(final RoutePoint candidate, final LatLng end,
                                 final double bearing) {
    double distance = candidate.getLocation().distanceTo(end) /
                      (cosLatitude * settings.getBaseAccuracy());
    double bearingDelta =
      HmmLocationProvider.angleDifference(candidate.getBearing(), bearing) /
      settings.getBearingSigma();
    // A candidate one base accuracy away and one bearing sigma off scores -1.
    return -0.5 * (distance * distance + bearingDelta * bearingDelta);
  }

  @Override
  public String toString() {
    return "LocationModel[" +
      "mTimeSinceLastUpdate:" + timeSinceLastUpdate + "," +
      "mPositionMean:" + position + "," +
      "mPositionStdMeters:" + positionStdMeters + "," +
      "mDistanceMeanMeters:" + (hasDistance ? distanceMean : "--") + "," +
      "mDistanceStdMeters:" + (hasDistance ? distanceStd : "--") + "," +
      "mBearingMeanDeg:" + bearingMean + "," +
      "mBearingStdDeg:" + bearingStd + "]";
  }

  // Deltas since last model
  double timeSinceLastUpdate;

  // Current state (represents the dynamics)
  double timeSeconds;
  /**
   * The fix position, compared with predicted points in positionLikelihood.
   */
  LatLng position;
  double positionStdMeters;

  // Distance/Speed (for regularization with prediction)
  double distanceMean;
  double distanceStd;
  /**
   * False when neither this fix nor any predecessor chain supplied a distance; toString then
   * prints dashes.
   */
  boolean hasDistance;

  // Bearing (for map matching)
  double bearingMean;
  double bearingStd;
  /**
   * Once set, this stays true in later models until a model is built without a predecessor that
   * has a bearing.
   */
  boolean hasBearing;

  // parameters and source
  final RouteSettings settings;
  final Trip route;
  /**
   * Computed from the fix latitude; distances are divided by it in the likelihoods and multiplied
   * by it for the search radius.
   */
  double cosLatitude;
}
