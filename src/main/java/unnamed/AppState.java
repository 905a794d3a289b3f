/*
 * Holds one static flag, isMainCreated, shared across the whole process.
 */
package unnamed;

public class AppState {
    public static boolean isMainCreated;
}
