package server;

import net.RequestQueue;

import R.AppContext;
import R.ErrorLog;

import cell.CellInfo;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;
import store.CacheLock;
import store.LockingByteCache;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class responsible for storing shift coefficients.
 * <p>
 * Stores a reference lat/lon (from which calculations are made) and six shift
 * coefficients that define how the driveabout location is to be mapped to a
 * corresponding 'map' location.
 * <p>
 * Contains also a pending location.
 * 
 */
public class ShiftCoefficientCache extends net.Request {

	// Region ids accepted by isInSupportedRegion
	public static int regionA = 460;
	public static int regionB = 1120;
	// Not a region id: PositionLayer adds it to the shown distance while the location is not yet
	// near the reference
	public static int regionC = 629;

	/** Save shift coefficients in the persistent cache store */
	private static String storageKey = "savedLocationShiftCoefficients";
	/**
	 * This derives the lock key "savedLocationShiftCoefficients_lock".
	 */
	private static String lockKey = storageKey + "_lock";

	/** Fixed point scale of the coefficients */
	private static long coefficientScale = 1000000L;

	// Used in the static isInSupportedRegion method to determine applicable region
	private static long refreshInterval = 10L * 60L * 1000L; // 10 minutes
	/**
	 * Starting one interval in the past makes the first isInSupportedRegion call refresh the
	 * region.
	 */
	private static long lastRefreshTime = -refreshInterval;
	private static int cachedRegion = -1;
	private static boolean loaded = false;

	/** Singleton instance */
	private static volatile ShiftCoefficientCache instance;

	/** The coefficients used by the shift algorithm, reset to the identity */
	private long[] coefficients = new long[6];

	/** The version represents if and how saved values were loaded */
	private int version;

	/** The distance in E6 lat north/south of the reference location */
	private int latRadius;

	/** The distance in E6 lon east/west of the reference location */
	private int lonRadius;

	/** The last location used to generate the coefficients */
	private geo.E6Point referenceLocation;

	/** The pending location */
	private geo.E6Point pendingLocation;

	/**
	 * Difference between the last shifted location and its input. 0 by
	 * default.
	 * **/
	private int latShift = 0;
	private int lonShift = 0;

	/** Lock the persistence object for this record and return it */
	private static CacheLock openRecord(ByteCache cache) {
		// Only a LockingByteCache is locked; for other caches this returns null, and closeRecord
		// ignores null.
		return (cache instanceof LockingByteCache) ? ((LockingByteCache) cache)
				.openLock(lockKey) : null;
	}

	/** Release the lock of the persistence object, if any */
	private static void closeRecord(CacheLock lock) {
		if (lock != null) {
			lock.release();
		}
	}

	/**
	 * Check if the location passed in is within the given radius of our
	 * reference point.
	 * 
	 * @return <code>true</code> if location is near the reference point
	 */
	private boolean isNear(geo.E6Point location, int radius) {
		boolean result = false;

		if (referenceLocation != null) {
			result = true;

			// Check latitude
			int lat = location.getLatitudeE6() - referenceLocation.getLatitudeE6();
			// The bound is exclusive; a difference exactly equal to the radius counts as not near.
			result &= (Math.abs(lat) < radius);

			// Check longitude
			int lon = location.getLongitudeE6() - referenceLocation.getLongitudeE6();

			// Wrapping: take the shorter way around
			while (lon < 0) {
				// Brings the difference into [0, 360000000). For example, with reference 179500000
				// and location -179500000, lon becomes -359000000 + 360000000 = 1000000. The
				// minimum then gives one degree, not 359.
				lon += 360 * coefficientScale;
			}
			int lonDelta = (int) Math.min(lon, (360 * coefficientScale - lon));

			result &= (lonDelta < radius);
		}

		return result;
	}

