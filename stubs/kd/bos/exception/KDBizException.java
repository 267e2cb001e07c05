/* Stand-in for the kd.bos platform, which cannot be had here: a business error shown to the user. */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    public KDBizException(String message) {
        super(message);
    }
}
