/*
 * Writes short usage events to Log2 under log type 61, each as a category and name pair. Most
 * helpers use category "a" with a fixed name, and reportState writes a key-value line under
 * category "p".
 */
package app.consent;

import app.directions.ByteStream;
import R.Log2;

public class StatsReporter {
    private StatsReporter() {
    }

    public static void reportFmv() {
        report("a", "fmv");
    }

    /**
     * Builds a line such as "|s=m|t=o|" from the stream's kind and index. Kinds 3, 1 and 2 map to
     * l, m and p, and any other kind logs nothing. Index 0 gives o and any other index gives f.
     */
    public static void reportState(ByteStream stream) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("|");
        buffer.append("s");
        buffer.append("=");
        byte kind = stream.getKind();
        if (kind == 3) {
            buffer.append("l");
        } else if (kind == 1) {
            buffer.append("m");
        } else if (kind == 2) {
            buffer.append("p");
        } else {
            return;
        }
        buffer.append("|");
        buffer.append("t");
        buffer.append("=");
        if (stream.getIndex() == 0) {
            buffer.append("o");
        } else {
            buffer.append("f");
        }
        Log2.log((short) 61, "p", buffer.append("|").toString());
    }

    public static void reportEvent(String name) {
        report("a", name);
    }

    /**
     * Every event shares log type 61; only the category and the name vary.
     */
    private static void report(String category, String name) {
        Log2.log((short) 61, category, name);
    }

    public static void reportMv() {
        report("a", "mv");
    }

    public static void reportLv() {
        report("a", "lv");
    }

    public static void reportEp() {
        report("a", "ep");
    }

    public static void reportAf() {
        report("a", "af");
    }

    public static void reportBp() {
        report("a", "bp");
    }

    public static void reportSol() {
        report("a", "sol");
    }

    public static void reportRm() {
        report("a", "rm");
    }

    public static void reportSf() {
        report("a", "sf");
    }

    public static void reportDf() {
        report("a", "df");
    }

    public static void reportPv() {
        report("a", "pv");
    }

    public static void reportFp() {
        report("fp", "g");
    }

    public static void reportFpEvent() {
        report("fp", "e");
    }

    public static void reportWa() {
        report("wa", "wa");
    }

    public static void reportWd() {
        report("wd", "wd");
    }

    public static void reportWs() {
        report("ws", "ws");
    }
}
