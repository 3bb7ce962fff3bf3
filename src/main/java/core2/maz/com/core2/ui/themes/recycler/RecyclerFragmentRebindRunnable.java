package core2.maz.com.core2.ui.themes.recycler;

/**
 * Runnable that passes the stored fragment to
 * RecyclerFragment.$r8$lambda$mjdw3PnbtAl4L3JWCli6ZTW5IoI whenever it runs.
 */
final class RecyclerFragmentRebindRunnable implements Runnable {
    private final RecyclerFragment fragment;

    RecyclerFragmentRebindRunnable(RecyclerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        RecyclerFragment.$r8$lambda$mjdw3PnbtAl4L3JWCli6ZTW5IoI(this.fragment);
    }
}
