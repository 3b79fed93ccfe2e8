/*
 * Stand-in for the NovinApp SDK, which is not to be had here. MainActivity
 * calls initialize() once at start and reads nothing back, so it does nothing.
 */
package mellelix.ir.smartwebview;

public class NovinApp {

    public static void initialize() {
    }
}
