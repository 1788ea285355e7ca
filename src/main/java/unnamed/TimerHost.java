package unnamed;

/**
 * The type that TimeMarker's constructor takes; none of its members is called.
 */
interface TimerHost {
}
