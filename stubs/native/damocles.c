/* Stand-in for the app's native library "damocles", which CloudApplication loads first: a shared
 * library with nothing in it, so the load succeeds on a JVM. */
int damocles_stand_in;
