package core2.maz.com.core2.ui.themes.recycler;

/**
 * Runnable that passes the stored fragment to RecyclerFragment.rebindAdapter whenever it runs.
 */
final class RecyclerFragmentRebindRunnable implements Runnable {
    private final RecyclerFragment fragment;

    RecyclerFragmentRebindRunnable(RecyclerFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        RecyclerFragment.rebindAdapter(this.fragment);
    }
}
