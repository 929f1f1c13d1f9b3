/*
 * Holds the settings read from and written to SharedPreferences by SharedPrefrenceHelper. Every
 * field starts non-null so that pages can call isEmpty on it.
 */
package base.miscutilities;

/**
 * The user's settings: name, mobile, email, payment type and vehicle type (never null).
 */
public class SettingsModel {
    private String name = "";
    private String mobile = "";
    private String email = "";
    /**
     * The default payment type, used when none has been saved; PaymentType pre-checks it.
     */
    private String paymentType = "Cash";
    private String vehicleType = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getVehicleType() { return vehicleType; }
    /**
     * A null becomes "", so isEmpty checks on the vehicle type never fail. The other setters
     * accept null as given.
     */
    public void setVehicleType(String vehicleType) { this.vehicleType = vehicleType == null ? "" : vehicleType; }
}
