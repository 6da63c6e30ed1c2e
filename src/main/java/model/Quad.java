/*
 * Immutable group of four TextLabels; the constructor takes them in first-to-fourth order.
 */
package model;

import app.map.TextLabel;

public class Quad {
    public final TextLabel first;
    public final TextLabel fourth;
    public final TextLabel second;
    public final TextLabel third;

    public Quad(TextLabel first, TextLabel second, TextLabel third, TextLabel fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
