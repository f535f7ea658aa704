/*
 * Receives the container itself, so the reload can call finishRefresh on it when done.
 */
package cc.task;

/** Told by a RefreshContainer when the user pulled it far enough to reload. */
public interface RefreshListener {
    void onRefresh(RefreshContainer refreshLayout);
}
