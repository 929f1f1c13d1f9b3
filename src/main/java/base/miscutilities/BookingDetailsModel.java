/*
 * Carries one journey from the booking form through the fare list to the bookings table. It is
 * Serializable so it can be put in a Bundle. The fields map one-to-one onto the bookings columns,
 * both when DatabaseOperations writes a booking and when it reads one back. getFare returns
 * oneWayFare when the journey type is 1 and returnFare for any other value, so 2, and also 0, give
 * the return fare.
 */
package base.miscutilities;

import java.io.Serializable;

/**
 * A journey from the booking form through review to the bookings table. Journey type 1 is one way,
 * 2 is return.
 */
public class BookingDetailsModel implements Serializable {
    /**
     * Reference and status start as empty strings, so a new booking is never null in those fields.
     * The other strings stay null until set.
     */
    private String refrenceNo = "", status = "", pickUp, destination, pickUpDate, car, passengers, luggages,
            handluggages, oneWayFare, returnFare, paymentType, userName;
    /**
     * A new booking is one way until told otherwise. userId stays 0 until it is set.
     */
    private int journyType = 1, userId;

    public String getRefrenceNo() { return refrenceNo; }
    public void setRefrenceNo(String refrenceNo) { this.refrenceNo = refrenceNo; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getPickUp() { return pickUp; }
    public void setPickUp(String pickUp) { this.pickUp = pickUp; }
    public String getDestination() { return destination; }
    public void setDestination(String destination) { this.destination = destination; }
    public String getPickUpDate() { return pickUpDate; }
    public void setPickUpDate(String pickUpDate) { this.pickUpDate = pickUpDate; }
    public String getCar() { return car; }
    public void setCar(String car) { this.car = car; }
    public String getPassengers() { return passengers; }
    public void setPassengers(String passengers) { this.passengers = passengers; }
    public String getluggages() { return luggages; }
    public void setluggages(String luggages) { this.luggages = luggages; }
    public String getHandluggages() { return handluggages; }
    public void setHandluggages(String handluggages) { this.handluggages = handluggages; }
    public String getOneWayFare() { return oneWayFare; }
    public void setOneWayFare(String oneWayFare) { this.oneWayFare = oneWayFare; }
    public String getReturnFare() { return returnFare; }
    public void setReturnFare(String returnFare) { this.returnFare = returnFare; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public int getJournyType() { return journyType; }
    public void setJournyType(int journyType) { this.journyType = journyType; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }

    /** The fare of the chosen journey. */
    public String getFare() { return journyType == 1 ? oneWayFare : returnFare; }
}
