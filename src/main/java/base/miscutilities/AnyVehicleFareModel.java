/*
 * Carries one vehicle's capacity and fares, as strings taken straight from the fare response, plus
 * the journey the user picked for it. It is Serializable so a list of them can travel in a Bundle.
 * One boolean holds the choice, so marking return also unmarks one way.
 */
package base.miscutilities;

import java.io.Serializable;

/**
 * One vehicle's fares for a journey, and the journey the user chose for it: one way unless return
 * is chosen.
 */
public class AnyVehicleFareModel implements Serializable {
    private String name, totalPassengers, suitCase, handLuggagese, singleFare, returnFare;
    /**
     * A single flag holds both choices, so one way and return can never both be marked.
     */
    private boolean oneWay = true;

    public AnyVehicleFareModel(String name, String totalPassengers, String suitCase, String handLuggagese, String singleFare, String returnFare) {
        this.name = name;
        this.totalPassengers = totalPassengers;
        this.suitCase = suitCase;
        this.handLuggagese = handLuggagese;
        this.singleFare = singleFare;
        this.returnFare = returnFare;
    }

    public String getName() { return name; }
    public String getTotalPassengers() { return totalPassengers; }
    public String getSuitCase() { return suitCase; }
    public String getHandLuggagese() { return handLuggagese; }
    public String getSingleFare() { return singleFare; }
    public String getReturnFare() { return returnFare; }
    public boolean isOneWayFareCheaked() { return oneWay; }
    /**
     * Passing false here means return: setOneWayFareCheaked(false) leaves isOneWayFareCheaked
     * false.
     */
    public void setOneWayFareCheaked(boolean checked) { oneWay = checked; }
    /**
     * setReturnFareCheaked(true) sets the flag to false, so isOneWayFareCheaked then reports
     * false.
     */
    public void setReturnFareCheaked(boolean checked) { oneWay = !checked; }
}
