package core2.maz.com.core2.data.model;

/**
 * Metering of free content: how many items may be opened for free, after how many the user must
 * register, and after how many days the count starts again.
 */
public class ViewModel {
    private int freeViews;
    private int registerAfter;
    private int resetAfter;

    public int getFreeViews() {
        return freeViews;
    }

    public int getRegisterAfter() {
        return registerAfter;
    }

    public int getResetAfter() {
        return resetAfter;
    }
}
