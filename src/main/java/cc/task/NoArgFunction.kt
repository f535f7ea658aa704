package cc.task

/** Makes a value on each call (AwardPresenterFactory builds a presenter per screen). */
interface NoArgFunction<T> {
    operator fun invoke(): T
}