	/**
	 * Check if the location points to a supported region. It MUST be in the
	 * latitude/longitude bounds specified in E6 format, decimal degrees, where
	 * the range of latitude is { 3.000 .. 54.000 } and the range of longitude
	 * is { 72.000 .. 136.000 }, and the cached cell region must be unknown or
	 * one of the accepted regions.
	 * 
	 * @return <code>true</code> if location is supported
	 */
	public static boolean isInSupportedRegion(geo.E6Point location) {

		boolean result = false;

		if (location != null
				&& location.getLatitudeE6() >= 3000000
				&& location.getLatitudeE6() <= 54000000
				&& location.getLongitudeE6() >= 72000000
				&& location.getLongitudeE6() <= 136000000) {

			// Math.abs also forces a refresh if the stored time is ahead of the clock.
			long currentTime = AppContext.getInstance().getClock().monotonicMillis();

			// If cache is too old, update it
			if (Math.abs(currentTime - lastRefreshTime) >= refreshInterval) {

				CellInfo info = CellInfo.current();

				if (info != null) {
					// A null CellInfo keeps the previous region, but the timestamp still advances,
					// so the next attempt waits a full interval.
					cachedRegion = info.getCid();
				}

				lastRefreshTime = currentTime;
			}

			// Without a known region, any location in the bounds is accepted.
			result = (cachedRegion == -1) ? true : (cachedRegion == regionA || cachedRegion == regionB);
		}

		return result;
	}

