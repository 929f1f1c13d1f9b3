// Stands in for the app's SOAP booking service: a small working copy for local runs and tests.
package bookingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Run: java stubs/service/bookingservice/BookingService.java [port] [datafile], then type
 * dispatcher lines: status REF VALUE, driver REF VALUE, fare REF 25.50, list.
 */
public class BookingService
{
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String USAGE = "usage: status|driver|fare REF VALUE, or list";
    private static final Pattern PAIR = Pattern.compile("\"?(\\w+)\"?\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final List<String[]> vehicles = new ArrayList<>();
    private final Map<String, double[]> places = new LinkedHashMap<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private int counter = 1001;
    private HttpServer server;

    private static class Booking
    {
        Map<String, String> data;
        String status = "Waiting";
        String driver = "";
        double fare;
    }

    public BookingService(String dataFile) throws IOException
    {
        for (String line : Files.readAllLines(Path.of(dataFile))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            if (f[0].equals("vehicle")) {
                vehicles.add(f);
            } else if (f[0].equals("place")) {
                places.put(f[1], new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3])});
            } else if (f[0].equals("user")) {
                users.put(f[1], f);
            }
        }
    }

    public int start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Service1.asmx", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public synchronized String dispatch(String line)
    {
        String[] w = line.trim().split("\\s+", 3);
        if (w[0].equals("list")) {
            StringJoiner out = new StringJoiner("\n");
            for (Map.Entry<String, Booking> e : bookings.entrySet()) {
                Booking b = e.getValue();
                out.add(String.join("|", e.getKey(), b.status, b.driver, money(b.fare), b.data.get("UserName"),
                        b.data.get("PickUp"), b.data.get("Destination"), b.data.get("PickupDateTime")));
            }
            return bookings.isEmpty() ? "no bookings" : out.toString();
        }
        if (w.length < 3 || !w[0].matches("status|driver|fare")) {
            return USAGE;
        }
        Booking b = bookings.get(w[1]);
        if (b == null) {
            return "unknown booking " + w[1];
        }
        if (w[0].equals("status")) {
            b.status = w[2];
        } else if (w[0].equals("driver")) {
            b.driver = w[2];
        } else {
            try {
                b.fare = Double.parseDouble(w[2]);
            } catch (NumberFormatException e) {
                return "bad fare " + w[2];
            }
        }
        return "ok";
    }

    private synchronized String call(String method, Map<String, String> p)
    {
        Map<String, String> j = new HashMap<>();
        Matcher m = PAIR.matcher(p.getOrDefault("jsonString", ""));
        while (m.find()) {
            j.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        switch (method) {
            case "GetServerVehicles": {
                StringJoiner out = new StringJoiner(",", "[", "]");
                for (String[] v : vehicles) {
                    out.add(vehicle(v, ",\"SortOrderNo\":" + (v[5].equals("null") ? "null" : q(v[5]))));
                }
                return out.toString();
            }
            case "SignupAppUser": {
                String[] u = {"user", j.get("UserName"), j.get("Email"), j.get("MobileNo"), j.get("Passwrd")};
                for (int i = 1; i < u.length; i++) {
                    if (u[i] == null || u[i].isEmpty()) {
                        return "Missing fields";
                    }
                }
                if (users.containsKey(u[1])) {
                    return "User already exists";
                }
                users.put(u[1], u);
                return "true";
            }
            case "SigninAppUser": {
                String[] u = users.get(j.get("UserName"));
                return String.valueOf(u != null && u[4].equals(j.get("Passwrd")));
            }
            case "GetAllVehiclesFares": {
                double[] a = place(j.get("PickUp"));
                double[] b = place(j.get("Destination"));
                if (a == null || b == null) {
                    return "Unknown address";
                }
                double miles = Math.hypot(a[0] - b[0], a[1] - b[1]);
                StringJoiner out = new StringJoiner(",", "[", "]");
                for (String[] v : vehicles) {
                    double single = Double.parseDouble(v[6]) + Double.parseDouble(v[7]) * miles;
                    out.add(vehicle(v, ",\"SingleFare\":" + q(money(single)) + ",\"ReturnFare\":" + q(money(2 * single))));
                }
                return out.toString();
            }
            case "SaveBooking": {
                for (String k : new String[] {"UserName", "PickUp", "Destination"}) {
                    if (j.getOrDefault(k, "").isEmpty()) {
                        return "Missing fields";
                    }
                }
                Booking b = new Booking();
                b.data = j;
                String fare = j.getOrDefault("2".equals(j.get("JourneyType")) ? "ReturnFare" : "OneWayFare", "");
                b.fare = fare.isEmpty() ? 0 : Double.parseDouble(fare);
                String ref = "MC" + counter++;
                bookings.put(ref, b);
                return "{\"RefrenceNo\":" + q(ref) + ",\"BookingStatus\":" + q(b.status) + "}";
            }
            case "GetStatusWithPrice": {
                Booking b = bookings.get(p.get("refNo"));
                if (b == null) {
                    return "";
                }
                return "{\"BookingStatus\":" + q(b.status) + ",\"Fares\":" + q(money(b.fare))
                        + ",\"DriverStatus\":" + q(b.driver) + ",\"Listener\":\"\"}";
            }
            default:
                return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException
    {
        String method = null, result = null, fault;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = children(body).get(0);
            method = call.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Element e : children(call)) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            result = call(method, p);
            fault = "Unknown method " + method;
        } catch (Exception e) {
            fault = e.toString();
        }
        String xml = result != null
                ? "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(result)
                        + "</" + method + "Result></" + method + "Response>"
                : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(fault) + "</faultstring></soap:Fault>";
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(result != null ? 200 : 500, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<Element> children(Node n)
    {
        List<Element> list = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                list.add((Element) c);
            }
        }
        return list;
    }

    private double[] place(String address)
    {
        for (Map.Entry<String, double[]> e : places.entrySet()) {
            if (address != null && address.toLowerCase(Locale.ROOT).contains(e.getKey().toLowerCase(Locale.ROOT))) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String vehicle(String[] v, String rest)
    {
        return "{\"Name\":" + q(v[1]) + ",\"TotalPassengers\":" + q(v[2]) + ",\"TotalHandLuggages\":" + q(v[3])
                + ",\"TotalLuggages\":" + q(v[4]) + rest + "}";
    }

    private static String money(double d)
    {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String q(String s)
    {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException
    {
        BookingService s = new BookingService(args.length > 1 ? args[1] : "stubs/service/booking-service.txt");
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("http://127.0.0.1:" + port + "/Service1.asmx");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println(s.dispatch(line));
            }
        }
    }
}
