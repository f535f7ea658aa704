package cc.task;

/** Marks a type that holds a box's four sides. */
public interface BoxLike {
}
