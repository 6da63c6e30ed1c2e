/*
 * Describes one content entry by its name, timestamp and size, and implements Descriptor.
 * getAttribute always returns null.
 */
package app.directions;

public class ContentInfo implements Descriptor {
    private final String url;
    private final String name;
    private final long date;
    private final long size;
    private boolean flag;

    public ContentInfo(String name, String url, long size, long date, boolean flag) {
        this.flag = false;
        this.name = name;
        this.url = url;
        this.date = date;
        this.size = size;
        this.flag = flag;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getTimestamp() {
        return this.date;
    }

    @Override
    public LocationInfo getAttribute() {
        return null;
    }

    public long getSize() {
        return this.size;
    }
}
