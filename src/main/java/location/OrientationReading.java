package location;

/**
* An orientation reading is the result of a received orientation update.
*/
public class OrientationReading {
    public OrientationReading(String providerName, long time, float bearing) {
        this.mProvider = providerName;
        this.mTime = time;
        this.mOrientation = bearing;
    }

    /** Copy constructor */
    public OrientationReading(OrientationReading other) {
        mProvider = other.mProvider;
        mTime = other.mTime;
        mOrientation = other.mOrientation;
    }

    /**
     * The name of the provider of this reading.
     */
    public String getProvider() { return mProvider; }

    /**
     * The time of the orientation reading.
     */
    public long getTime() { return mTime; }

    /**
     * The bearing of this orientation update.
     */
     public float getOrientation() { return mOrientation; }

    public void setOrientation(float bearing) { mOrientation=bearing; }
    public void setTime(long time) { mTime=time; }
    public void setProvider(String provider) { mProvider=provider; }
    
    public @Override String toString() {
      return "[provider:"+mProvider+
      " time:"+mTime+
      " orientation:"+mOrientation+"]";
    }

    /**
     * The provider is named, so we track which provider or filter
     * produced the reading.
     */
    private String mProvider;

    /**
     * The time of the orientation reading.
     */
    private long mTime;

    /**
     * The orientation in this update.
     */
    private float mOrientation;
}
