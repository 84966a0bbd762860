// Stand-in for the company's BMW web service (MobileWS.asmx, WSCommon_Utility.asmx and the
// MobileAppVersionControlWS.asmx version check), which can't be had here. A small HTTP server on
// 127.0.0.1 that answers the calls of com.app.rest.ApiInterface from the seed file
// stubs/ws/seed.json (or the file named by the system property bmw.ws.seed): logins and sessions,
// HCFs, vehicles, uploaded collections and their bags, HCF-submitted entries, dashboard totals,
// challan pages, GPS tracks and the app version. Everything uploaded is kept in memory.
package stub.ws;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WebServiceStub {

    public static final String[] COLOURS = {"Yellow", "Red", "YellowC", "Blue", "White"};

    /** The seed file's content; tests may change fields of it (e.g. AppVersion) while it runs. */
    public static class Seed {
        public String AuthKey;
        public int HCFListVersion;
        public String AppName;
        public double AppVersion;
        public boolean IsMandatoryUpdate;
        public List<Driver> Drivers = new ArrayList<>();
        public List<Hcf> HCFs = new ArrayList<>();
        public List<Vehicle> Vehicles = new ArrayList<>();
        /** Entries HCFs submitted themselves: HCFEntryID, InstituteID and <Colour>_Qty. Pending until a driver submits weights. */
        public List<JsonObject> HCFEntries = new ArrayList<>();
    }

    public static class Driver {
        public String MobileNo, Password, FullName, SAASCompanyMasterID;
        public int DriverRegID, DeviceSrNo, DeviceAutoIncrementNo;
        public boolean IsHCF;
        public List<String> InstituteIDs = new ArrayList<>();
    }

    /** An HCF, with the fields of the app's InstituteInfo. */
    public static class Hcf {
        public String InstituteID, InstituteName, InstituteNameInHindi, IC_HI, Search, InstituteCode,
                BarcodeStatus, Longitude, Latitude, RouteStatus;
    }

    public static class Vehicle {
        public int VehicleMasterID;
        public String VehicleNo;
    }

    /** A bag; a barcode "Q<n>" stands for n bags counted without barcodes. */
    public static class Bag {
        public int id;
        public String color, weight, barCode;

        int qty() {
            return barCode != null && barCode.matches("Q\\d+") ? Integer.parseInt(barCode.substring(1)) : 1;
        }
    }

    public static class Collection {
        public int BMWCollectionID, driverId, CollectionStatus;
        public String InstituteID, EntryDate, ChallanNo, Latitude, Longitude, image, vehicleNo;
        public boolean submittedByHCF;
        public List<Bag> bags = new ArrayList<>();
    }

    public static class TrackPoint {
        public int driverId;
        public double lat, lng;
    }

    private static class Session {
        Driver driver;
        String vehicleNo;
    }

    private final Gson gson = new Gson();
    private final Seed seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Collection> collections = new ArrayList<>();
    private final List<TrackPoint> trackPoints = new ArrayList<>();
    private int nextCollectionId = 1, nextBagId = 1;
    private HttpServer server;
    /** Web methods that fail with HTTP 500, as the real service does when it breaks down. */
    public final Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private WebServiceStub(Seed seed) {
        this.seed = seed;
    }

    public static WebServiceStub start(int port) throws IOException {
        String file = System.getProperty("bmw.ws.seed", "stubs/ws/seed.json");
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        WebServiceStub stub = new WebServiceStub(new Gson().fromJson(json, Seed.class));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Seed seed() {
        return seed;
    }

    public synchronized List<Collection> collections() {
        return new ArrayList<>(collections);
    }

    public synchronized List<TrackPoint> trackPoints() {
        return new ArrayList<>(trackPoints);
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(stub.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (failing.contains(method)) throw new IOException(method + " failed");
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(readAll(ex.getRequestBody()), f);
            synchronized (this) {
                if (path.contains("/Challan/")) {
                    type = "text/html; charset=utf-8";
                    body = challanPage(method);
                    if (body == null) {
                        status = 404;
                        body = "Challan not found";
                    }
                } else {
                    JsonObject r = call(method, f);
                    if (r == null) {
                        status = 404;
                        r = new JsonObject();
                        r.addProperty("Message", "Unknown web method " + method);
                    }
                    body = gson.toJson(r);
                }
            }
        } catch (Exception e) {
            status = 500;
            JsonObject r = new JsonObject();
            r.addProperty("Message", String.valueOf(e));
            body = gson.toJson(r);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // ---- web methods ----

    private JsonObject call(String method, Map<String, String> f) {
        if ("GetMobileAppVersion".equals(method)) {
            JsonObject r = new JsonObject();
            boolean known = seed.AppName.equals(f.get("AppName"));
            r.addProperty("Version", known ? seed.AppVersion : 0);
            r.addProperty("IsMandatoryUpdate", known && seed.IsMandatoryUpdate);
            return r;
        }
        if (f.containsKey("strWS_AuthKey") && !seed.AuthKey.equals(f.get("strWS_AuthKey"))) {
            JsonObject r = succeeded(false, "Invalid authentication key");
            r.addProperty("IsLoggedIn", false);
            return r;
        }
        switch (method) {
            case "Login": return login(json(f.get("obCommonCL")));
            case "GetHCF_List_Version": {
                JsonObject r = reply("");
                r.addProperty("Version", seed.HCFListVersion);
                return r;
            }
            case "TrackDriverGPS_Mobile": return track(Integer.parseInt(f.get("intDriverRegID")), f.get("strAllLocationInfo"));
            case "UpdateAll_Mobile": {
                JsonObject cl = json(f.get("obCommonCL"));
                Session s = sessions.get(str(cl, "DriverReg_LoginLogsID_Common"));
                return s == null ? expired() : updateAll(s, cl);
            }
            case "SyncBMWCollection": {
                JsonObject cl = json(f.get("BMWCollectionCL"));
                Session s = sessions.get(str(cl, "DriverRegLoginLogsID"));
                return s == null ? expired() : sync(s, cl, f.get("fileBase64"), f.get("strBMWCollectionDetails"));
            }
        }
        Session s = sessions.get(f.get("guidDriverRegLoginLogsID"));
        boolean hindi = "hi-IN".equals(f.get("strLanguageCode"));
        switch (method) {
            case "Logout": case "GetListOfHCF_Mobile": case "fnGetVehicleMasterList": case "fnSetVehicleMaster":
            case "GetBMWCollectionList_Mobile": case "fnGetBMWCollectionDetailList": case "GetBMWCollectionOfHCF":
            case "SubmitBMWCollectionOfHCF_ByDriver": case "GetDriverDashboard": case "fnGetChallanPrintFileURL":
                if (s == null) return expired();
                break;
            default:
                return null;
        }
        switch (method) {
            case "Logout": {
                sessions.remove(f.get("guidDriverRegLoginLogsID"));
                return succeeded(true, "Logged out successfully");
            }
            case "GetListOfHCF_Mobile": {
                JsonObject r = reply("");
                JsonArray rows = new JsonArray();
                for (String id : s.driver.InstituteIDs) rows.add(gson.toJsonTree(hcf(id)));
                r.add("Rows", rows);
                return r;
            }
            case "fnGetVehicleMasterList": {
                JsonObject r = reply("");
                r.add("Rows", gson.toJsonTree(seed.Vehicles));
                return r;
            }
            case "fnSetVehicleMaster": {
                int id = Integer.parseInt(f.get("intVehicleMasterID"));
                for (Vehicle v : seed.Vehicles)
                    if (v.VehicleMasterID == id) {
                        s.vehicleNo = v.VehicleNo;
                        return succeeded(true, "Vehicle " + v.VehicleNo + " set for today");
                    }
                return succeeded(false, "Vehicle not found");
            }
            case "GetBMWCollectionList_Mobile": return collectionList(s, day(f.get("strEntryDate")),
                    Integer.parseInt(f.get("intInstituteID")), Boolean.parseBoolean(f.get("isDataSubmittedByHCF")), hindi);
            case "fnGetBMWCollectionDetailList": {
                Collection c = collection(s, f.get("intBMWCollectionID"));
                JsonObject r = reply(c == null ? "Collection not found" : "");
                JsonArray rows = new JsonArray();
                if (c != null)
                    for (Bag b : c.bags) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", String.valueOf(b.id));
                        row.addProperty("color", b.color);
                        row.addProperty("weight", kg(Double.parseDouble(b.weight)));
                        row.addProperty("barCode", b.barCode);
                        rows.add(row);
                    }
                r.add("Rows", rows);
                return r;
            }
            case "GetBMWCollectionOfHCF": {
                JsonArray rows = new JsonArray();
                for (JsonObject e : seed.HCFEntries)
                    if (sameId(str(e, "InstituteID"), f.get("intInstituteID"))) rows.add(e);
                JsonObject r = reply(rows.size() == 0 ? "No pending BMW entry from this HCF" : "");
                r.add("Rows", rows);
                return r;
            }
            case "SubmitBMWCollectionOfHCF_ByDriver": return submitByDriver(s, json(f.get("BMWCollectionCL")), f.get("intInstituteID"));
            case "GetDriverDashboard": return dashboard(s, day(f.get("strEntryDate")));
            case "fnGetChallanPrintFileURL": {
                Collection c = collection(s, f.get("intBMWCollectionID"));
                if (c == null) return succeeded(false, "Challan not found");
                JsonObject r = succeeded(true, "");
                r.addProperty("FileURL", url() + "/Challan/" + c.BMWCollectionID);
                return r;
            }
        }
        return null;
    }

    private JsonObject login(JsonObject cl) {
        JsonObject r = reply("");
        for (Driver d : seed.Drivers)
            if (d.MobileNo.equals(str(cl, "MobileNo").trim()) && d.Password.equals(str(cl, "Password"))) {
                String id = UUID.randomUUID().toString();
                Session s = new Session();
                s.driver = d;
                sessions.put(id, s);
                r.addProperty("IsLoggedIn", true);
                r.addProperty("DriverRegID", d.DriverRegID);
                r.addProperty("FullName", d.FullName);
                r.addProperty("IsHCF", d.IsHCF);
                r.addProperty("DriverRegLoginLogsID", id);
                r.addProperty("SAASCompanyMasterID", d.SAASCompanyMasterID);
                r.addProperty("DeviceAutoIncrementNo", d.DeviceAutoIncrementNo);
                r.addProperty("DeviceSrNo", d.DeviceSrNo);
                return r;
            }
        r.addProperty("IsLoggedIn", false);
        r.addProperty("ResponseMessage", "Invalid mobile no. or password");
        return r;
    }

    private JsonObject sync(Session s, JsonObject cl, String image, String details) {
        String insId = str(cl, "InstituteID");
        if (!s.driver.InstituteIDs.contains(insId) || hcf(insId) == null) return succeeded(false, "Unknown HCF " + insId);
        Set<String> used = new HashSet<>();
        for (Collection c : collections) for (Bag b : c.bags) used.add(b.barCode);
        List<Bag> bags = new ArrayList<>();
        for (String part : details == null ? new String[0] : details.split("~")) {
            if (part.isEmpty()) continue;
            String[] p = part.split(",", -1);
            if (p.length != 3) return succeeded(false, "Invalid bag details: " + part);
            Double.parseDouble(p[1]);
            if (!p[2].matches("Q\\d+") && !p[2].isEmpty() && !used.add(p[2]))
                return succeeded(false, "Barcode " + p[2] + " is already uploaded");
            Bag b = new Bag();
            b.color = p[0];
            b.weight = p[1];
            b.barCode = p[2];
            bags.add(b);
        }
        Collection c = newCollection(s, insId, str(cl, "EntryDate"), Integer.parseInt(str(cl, "CollectionStatus")));
        c.ChallanNo = str(cl, "ChallanNo");
        c.Latitude = str(cl, "Latitude");
        c.Longitude = str(cl, "Longitude");
        c.image = image;
        for (Bag b : bags) add(c, b);
        // The app sends "deviceSrNo-counter"; the driver's next counter moves past the one used.
        if (c.ChallanNo.matches("\\d+-\\d+"))
            s.driver.DeviceAutoIncrementNo = Math.max(s.driver.DeviceAutoIncrementNo, Integer.parseInt(c.ChallanNo.split("-")[1]) + 1);
        return succeeded(true, "Data uploaded successfully");
    }

    private JsonObject submitByDriver(Session s, JsonObject cl, String insId) {
        for (Iterator<JsonObject> it = seed.HCFEntries.iterator(); it.hasNext(); ) {
            JsonObject e = it.next();
            if (!sameId(str(e, "InstituteID"), insId) || !str(e, "HCFEntryID").equals(str(cl, "HCFEntryID"))) continue;
            Collection c = newCollection(s, str(e, "InstituteID"), str(cl, "EntryDate"), 0);
            c.submittedByHCF = true;
            c.ChallanNo = "";
            for (String colour : COLOURS) {
                String w = str(cl, colour + "_Weight").trim();
                int qty = e.get(colour + "_Qty").getAsInt();
                if (qty == 0 && (w.isEmpty() || Double.parseDouble(w) == 0)) continue;
                Bag b = new Bag();
                b.color = colour;
                b.weight = w.isEmpty() ? "0" : String.valueOf(Double.parseDouble(w));
                b.barCode = "Q" + qty;
                add(c, b);
            }
            it.remove();
            return succeeded(true, "BMW of the HCF submitted successfully");
        }
        return succeeded(false, "No pending BMW entry from this HCF");
    }

    private JsonObject updateAll(Session s, JsonObject cl) {
        String table = str(cl, "TableName");
        for (Collection c : collections) {
            if (c.driverId != s.driver.DriverRegID) continue;
            for (Iterator<Bag> it = c.bags.iterator(); it.hasNext(); ) {
                Bag b = it.next();
                if (!String.valueOf(b.id).equals(str(cl, "P1"))) continue;
                if ("AUAD_BMWCollectionDetail".equals(table)) {
                    Double.parseDouble(str(cl, "P3"));
                    if (!str(cl, "P2").isEmpty()) b.color = str(cl, "P2");
                    b.weight = str(cl, "P3");
                    return succeeded(true, "Updated successfully");
                }
                if ("AUAD_BMWCollectionDetail_Delete".equals(table)) {
                    it.remove();
                    return succeeded(true, "Deleted successfully");
                }
                return succeeded(false, "Unknown table " + table);
            }
        }
        return succeeded(false, "Bag not found");
    }

    private JsonObject collectionList(Session s, String day, int insId, boolean byHcf, boolean hindi) {
        JsonArray rows = new JsonArray();
        for (Collection c : collections) {
            if (c.driverId != s.driver.DriverRegID || c.CollectionStatus != 0 || c.submittedByHCF != byHcf
                    || !day(c.EntryDate).equals(day) || (insId != 0 && !sameId(c.InstituteID, String.valueOf(insId))))
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("IndexNo", String.valueOf(rows.size() + 1));
            row.addProperty("BMWCollectionID", String.valueOf(c.BMWCollectionID));
            row.addProperty("InstituteName", name(hcf(c.InstituteID), hindi));
            row.addProperty("EntryDate", c.EntryDate);
            int[] qty = new int[COLOURS.length + 1];
            double[] weight = new double[COLOURS.length + 1];
            totals(c, qty, weight);
            for (int i = 0; i < COLOURS.length; i++) {
                row.addProperty(COLOURS[i] + "_Qty", String.valueOf(qty[i]));
                row.addProperty(COLOURS[i] + "_Weight", kg(weight[i]));
            }
            row.addProperty("Total_Qty", String.valueOf(qty[COLOURS.length]));
            row.addProperty("Total_Weight", kg(weight[COLOURS.length]));
            row.addProperty("ChallanNo", c.ChallanNo);
            rows.add(row);
        }
        JsonObject r = reply("");
        r.add("Rows", rows);
        return r;
    }

    private JsonObject dashboard(Session s, String day) {
        int collected = 0, bags = 0, noBmw = 0, closed = 0;
        double weight = 0;
        for (Collection c : collections) {
            if (c.driverId != s.driver.DriverRegID || !day(c.EntryDate).equals(day)) continue;
            if (c.CollectionStatus == 1) noBmw++;
            else if (c.CollectionStatus == 2) closed++;
            else {
                collected++;
                int[] q = new int[COLOURS.length + 1];
                double[] w = new double[COLOURS.length + 1];
                totals(c, q, w);
                bags += q[COLOURS.length];
                weight += w[COLOURS.length];
            }
        }
        JsonObject r = reply("");
        r.addProperty("TotalCollection", collected);
        r.addProperty("TotalBags", bags);
        r.addProperty("TotalWeight", kg(weight));
        r.addProperty("NoBMW", noBmw);
        r.addProperty("HCFClosed", closed);
        return r;
    }

    private JsonObject track(int driverId, String all) {
        Driver d = null;
        for (Driver x : seed.Drivers) if (x.DriverRegID == driverId) d = x;
        if (d == null) return succeeded(false, "Unknown driver");
        List<TrackPoint> points = new ArrayList<>();
        for (String p : all == null ? new String[0] : all.split(",")) {
            if (p.trim().isEmpty()) continue;
            String[] ll = p.trim().split("\\s+");
            if (ll.length != 2) return succeeded(false, "Invalid location: " + p);
            TrackPoint t = new TrackPoint();
            t.driverId = driverId;
            t.lat = Double.parseDouble(ll[0]);
            t.lng = Double.parseDouble(ll[1]);
            points.add(t);
        }
        trackPoints.addAll(points);
        return succeeded(true, points.size() + " locations saved");
    }

    private String challanPage(String id) {
        Collection c = null;
        for (Collection x : collections) if (String.valueOf(x.BMWCollectionID).equals(id)) c = x;
        if (c == null) return null;
        Hcf h = hcf(c.InstituteID);
        String driver = "";
        for (Driver d : seed.Drivers) if (d.DriverRegID == c.driverId) driver = d.FullName;
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Challan ")
                .append(esc(c.ChallanNo)).append("</title></head><body><h2>Bio-medical waste challan</h2><p>HCF: ")
                .append(esc(h.InstituteName)).append(" (").append(esc(h.InstituteCode)).append(")<br>Date: ")
                .append(esc(c.EntryDate)).append("<br>Challan No.: ").append(esc(c.ChallanNo)).append("<br>Driver: ")
                .append(esc(driver)).append("<br>Vehicle: ").append(esc(c.vehicleNo == null ? "" : c.vehicleNo))
                .append("</p><table border=\"1\"><tr><th>#</th><th>Colour</th><th>Barcode</th><th>Bags</th><th>Weight (kg)</th></tr>");
        int n = 0;
        for (Bag b : c.bags)
            sb.append("<tr><td>").append(++n).append("</td><td>").append(esc(b.color)).append("</td><td>")
                    .append(esc(b.barCode)).append("</td><td>").append(b.qty()).append("</td><td>")
                    .append(kg(Double.parseDouble(b.weight))).append("</td></tr>");
        int[] q = new int[COLOURS.length + 1];
        double[] w = new double[COLOURS.length + 1];
        totals(c, q, w);
        sb.append("</table><p>");
        for (int i = 0; i < COLOURS.length; i++)
            if (q[i] > 0) sb.append(COLOURS[i]).append(": ").append(q[i]).append(" bags, ").append(kg(w[i])).append(" kg<br>");
        return sb.append("Total: ").append(q[COLOURS.length]).append(" bags, ").append(kg(w[COLOURS.length]))
                .append(" kg</p></body></html>").toString();
    }

    // ---- helpers ----

    private Collection newCollection(Session s, String insId, String entryDate, int status) {
        Collection c = new Collection();
        c.BMWCollectionID = nextCollectionId++;
        c.driverId = s.driver.DriverRegID;
        c.InstituteID = insId;
        c.EntryDate = entryDate;
        c.CollectionStatus = status;
        c.vehicleNo = s.vehicleNo;
        collections.add(c);
        return c;
    }

    private void add(Collection c, Bag b) {
        b.id = nextBagId++;
        c.bags.add(b);
    }

    /** Bags and kg per colour (in COLOURS order), the totals in the last place. */
    private static void totals(Collection c, int[] qty, double[] weight) {
        for (Bag b : c.bags) {
            int i = 0;
            while (i < COLOURS.length && !COLOURS[i].equals(b.color)) i++;
            double w = Double.parseDouble(b.weight);
            if (i < COLOURS.length) {
                qty[i] += b.qty();
                weight[i] += w;
            }
            qty[COLOURS.length] += b.qty();
            weight[COLOURS.length] += w;
        }
    }

    private Hcf hcf(String id) {
        for (Hcf h : seed.HCFs) if (sameId(h.InstituteID, id)) return h;
        return null;
    }

    private Collection collection(Session s, String id) {
        for (Collection c : collections)
            if (c.driverId == s.driver.DriverRegID && String.valueOf(c.BMWCollectionID).equals(id)) return c;
        return null;
    }

    private static String name(Hcf h, boolean hindi) {
        if (h == null) return "";
        return hindi && h.InstituteNameInHindi != null && !h.InstituteNameInHindi.isEmpty() ? h.InstituteNameInHindi : h.InstituteName;
    }

    private static boolean sameId(String a, String b) {
        try {
            return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String day(String date) {
        return date == null ? "" : date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static String kg(double w) {
        return String.format(Locale.US, "%.3f", w);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject reply(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("IsLoginExpired", false);
        r.addProperty("ResponseMessage", message);
        return r;
    }

    private static JsonObject succeeded(boolean ok, String message) {
        JsonObject r = reply(message);
        r.addProperty("IsSucceeded", ok);
        return r;
    }

    private static JsonObject expired() {
        JsonObject r = succeeded(false, "Your login has expired, please log in again");
        r.addProperty("IsLoginExpired", true);
        return r;
    }
}
