package cc.task;

abstract class AbstractSourceObservable extends io.reactivex.Observable {

    /**
     * Rejects a null source with the message "source is null".
     */
    AbstractSourceObservable(io.reactivex.Observable source) {
        Preconditions.checkNotNull(source, "source is null");
        io.reactivex.Observable upstream = source;
    }
}
