/*
 * JUnit rule that starts a BookingService from a stub file before each test, on a port the system
 * picks, and points SoapHelper at it through its URL property. After the test it stops the service
 * and clears the property, so SoapHelper returns to its default address.
 */
package base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bookingservice.BookingService;

import com.support.parser.SoapHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Runs the booking service stand-in on a free port of this machine and points SoapHelper at it.
 */
public class BookingServiceRule extends ExternalResource {
    /**
     * Public so a test can stop the service early and watch the app handle a failed call.
     */
    public BookingService service;

    @Override
    protected void before() throws IOException {
        service = new BookingService("stubs/service/booking-service.txt");
        // Port 0 lets the system choose a free port; the value start returns goes into the
        // address.
        System.setProperty(SoapHelper.URL_PROPERTY, "http://127.0.0.1:" + service.start(0) + "/Service1.asmx");
    }

    @Override
    protected void after() {
        service.stop();
        System.clearProperty(SoapHelper.URL_PROPERTY);
    }

    /** Runs the main looper until the condition holds, while service calls finish on their threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper, which runs AsyncTask results posted to it,
        // then sleeping 10 ms, about 5 seconds in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }
}