	/**
	 * Return the singleton instance for this class.
	 * 
	 * @return ShiftCoefficientCache instance
	 */
	public static ShiftCoefficientCache getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/** Create the shift coefficient cache-backed singleton */
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new ShiftCoefficientCache();
		}
	}

	/**
	 * Create the shift cache by loading from disk.
	 */
	public ShiftCoefficientCache() {
		// Loads from the cache; a failed load leaves the reset identity values.
		load();
	}

	/**
	 * Get the request code for a coefficient exchange.
	 * 
	 * @return Request code
	 */
	@Override
	public int getMessageType() {
		return 53;
	}

	/**
	 * Write the pending location as a coefficient request.
	 * 
	 * @param out - Output stream to write to
	 * @exception IOException if error
	 **/
	@Override
	public void write(DataOutput out) throws IOException {
		proto.ProtoMessage coefficientRequest = new proto.ProtoMessage(
				MessageDescriptors.coefficientMessage);
		// pendingLocation must be set before this request is queued; setPendingLocation does that
		// before adding it.
		coefficientRequest.setMessage(2, pendingLocation.toProto());
		coefficientRequest.writeTo((OutputStream) out);
	}

	/**
	 * Return true if the given location is far enough away from the reference
	 * point that an update should be made.
	 * 
	 * @param location A E6 location
	 * @return True iff the location should trigger a coefficient update
	 */
	public boolean isFarFromReference(geo.E6Point location) {
		// Uses half of latRadius for both axes. With a radius of 0, as after reset, or with no
		// reference point, isNear is false, so every location counts as far.
		return !isNear(location, latRadius / 2);
	}

	/** Parse the coefficients. */
	@Override
	public boolean read(DataInput in) throws IOException {
		boolean result = false;

		// openInput may yield null, for example with no stored record; read then returns false and
		// load resets.
		if (in != null) {
			proto.ProtoMessage coefficientResponse = proto.ProtoCodec.read(
					MessageDescriptors.storageMessage, in);
			if (coefficientResponse != null) {
				// Check the coefficient version
				version = coefficientResponse.getInt(1);
				// Only version 0 is accepted. reset sets version 1, so reset values are never
				// mistaken for loaded ones.
				if (version == 0) {
					// Parse the coefficient values
					for (int i = 0; i < 6; i++) {
						coefficients[i] = coefficientResponse.getLong(2, i);
					}

					lonRadius = coefficientResponse.getInt(4);
					latRadius = coefficientResponse.getInt(5);

					// Parse the reference point
					referenceLocation = geo.E6Point.fromProto(
							coefficientResponse.getMessage(3));

					// Save the result
					if (version == 0) {
						// read handles both the stored record and server replies, so any accepted
						// set of coefficients is written back to the cache.
						save();
					}

					result = (version == 0);
				}
			}
		}
		return result;
	}

	/**
	 * Check if the location passed in is near our reference point.
	 * 
	 * @return <code>true</code> if location is near the reference point
	 */
	public boolean isNearReference(geo.E6Point location) {
		// Uses half of lonRadius, unlike isFarFromReference, which uses half of latRadius.
		return isNear(location, lonRadius / 2);
	}

	/**
	 * Set the pending location and queue a coefficient request.
	 * 
	 * @param location The location to set
	 */
	public void setPendingLocation(geo.E6Point location) {
		// Duplicates of the reference or of the pending point are not queued again.
		if (location != null && !location.equals(referenceLocation) && !location.equals(pendingLocation)) {
			pendingLocation = location;
			RequestQueue.getInstance().add(this);
		}
	}

	/**
	 * Shift the given coordinates (in E6) to the corresponding position in the
	 * map
	 * 
	 * @return Shifted location
	 */
	public geo.E6Point shiftLocation(geo.E6Point location) {
		// Applies a fixed-point affine map in long arithmetic, and the division truncates toward
		// zero. With the identity (c0=0, c1=1000000, c2=0) and lat 37422000:
		// 37422000*1000000/1000000 = 37422000.
		long latITwo = ((long) coefficients[0] 
				+ coefficients[1] * location.getLatitudeE6() + coefficients[2] * location.getLongitudeE6())
				/ coefficientScale;
		long lonITwo = ((long) coefficients[3] 
				+ coefficients[4] * location.getLatitudeE6() + coefficients[5] * location.getLongitudeE6())
				/ coefficientScale;

		// Should update
		if (isFarFromReference(location)) {
			// This call still uses the current coefficients; any new ones apply only after the
			// queued request is read.
			setPendingLocation(location);
		}

		// reassign the differences
		this.latShift = (int) latITwo - location.getLatitudeE6();
		this.lonShift = (int) lonITwo - location.getLongitudeE6();

		return new geo.E6Point((int) latITwo, (int) lonITwo);
	}

	/**
	 * Method should be used to reset the stored values if a new set of
	 * coefficients are needed.
	 */
	public void reset() {
		coefficients[0] = 0; // e0
		coefficients[1] = coefficientScale; // e1
		coefficients[2] = 0; // e2
		coefficients[3] = 0; // n0
		coefficients[4] = 0; // n1
		coefficients[5] = coefficientScale; // n2

		latRadius = 0;
		lonRadius = 0;

		latShift = 0;
		lonShift = 0;

		// Version 1 marks values that were not loaded; see read.
		version = 1;
	}

	/** Load the stored coefficient and reference point */
	public synchronized void load() {
		ByteCache cache = AppContext.getInstance().getCache();

		// Lock the object, read data from the storage area and return
		CacheLock lock = openRecord(cache);
		DataInput in = ErrorLog.openInput(cache, storageKey);
		boolean ok = false;

		try {
			// An IOException drops the stored record. ok stays false, so the identity is restored
			// below.
			ok = read(in);
		} catch (IOException ioe) {
			// Corrupt file, abandon and reset
			cache.remove(storageKey);
		} finally {
			// Unlock the file record
			closeRecord(lock);
		}

		if (!ok) {
			reset();
		}
	}

	/**
	 * Message used to transfer shift coefficient values.
	 * 
	 * @return proto message which contains everything about our shift values
	 */
	public proto.ProtoMessage toMessage() {
		proto.ProtoMessage message = new proto.ProtoMessage(
				MessageDescriptors.storageMessage);
		message.setInt(1, version);
		for (int i = 0; i < 6; i++) {
			message.addLong(2, coefficients[i]);
		}

		message.setMessage(3, referenceLocation.toProto());
		message.setInt(4, lonRadius);
		message.setInt(5, latRadius);
		return message;
	}

	/** Write the stored coefficients and reference point */
	public synchronized void save() {
		ByteCache cache = AppContext.getInstance().getCache();

		// Open a stream for writing out the stored coefficient
		CacheLock lock = openRecord(cache);
		// The record is serialized fully in memory, so the cache receives it in a single store
		// call.
		ByteArrayOutputStream outRecord = new ByteArrayOutputStream();
		DataOutputStream outRecordStream = new DataOutputStream(outRecord);

		try {
			toMessage().writeTo(outRecordStream);
			cache.store(outRecord.toByteArray(), storageKey);
		} catch (IOException ioe) {
			cache.remove(storageKey);
		} finally {
			closeRecord(lock);
		}
	}

	/**
	 * @return <code>false</code>
	 */
	@Override
	public boolean isPersistent() {
		return false;
	}
}
