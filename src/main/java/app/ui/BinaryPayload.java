package app.ui;

/**
 * Raw bytes together with a name and a label.
 */
public class BinaryPayload {
    public final String label;
    public final byte[] data;
    public final String fileName;

    public BinaryPayload(byte[] data, String fileName) {
        // The two-argument form uses an empty label, never null.
        this(data, fileName, "");
    }

    public BinaryPayload(byte[] data, String fileName, String label) {
        // The array is kept as given, not copied.
        this.data = data;
        this.fileName = fileName;
        this.label = label;
    }
}
