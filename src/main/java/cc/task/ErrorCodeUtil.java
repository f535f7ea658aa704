/*
 * Takes java.lang.Throwable, not the library Throwable that the presenters use, and leaves the
 * wrapping to NetErrorHandler.
 */
package cc.task;

import com.seltalia.library.net.neterror.NetErrorHandler;

public class ErrorCodeUtil {
    /** The HTTP status of a failed request, or NetErrorHandler's code for other errors. */
    public static int getCode(Throwable e) {
        return NetErrorHandler.wrap(e).getCode();
    }
}
