/*
 * Base for RxJava observables that hold one upstream source, passed through a null check and kept
 * for subclasses.
 */
package cc.task;

abstract class AbstractSourceObservable extends io.reactivex.Observable {
    protected final io.reactivex.Observable upstream;

    AbstractSourceObservable(io.reactivex.Observable source) {
        Preconditions.checkNotNull(source, "source is null");
        this.upstream = source;
    }
}
