/*
 * Exercises SoapHelper against a BookingService running in this process on a free local port,
 * whose address reaches SoapHelper through a system property set before each test and cleared
 * after it. call builds a request with a client id, one string argument and a hash key, and
 * returns the response text.
 */
package com.support.parser;

import static org.junit.Assert.assertEquals;

import bookingservice.BookingService;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapHelperTest
{
    private BookingService service;

    @Before
    public void setUp() throws IOException
    {
        service = new BookingService("stubs/service/booking-service.txt");
        // Port 0 lets the system pick a free port, and start returns the one actually bound.
        System.setProperty(SoapHelper.URL_PROPERTY, "http://127.0.0.1:" + service.start(0) + "/Service1.asmx");
    }

    @After
    public void tearDown()
    {
        service.stop();
        // The property is cleared so that later tests do not send requests to a stopped service.
        System.clearProperty(SoapHelper.URL_PROPERTY);
    }

    private static String call(String method, String name, String value) throws Exception
    {
        return new SoapHelper.Builder(2).setMethodName(method, true)
                .addProperty("defaultClientId", 1L, PropertyInfo.LONG_CLASS)
                .addProperty(name, value, PropertyInfo.STRING_CLASS)
                .addProperty("hashKey", "", PropertyInfo.STRING_CLASS).getResponse();
    }

    @Test
    public void signInChecksPassword() throws Exception
    {
        // The answer is the text "true" or "false", checked against the user and password held in
        // the service's data file.
        assertEquals("true", call("SigninAppUser", "jsonString", "{UserName:\"alice\",Passwrd:\"secret1\"}"));
        assertEquals("false", call("SigninAppUser", "jsonString", "{UserName:\"alice\",Passwrd:\"wrong\"}"));
    }

    @Test
    public void statusShowsDispatcherChanges() throws Exception
    {
        // The first booking of a fresh service gets MC1001; the dispatcher's driver and fare
        // changes then show in the status reply while BookingStatus stays Waiting.
        assertEquals("{\"RefrenceNo\":\"MC1001\",\"BookingStatus\":\"Waiting\"}", call("SaveBooking", "jsonString",
                "{UserName:\"alice\",PickUp:\"12 Heathrow Airport\",Destination:\"Oxford Street\",JourneyType:\"1\",OneWayFare:\"28.00\"}"));
        assertEquals("ok", service.dispatch("driver MC1001 Onroute"));
        assertEquals("ok", service.dispatch("fare MC1001 30.00"));
        assertEquals("{\"BookingStatus\":\"Waiting\",\"Fares\":\"30.00\",\"DriverStatus\":\"Onroute\",\"Listener\":\"\"}",
                call("GetStatusWithPrice", "refNo", "MC1001"));
    }

    @Test(expected = IOException.class)
    public void stoppedServiceThrows() throws Exception
    {
        // Once the service is stopped, nothing listens on the port, so the request fails with an
        // IOException.
        service.stop();
        call("SigninAppUser", "jsonString", "{}");
    }
}
