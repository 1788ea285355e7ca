/*
 * Stores nothing; the constructor ignores its arguments and only reads the clock.
 */
package unnamed;

final class TimeMarker {

    TimeMarker(TimerHost host, long time) {
        System.currentTimeMillis();
    }
}
