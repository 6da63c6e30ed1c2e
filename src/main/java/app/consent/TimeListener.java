/*
 * Single-method callback that receives a long time value.
 */
package app.consent;

public interface TimeListener {
    void    onTime(long time);
}
