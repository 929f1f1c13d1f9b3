/*
 * Holds one user's name, email, mobile number and ip, which cannot change after construction.
 */
package base.signup;

/**
 * A user kept in the users table; the static user id is the signed-in user's, kept with each
 * booking.
 */
public class UserModel {
    /**
     * Static, so there is one value for the whole process rather than one per user; it is 0 until
     * setUserId runs.
     */
    private static int userId;
    private String name, email, mobileno, ip;

    public UserModel(String name, String email, String mobileno, String ip) {
        this.name = name;
        this.email = email;
        this.mobileno = mobileno;
        this.ip = ip;
    }

    public String getname() { return name; }
    public String getEmail() { return email; }
    public String getmobileno() { return mobileno; }
    public String getip() { return ip; }

    public static int getUserId() { return userId; }
    public static void setUserId(int id) { userId = id; }
}
