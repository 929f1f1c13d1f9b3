/*
 * Holds the name of one vehicle type, the only vehicles column that DatabaseOperations reads back.
 */
package base.miscutilities;

/**
 * A vehicle type stored by the vehicle sync.
 */
public class VehicleModel {
    private String name;

    public VehicleModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
