package core2.maz.com.core2.data.model;

/**
 * Answer of the meter status call.
 */
public class GetMeterResponseModel {
    private MeterModel meters;

    public MeterModel getMeters() {
        return meters;
    }
}
