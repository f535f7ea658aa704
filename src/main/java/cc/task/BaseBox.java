package cc.task;

/** The base of the box types. */
public class BaseBox {
}
