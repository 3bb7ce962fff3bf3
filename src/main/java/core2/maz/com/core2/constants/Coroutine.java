package core2.maz.com.core2.constants;

/**
 * Callbacks of a background task run for an activity: preExecute before it starts, run on the
 * worker, progressUpdate while it works and postExecute with run's result when it ends.
 */
public interface Coroutine {

    void preExecute();

    String run(String... vars);

    void progressUpdate(int progress);

    void postExecute(String result);

    /** The task was cancelled; no postExecute follows. */
    void cancleExecute();
}
