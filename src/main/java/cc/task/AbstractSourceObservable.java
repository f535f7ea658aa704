package cc.task;

abstract class AbstractSourceObservable extends io.reactivex.c {

    /**
     * Rejects a null source with the message "source is null".
     */
    AbstractSourceObservable(io.reactivex.c source) {
        Preconditions.checkNotNull(source, "source is null");
        io.reactivex.c upstream = source;
    }
}
