/*
 * Stand-in for the ESS servers, which can't be had here. One listener on 127.0.0.1 that the JVM's
 * proxy settings point at: it answers "CONNECT host:443" and then speaks TLS as that host (with a
 * certificate that keytool makes at build time), and it serves plain-HTTP proxy requests as they
 * come. Its data live in memory, seeded from ess-stub-data.json, and every reply is computed from
 * that data and the request. Replies are bare JSON: the app's requests wrap them themselves.
 */
package com.talvolin.ess.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class EssStubServer implements Closeable {
    private static final String STORE_PASSWORD = "changeit";
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy/M/d");
    private static final DateTimeFormatter ROW_DATE = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss");

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, JsonObject> employees = new LinkedHashMap<>();
    /** Each punch of a day: emp, time, lat, lng, address. */
    private final List<JsonObject> punches = new ArrayList<>();
    /** Self-corrections by emp + date: the in and out times that replace the punched ones. */
    private final Map<String, String[]> corrections = new HashMap<>();
    /** Tour points in order: emp, time, Lat, Long, Address, Distance, EType, ModeCode, Purpose. */
    private final List<JsonObject> tourPoints = new ArrayList<>();
    private final List<JsonObject> queries = new ArrayList<>();
    private final List<JsonObject> advanceRequests = new ArrayList<>();
    /** Each occasion check as received: emp_code, occasion_id, occasiondate. */
    private final List<JsonObject> occasionChecks = new ArrayList<>();
    private final byte[] picture;

    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ess-stub");
        t.setDaemon(true);
        return t;
    });

    public EssStubServer(int port, File keystore) throws Exception {
        try (InputStreamReader in = new InputStreamReader(resource("ess-stub-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("employees")) {
            employees.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        }
        try (InputStream in = resource("employee-picture.png")) {
            picture = in.readAllBytes();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx.getSocketFactory();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /** Starts a stand-in on a free port and points this JVM's proxy settings at it. */
    public static EssStubServer start() throws Exception {
        EssStubServer stub = new EssStubServer(0, new File(System.getProperty("stub.keystore", "target/stub-tls/stub.p12")));
        String port = String.valueOf(stub.server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return stub;
    }

    private static InputStream resource(String name) {
        return EssStubServer.class.getClassLoader().getResourceAsStream(name);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> handle(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(10_000);
            Request req = Request.read(sock.getInputStream());
            if (req == null) {
                return;
            }
            if ("CONNECT".equals(req.method)) {
                OutputStream out = sock.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = req.target.substring(0, req.target.lastIndexOf(':'));
                try (SSLSocket ssl = (SSLSocket) tls.createSocket(sock, host, sock.getPort(), true)) {
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    Request inner = Request.read(ssl.getInputStream());
                    if (inner != null) {
                        respond(ssl.getOutputStream(), inner);
                    }
                }
            } else {
                respond(sock.getOutputStream(), req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respond(OutputStream out, Request req) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(req);
            }
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        out.write(("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\nContent-Type: "
                + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.write(reply.body);
        out.flush();
    }

    /** The endpoint is the path segment after the service name; the host and service don't matter. */
    private Reply route(Request req) {
        String path = req.target.replaceFirst("^https?://[^/]+", "");
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        if (path.startsWith("/EmployeePictures/")) {
            return new Reply(200, "image/png", picture);
        }
        String[] parts = path.replaceFirst("^.*?\\.svc/", "").split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        }
        String name = parts[0];
        if (path.endsWith("/zremstmt")) {
            return salarySlip(params(query));
        }
        if ("POST".equals(req.method)) {
            if (!req.type.startsWith("application/json")) {
                return error(415, "a JSON body is expected, not \"" + req.type + "\"");
            }
            JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
            JsonObject in = body.has("cls") ? body.getAsJsonObject("cls")
                    : body.has("obj") ? body.getAsJsonObject("obj") : body.getAsJsonObject("login");
            switch (name) {
                case "login": return login(in);
                case "LeaveInsert": return leaveInsert(in);
                case "CheckLastThreeDays": return checkLastThreeDays(in);
                case "SelfAttendanceCorrection": return selfCorrection(in);
                case "punchattendance": return punch(in);
                case "AddTourLatLong": return addTourPoint(in);
                case "HRqueryInsert": return addQuery(in);
                case "CheckOccasion": return checkOccasion(in);
                case "bindamount": return json(obj("chkamount", str(employee(str(in, "EmpCode")), "advanceAmount")));
                case "checkAdvanceSalaryEligibility": return advanceEligibility(in);
                case "InsertAdvSalary": return insertAdvanceSalary(in);
                default: return error(404, "no such endpoint: " + name);
            }
        }
        switch (name) {
            case "getEmpDetail": return json(employee(parts[1]).get("details"));
            case "GetBrithdaylist": return birthdays();
            case "SearchEmployeeusebyMobApp": return employeeNames();
            case "GetAppVersionDetails": return json(array(obj("AppVersion", str(data, "appVersion"))));
            case "GetEmpAttendance": return attendance(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3]);
            case "getEmpLeaves": return leaveBalance(parts[1]);
            case "getLeaveType": return json(select("leaveTypes", null, null));
            case "getODLeavetype": return json(select("odReasons", null, null));
            case "GetDepartment": return json(select("departments", "DepId", parts[1]).get(0));
            case "GetModule": return json(select("modules", "DepId", parts[1]));
            case "GetSubModule": return json(select("subModules", "ModId", parts[1]));
            case "GetProblem": return json(select("problems", "SubModId", parts[1]));
            case "GetOccasion": return json(select("occasions", null, null));
            case "GetTravelMode": return json(select("travelModes", null, null));
            case "GetLatLong": return assignedPlace(parts[1]);
            case "GetTourLatLong": return lastTourPoint(parts[1]);
            case "GetUserConveyanceDetails": return conveyance(parts[1], LocalDate.parse(parts[2]));
            case "changepwd": return changePassword(parts[1], parts[2]);
            default: return error(404, "no such endpoint: " + name);
        }
    }

    // ---- sign-in and the employee ----

    private Reply login(JsonObject in) {
        String code = str(in, "userid");
        JsonObject emp = employees.get(code);
        JsonObject out = obj("userid", code);
        if (emp != null && str(emp, "password").equals(str(in, "password"))) {
            out.addProperty("username", str(emp.getAsJsonObject("details"), "emp_name"));
            out.addProperty("msgId", "1");
            out.addProperty("message", "Login successful");
        } else {
            out.addProperty("msgId", "0");
            out.addProperty("message", "Invalid employee code or password");
        }
        return json(out);
    }

    private Reply changePassword(String code, String password) {
        employee(code).addProperty("password", password);
        return json(new JsonPrimitive("Password changed for " + code));
    }

    private JsonObject employee(String code) {
        JsonObject emp = employees.get(code);
        if (emp == null) {
            throw new IllegalArgumentException("no employee " + code);
        }
        return emp;
    }

    private static String name(JsonObject emp) {
        return str(emp.getAsJsonObject("details"), "emp_name");
    }

    /** Every employee, the next birthday first, dated with the birth date itself. */
    private Reply birthdays() {
        LocalDate today = LocalDate.now();
        List<JsonObject> list = new ArrayList<>(employees.values());
        list.sort(Comparator.comparingLong(e -> daysToBirthday(today, LocalDate.parse(str(e, "birthDate")))));
        JsonArray out = new JsonArray();
        for (JsonObject e : list) {
            JsonObject row = e.getAsJsonObject("details").deepCopy();
            row.addProperty("emp_code", str(e, "code"));
            row.addProperty("bday", LocalDate.parse(str(e, "birthDate")).atStartOfDay().format(BIRTHDAY));
            out.add(row);
        }
        return json(out);
    }

    private static long daysToBirthday(LocalDate today, LocalDate birth) {
        LocalDate next = MonthDay.from(birth).atYear(today.getYear());
        if (next.isBefore(today)) {
            next = MonthDay.from(birth).atYear(today.getYear() + 1);
        }
        return next.toEpochDay() - today.toEpochDay();
    }

    private Reply employeeNames() {
        JsonArray out = new JsonArray();
        for (JsonObject e : employees.values()) {
            JsonObject row = obj("emp_code", str(e, "code"));
            row.addProperty("emp_name", name(e));
            out.add(row);
        }
        return json(out);
    }

    // ---- leave ----

    private Reply leaveInsert(JsonObject in) {
        employee(str(in, "Emp"));
        JsonObject type = leaveType(str(in, "leave_code"));
        LocalDate from = LocalDate.parse(str(in, "date_from"), APP_DATE);
        LocalDate to = LocalDate.parse(str(in, "date_to"), APP_DATE);
        if (to.isBefore(from)) {
            return error(400, "date_to is before date_from");
        }
        if ("O/D".equals(str(type, "leave_name")) && str(in, "odresn").isEmpty()) {
            return error(400, "an O/D needs a reason");
        }
        data.getAsJsonArray("leaves").add(in.deepCopy());
        JsonObject out = obj("userid", str(in, "Emp"));
        out.addProperty("msgId", "1");
        out.addProperty("message", "Leave applied: " + str(type, "leave_name") + " for " + days(in) + " day(s)");
        return json(out);
    }

    private JsonObject leaveType(String code) {
        for (JsonObject t : select("leaveTypes", "leave_code", code)) {
            return t;
        }
        throw new IllegalArgumentException("no leave type " + code);
    }

    private static double days(JsonObject leave) {
        LocalDate from = LocalDate.parse(str(leave, "date_from"), APP_DATE);
        LocalDate to = LocalDate.parse(str(leave, "date_to"), APP_DATE);
        double days = to.toEpochDay() - from.toEpochDay() + 1;
        return "1".equals(str(leave, "halfday")) || "2".equals(str(leave, "halfday")) ? days / 2 : days;
    }

    private List<JsonObject> leavesOf(String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("leaves")) {
            if (str(e.getAsJsonObject(), "Emp").equals(code)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Permitted unless a leave of the employee already falls in the three days up to date_from. */
    private Reply checkLastThreeDays(JsonObject in) {
        employee(str(in, "Emp"));
        LocalDate end = LocalDate.parse(str(in, "date_from"), APP_DATE);
        LocalDate start = end.minusDays(2);
        boolean permitted = true;
        for (JsonObject leave : leavesOf(str(in, "Emp"))) {
            LocalDate from = LocalDate.parse(str(leave, "date_from"), APP_DATE);
            LocalDate to = LocalDate.parse(str(leave, "date_to"), APP_DATE);
            if (!from.isAfter(end) && !to.isBefore(start)) {
                permitted = false;
            }
        }
        return json(new JsonPrimitive(String.valueOf(permitted)));
    }

    /** The seeded balances less the days of every leave applied against them. */
    private Reply leaveBalance(String code) {
        JsonObject balances = employee(code).getAsJsonObject("balances").deepCopy();
        for (JsonObject leave : leavesOf(code)) {
            String key = str(leaveType(str(leave, "leave_code")), "balance");
            if (!key.isEmpty()) {
                balances.addProperty(key, balances.get(key).getAsDouble() - days(leave));
            }
        }
        JsonObject out = new JsonObject();
        double total = 0;
        for (Map.Entry<String, JsonElement> e : balances.entrySet()) {
            out.addProperty(e.getKey(), String.valueOf(e.getValue().getAsDouble()));
            total += e.getValue().getAsDouble();
        }
        out.addProperty("Totdays", String.valueOf(total));
        return json(out);
    }

    // ---- attendance ----

    private Reply punch(JsonObject in) {
        String code = str(in, "Emp");
        if (!employees.containsKey(code) || str(in, "latitude").isEmpty() || str(in, "longitude").isEmpty()) {
            return json(obj("punchresult", 0));
        }
        JsonObject p = obj("emp", code);
        p.addProperty("time", LocalDateTime.now().withNano(0).toString());
        p.addProperty("address", str(in, "trackaddress"));
        punches.add(p);
        return json(obj("punchresult", 1));
    }

    /** Saved for a past day, for an employee who does not punch on a biometric device. */
    private Reply selfCorrection(JsonObject in) {
        String code = str(in, "Emp");
        JsonObject emp = employees.get(code);
        LocalDate date = LocalDate.parse(str(in, "date"), APP_DATE);
        String in1 = time(str(in, "incomtime"));
        String out1 = time(str(in, "Outgoingtime"));
        JsonObject reply = obj("date", str(in, "date"));
        boolean ok = emp != null && !"true".equalsIgnoreCase(str(emp.getAsJsonObject("details"), "biomtrc"))
                && date.isBefore(LocalDate.now()) && !(in1.isEmpty() && out1.isEmpty());
        if (ok) {
            String[] c = corrections.computeIfAbsent(code + "|" + date, k -> new String[] {"", ""});
            c[0] = in1.isEmpty() ? c[0] : in1;
            c[1] = out1.isEmpty() ? c[1] : out1;
        }
        reply.addProperty("punchresult", ok ? 1 : 0);
        reply.addProperty("result", ok ? "Saved" : "Refused");
        return json(reply);
    }

    /** "9:5" as typed in the app becomes 09:05:00; an empty time stays empty. */
    private static String time(String hm) {
        if (hm.isEmpty()) {
            return "";
        }
        String[] p = hm.split(":");
        return LocalTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1])).format(TIME);
    }

    /** One row a day of the month up to today: the first and last punch, or their corrections. */
    private Reply attendance(int month, int year, String code) {
        employee(code);
        JsonArray rows = new JsonArray();
        YearMonth ym = YearMonth.of(year, month);
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            if (day.isAfter(LocalDate.now())) {
                break;
            }
            List<String> times = new ArrayList<>();
            for (JsonObject p : punches) {
                LocalDateTime t = LocalDateTime.parse(str(p, "time"));
                if (str(p, "emp").equals(code) && t.toLocalDate().equals(day)) {
                    times.add(t.toLocalTime().format(TIME));
                }
            }
            String in = times.isEmpty() ? "" : times.get(0);
            String out = times.size() < 2 ? "" : times.get(times.size() - 1);
            String[] c = corrections.get(code + "|" + day);
            if (c != null) {
                in = c[0].isEmpty() ? in : c[0];
                out = c[1].isEmpty() ? out : c[1];
            }
            String leave = "";
            for (JsonObject l : leavesOf(code)) {
                if (!day.isBefore(LocalDate.parse(str(l, "date_from"), APP_DATE))
                        && !day.isAfter(LocalDate.parse(str(l, "date_to"), APP_DATE))) {
                    leave = str(leaveType(str(l, "leave_code")), "leave_name");
                }
            }
            JsonObject row = obj("AttendanceDate", day.format(ROW_DATE));
            row.addProperty("Emp", code);
            row.addProperty("Empname", name(employee(code)));
            row.addProperty("Incomingtime", in);
            row.addProperty("Outgoingtime", out);
            row.addProperty("Status", in.isEmpty() ? "A" : "P");
            row.addProperty("Status1", out.isEmpty() ? "A" : "P");
            row.addProperty("Leave", leave);
            row.addProperty("Holiday", day.getDayOfWeek() == DayOfWeek.SUNDAY ? "Weekly Off" : "");
            rows.add(row);
        }
        return json(rows);
    }

    // ---- visits ----

    private Reply assignedPlace(String code) {
        JsonObject emp = employee(code);
        JsonObject out = obj("Lat", str(emp, "lat"));
        out.addProperty("Long", str(emp, "lng"));
        return json(out);
    }

    private JsonObject lastTourPointOf(String code) {
        JsonObject last = null;
        for (JsonObject t : tourPoints) {
            if (str(t, "EmpCode").equals(code)) {
                last = t;
            }
        }
        return last;
    }

    /** The employee's last tour point; Status "Start" while a visit is open. */
    private Reply lastTourPoint(String code) {
        employee(code);
        JsonObject last = lastTourPointOf(code);
        JsonObject out = obj("Lat", last == null ? "" : str(last, "Lat"));
        out.addProperty("Long", last == null ? "" : str(last, "Long"));
        out.addProperty("Status", last == null ? "" : str(last, "EType"));
        return json(out);
    }

    private Reply addTourPoint(JsonObject in) {
        String code = str(in, "EmpCode");
        employee(code);
        JsonObject last = lastTourPointOf(code);
        boolean open = last != null && "Start".equals(str(last, "EType"));
        String type = str(in, "EType");
        if ("Start".equals(type) == open || !("Start".equals(type) || "End".equals(type))) {
            return error(400, open ? "a visit is already open" : "no visit is open");
        }
        JsonObject point = in.deepCopy();
        point.addProperty("time", LocalDateTime.now().withNano(0).toString());
        tourPoints.add(point);
        return json(new JsonPrimitive("Start".equals(type) ? "Visit started at " + str(in, "Address")
                : "Visit ended at " + str(in, "Address") + " after " + str(in, "Distance") + " km"));
    }

    /** The visits of one day: each start with the end that follows it (an open visit has none yet). */
    private Reply conveyance(String code, LocalDate day) {
        employee(code);
        JsonArray out = new JsonArray();
        JsonObject visit = null;
        for (JsonObject t : tourPoints) {
            LocalDateTime time = LocalDateTime.parse(str(t, "time"));
            if (!str(t, "EmpCode").equals(code)) {
                continue;
            }
            if ("Start".equals(str(t, "EType"))) {
                visit = time.toLocalDate().equals(day) ? obj("Date", day.format(ROW_DATE)) : null;
                if (visit != null) {
                    visit.addProperty("EmpCode", code);
                    visit.addProperty("Starttime", time.toLocalTime().format(TIME));
                    visit.addProperty("StartAddress", str(t, "Address"));
                    visit.addProperty("StartLatitude", str(t, "Lat"));
                    visit.addProperty("StartLongitude", str(t, "Long"));
                    visit.addProperty("TravelMode", str(t, "ModeCode"));
                    visit.addProperty("purpose", str(t, "Purpose"));
                    visit.addProperty("Endtime", "");
                    visit.addProperty("EndAddress", "");
                    visit.addProperty("Distance", "0");
                    out.add(visit);
                }
            } else if (visit != null) {
                visit.addProperty("Endtime", time.toLocalTime().format(TIME));
                visit.addProperty("EndAddress", str(t, "Address"));
                visit.addProperty("EndLatitude", str(t, "Lat"));
                visit.addProperty("EndLongitude", str(t, "Long"));
                visit.addProperty("Distance", str(t, "Distance"));
                visit = null;
            }
        }
        return json(out);
    }

    // ---- queries, salary, sagan ----

    private Reply addQuery(JsonObject in) {
        employee(str(in, "EmpCode"));
        if (select("problems", "ProbId", str(in, "ProbId")).isEmpty() || str(in, "Mobno").isEmpty()) {
            return error(400, "a query needs a known problem and a mobile number");
        }
        JsonObject query = in.deepCopy();
        query.addProperty("QueryId", String.valueOf(queries.size() + 1));
        queries.add(query);
        return json(obj("QueryId", str(query, "QueryId")));
    }

    private Reply checkOccasion(JsonObject in) {
        employee(str(in, "emp_code"));
        occasionChecks.add(in.deepCopy());
        List<JsonObject> occasion = select("occasions", "occasion_id", str(in, "occasion_id"));
        JsonObject out = obj("occasion", occasion.isEmpty() ? "" : str(occasion.get(0), "occasion_desc"));
        out.addProperty("eligible", !occasion.isEmpty());
        return json(out);
    }

    /** The occasion checks received so far, oldest first. */
    public synchronized List<JsonObject> occasionChecks() {
        return new ArrayList<>(occasionChecks);
    }

    private Reply advanceEligibility(JsonObject in) {
        JsonObject emp = employee(str(in, "EmpCode"));
        if (!emp.get("advanceEligible").getAsBoolean()) {
            return error(403, str(in, "EmpCode") + " is not eligible for an advance salary");
        }
        LocalDate today = LocalDate.now();
        JsonObject out = obj("EmpCode", str(in, "EmpCode"));
        out.addProperty("chkstatus", "Y");
        out.addProperty("chkdatefrm", today.withDayOfMonth(1).toString());
        out.addProperty("chkdateto", today.withDayOfMonth(today.lengthOfMonth()).toString());
        return json(out);
    }

    private Reply insertAdvanceSalary(JsonObject in) {
        JsonObject emp = employee(str(in, "EmpCode"));
        if (!emp.get("advanceEligible").getAsBoolean() || str(in, "purpose").isEmpty()) {
            return error(403, "request refused");
        }
        advanceRequests.add(in.deepCopy());
        return json(new JsonPrimitive("Advance salary request " + advanceRequests.size() + " saved for " + str(in, "amount")));
    }

    private Reply salarySlip(Map<String, String> params) {
        String code = params.getOrDefault("EMP", "");
        employee(code);
        String slip = "000" + code + "_" + params.get("MON") + "_" + params.get("YR");
        return json(new JsonPrimitive("Salary slip " + slip + " generated"));
    }

    // ---- helpers ----

    private List<JsonObject> select(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (key == null || str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    private Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        return new Reply(status, "application/json; charset=utf-8",
                gson.toJson(obj("error", message)).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        server.close();
        pool.shutdownNow();
    }

    /** Runs the stand-in by itself: java ... EssStubServer [port] [keystore]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File ks = new File(args.length > 1 ? args[1] : "target/stub-tls/stub.p12");
        EssStubServer s = new EssStubServer(port, ks);
        System.out.println("ESS stand-in listening on 127.0.0.1:" + s.server.getLocalPort());
        Thread.currentThread().join();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request line, its headers and its body. */
    private static final class Request {
        String method;
        String target;
        String type = "";
        String body = "";

        static Request read(InputStream in) throws IOException {
            List<String> lines = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    String l = sb.toString().replaceFirst("\r$", "");
                    sb.setLength(0);
                    if (l.isEmpty()) {
                        break;
                    }
                    lines.add(l);
                } else {
                    sb.append((char) c);
                }
            }
            if (lines.isEmpty()) {
                return null;
            }
            Request r = new Request();
            String[] first = lines.get(0).split(" ");
            r.method = first[0];
            r.target = first[1];
            for (String h : lines) {
                if (h.regionMatches(true, 0, "Content-Type:", 0, 13)) {
                    r.type = h.substring(13).trim();
                }
                if (h.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                    int n = Integer.parseInt(h.substring(15).trim());
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (int i = 0; i < n && (c = in.read()) != -1; i++) {
                        body.write(c);
                    }
                    r.body = body.toString(StandardCharsets.UTF_8);
                }
            }
            return r;
        }
    }
}
