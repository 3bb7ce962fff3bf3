package core2.maz.com.core2.data.model;

/**
 * Body of the call that stores the meter state.
 */
public class SaveMeterRequestModel {
    private MeterModel meters;

    public void setMeters(MeterModel meters) {
        this.meters = meters;
    }
}
