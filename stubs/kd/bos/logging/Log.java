/* Stand-in for the kd.bos platform, which cannot be had here: the platform's log. */
package kd.bos.logging;

public interface Log {
    void info(String message);
}
