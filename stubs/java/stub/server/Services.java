/*
 * Stand-in for the app's own web services (the *.example hosts), which can't be had: accounts and team
 * members, subscriptions and billing, report counters, the fuel bunker, mails (kept in an outbox), file
 * uploads (served back at their URLs) and the chat library's properties. All data is kept in memory.
 * Billing answers unpaid unless a test has called POST /test/setPaid (subscriptionID and/or email).
 */
package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Services {
    private static final Map<String, Map<String, String>> accounts = new HashMap<>();      // insertLogin params, by f1
    private static final Map<String, String> pdfCounts = new HashMap<>();
    private static final Map<String, Map<String, String>> subscriptions = new HashMap<>(); // by email
    private static final Map<String, Map<String, String>> billing = new HashMap<>();       // by subscriptionID
    private static final Set<String> paidSubscriptions = new HashSet<>(), paidEmails = new HashSet<>();
    private static final List<Map<String, String>> charges = new ArrayList<>();
    private static final Map<String, Map<String, String>> counters = new HashMap<>();      // by email
    private static final Map<String, Map<String, String>> bunkers = new HashMap<>();       // by user
    private static final List<Map<String, String>> outbox = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();                      // by URL path
    private static final Map<String, List<String>> avuids = new HashMap<>();               // by app key
    private static final Map<String, String> uploadDirs = new HashMap<>();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern LIBPROPS = Pattern.compile("/([^/]+)/getlibprops\\.ls");

    static {
        uploadDirs.put("/upload/uploadreport.php", "report");
        uploadDirs.put("/upload/daily.php", "daily");
        uploadDirs.put("/upload/uploadwo.php", "workorder");
        uploadDirs.put("/upload/uploadincident.php", "incident");
        uploadDirs.put("/upload/fuel.php", "fuel");
        uploadDirs.put("/upload/logo.php", "logo");
    }

    /** Answers the call and returns true, or returns false when the path is not one of these services. */
    static synchronized boolean handle(WebServices.Call c) throws IOException {
        String path = c.path;
        switch (path) {
            // accounts and team
            case "/hvi_login.asmx/insertLogin":
                accounts.put(c.p("f1"), new LinkedHashMap<>(c.params));
                c.text(200, "1");
                return true;
            case "/hvi_login.asmx/getLoginByuser": {
                Map<String, String> account = accounts.get(c.p("user"));
                c.json(200, account == null ? rows() : rows(map("blocked", account.getOrDefault("f4", ""))));
                return true;
            }
            case "/hvi_login.asmx/getEmployeenew":
                c.json(200, member(Tables.find("HVI_AccessControl", r -> Tables.str(r, "name").equals(c.p("user_name"))
                        && Tables.str(r, "password").equals(c.p("password")))));
                return true;
            case "/hvi_login.asmx/getBlockedAndAssignedUser":
                // The app sends the login name first and, once a sync has answered, the member's emailid.
                c.json(200, member(c.p("user_name").isEmpty() ? null : Tables.find("HVI_AccessControl", r -> (Tables.str(r, "name").equals(c.p("user_name"))
                        || Tables.str(r, "emailid").equals(c.p("user_name")))
                        && Tables.str(r, "master_email").equals(c.p("master_email")))));
                return true;
            case "/hvi_login.asmx/updatePdfCount":
                pdfCounts.put(c.p("f1"), c.p("f2"));
                c.text(200, "1");
                return true;
            case "/hvi_login.asmx/getUserProfile": {
                JsonObject r = Tables.find("HVI_UserProfile", row -> Tables.str(row, "id").equals(c.p("user")));
                c.json(200, r == null ? rows() : rows(map("location", Tables.str(r, "location"),
                        "company_name", Tables.str(r, "company_name"), "company_address", Tables.str(r, "company_address"),
                        "country", Tables.str(r, "country"), "contact", Tables.str(r, "contact"),
                        "currency", Tables.str(r, "currency"))));
                return true;
            }

            // subscription and billing
            case "/hvi_subscription.asmx/getSubscription": {
                Map<String, String> s = subscription(c.p("user"));
                c.json(200, rows(map("unit_count", s.get("unit_count"), "status", s.get("status"), "payload", s.get("payload"),
                        "plan_id", s.getOrDefault("plan_id", ""), "plan_name", s.getOrDefault("plan_name", ""))));
                return true;
            }
            case "/hvi_subscription.asmx/updateSubscriptionCount":
            case "/hvi_subscription.asmx/updateSubscriptionPlan": {
                Map<String, String> s = subscription(c.p("email"));
                s.putAll(c.params);
                s.put("unit_count", c.p("count"));
                subscriptions.put(c.p("email"), s);
                c.text(200, "updated");
                return true;
            }
            case "/stripe/examples/updatecount.php":
            case "/stripe/examples/updateplan.php": {
                String id = c.p("subscriptionID");
                if (!paid(id)) {
                    c.text(402, "failed");
                    return true;
                }
                LocalDate start = LocalDate.now(), end = start.plusMonths(1);
                Map<String, String> b = billing.computeIfAbsent(id, k -> new LinkedHashMap<>());
                b.put("vehicle_count", c.p("vehicle_count"));
                if (c.params.containsKey("plan_id")) b.put("plan_id", c.p("plan_id"));
                b.put("start", DAY.format(start));
                b.put("end", DAY.format(end));
                c.text(200, b.get("start") + "-" + b.get("end"));
                return true;
            }
            case "/stripe/examples/charge.php": {
                // The card payment of a plan: makes (or keeps) the customer and the subscription, and activates it.
                if (c.p("card_number").isEmpty() || c.p("plan_id").isEmpty()) throw new IllegalArgumentException("no card or plan");
                if (!paidEmails.contains(c.p("email"))) {
                    c.text(402, "declined: unpaid");
                    return true;
                }
                charges.add(map("email", c.p("email"), "plan_id", c.p("plan_id"), "amount", c.p("amount")));
                Map<String, String> s = subscription(c.p("email"));
                String customer = c.p("customer_id");
                s.put("customer_id", customer.isEmpty() || customer.equals("null") ? "cus_" + UUID.randomUUID().toString().substring(0, 8) : customer);
                if (s.get("payload").isEmpty()) s.put("payload", "sub_" + UUID.randomUUID().toString().substring(0, 8));
                s.put("status", "active");
                s.put("plan_id", c.p("plan_id"));
                s.put("plan_name", c.p("plan_name"));
                s.put("unit_count", c.p("vehicle_count"));
                subscriptions.put(c.p("email"), s);
                c.json(200, rows(map("customer_id", s.get("customer_id"), "subscription_id", s.get("payload"),
                        "status", s.get("status"), "unit_count", s.get("unit_count"))));
                return true;
            }
            case "/test/setPaid":
                if (c.params.containsKey("subscriptionID")) paidSubscriptions.add(c.p("subscriptionID"));
                if (c.params.containsKey("email")) paidEmails.add(c.p("email"));
                c.text(200, "ok");
                return true;

            // report counters and the fuel bunker
            case "/hvi.asmx/inserthvi_index":
                counters.put(c.p("email"), map("inspection", c.p("inspection"), "daily", c.p("daily"),
                        "workorder", c.p("workorder"), "schedule", c.p("schedule")));
                c.text(200, "1");
                return true;
            case "/hvi.asmx/gethviindex": {
                Map<String, String> n = counters.get(c.p("email"));
                c.json(200, n == null ? rows() : rows(n));
                return true;
            }
            case "/hvi.asmx/updateinspectionindex":
            case "/hvi.asmx/updatedailyindex": {
                String counter = path.endsWith("inspectionindex") ? "inspection" : "daily";
                counters.computeIfAbsent(c.p("email"), k -> map("inspection", "0", "daily", "0", "workorder", "0", "schedule", "0"))
                        .put(counter, c.p(counter));
                c.text(200, "1");
                return true;
            }
            case "/hvi.asmx/updateFuelBunker": {
                Map<String, String> tank = bunkers.computeIfAbsent(c.p("user"), k -> map("capacity", "1000", "fuel_level", "1000",
                        "tank_id", "T1", "location", "Depot", "filling_date", DAY.format(LocalDate.now()),
                        "description", "Main tank", "unit", "Litre"));
                double level = Double.parseDouble(tank.get("fuel_level")) - Double.parseDouble(c.p("fuel_level").trim());
                tank.put("fuel_level", Long.toString(Math.max(0, Math.round(level))));
                c.json(200, rows(tank));
                return true;
            }

            case "/test/outbox":
                c.json(200, outbox);
                return true;
        }

        String file = path.substring(path.lastIndexOf('/') + 1);
        if (file.matches("send_alert.*\\.php|weekly_submission_daily\\.php")) {
            Map<String, String> mail = map("path", path);
            mail.putAll(c.params);
            outbox.add(mail);
            c.text(200, "sent");
            return true;
        }
        if (uploadDirs.containsKey(path)) {
            upload(c, uploadDirs.get(path));
            return true;
        }
        if (path.startsWith("/upload/") && c.method.equals("GET")) {
            byte[] data = files.get(path);
            if (data == null) c.text(404, "not found");
            else c.send(200, contentType(path), data);
            return true;
        }
        Matcher lib = LIBPROPS.matcher(path);
        if (lib.matches()) {
            libProps(c, lib.group(1));
            return true;
        }
        return false;
    }

    /**
     * Keeps the "pdf" file part at /upload/<dir>/[<email>/]<name>.<ext>; fuel and logo keep the file's own
     * extension, except a fuel receipt sent without an email (FuelEntry.update), which is kept as .jpeg.
     */
    private static void upload(WebServices.Call c, String dir) throws IOException {
        WebServices.Upload file = c.files.get("pdf");
        if (file == null) throw new IllegalArgumentException("no file part 'pdf'");
        boolean ownExt = dir.equals("fuel") || dir.equals("logo");
        int dot = file.filename.lastIndexOf('.');
        String ext = !ownExt ? "pdf" : dot < 0 ? "bin" : file.filename.substring(dot + 1);
        String email = dir.equals("logo") ? "" : c.p("email");
        if (dir.equals("fuel") && email.isEmpty()) ext = "jpeg";
        String path = "/upload/" + dir + "/" + (email.isEmpty() ? "" : safe(email) + "/") + safe(c.p("name")) + "." + ext;
        files.put(path, file.data);
        c.text(200, "1");
    }

    /** The chat library's properties; a new visitor id (avuid) when asked for one. */
    private static void libProps(WebServices.Call c, String screen) throws IOException {
        String appKey = c.header("x-appkey");
        if (appKey.isEmpty() || c.header("x-accesskey").isEmpty()) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("objType", "error");
            error.put("objString", map("exception", "invalid keys"));
            List<Object> reply = new ArrayList<>();
            reply.add(error);
            c.json(200, reply);
            return;
        }
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("pushnotification_prd", true);
        props.put("lang", c.p("lang"));
        props.put("screen", screen);
        if (c.p("fetchavuid").equals("true")) {
            String avuid = UUID.randomUUID().toString();
            avuids.computeIfAbsent(appKey, k -> new ArrayList<>()).add(avuid);
            props.put("avuid", avuid);
        }
        c.json(200, props);
    }

    /** A team member (a row of HVI_AccessControl) as getEmployeenew answers it: its id is the admin's email. */
    private static List<Map<String, String>> member(JsonObject r) {
        return r == null ? rows() : rows(map("id", Tables.str(r, "master_email"), "emailid", Tables.str(r, "emailid"),
                "name", Tables.str(r, "name"), "user_block", Tables.str(r, "user_block"),
                "user_access", Tables.str(r, "user_access"), "assign_vehicle", Tables.str(r, "assign_vehicle")));
    }

    /** A subscription is paid when a test set it paid, or set paid the account whose payload it is. */
    private static boolean paid(String subscriptionId) {
        if (paidSubscriptions.contains(subscriptionId)) return true;
        for (Map.Entry<String, Map<String, String>> s : subscriptions.entrySet())
            if (paidEmails.contains(s.getKey()) && subscriptionId.equals(s.getValue().get("payload"))) return true;
        return false;
    }

    private static Map<String, String> subscription(String email) {
        Map<String, String> s = subscriptions.get(email);
        return s != null ? s : map("unit_count", "0", "status", "unpaid", "payload", "");
    }

    private static String safe(String part) {
        if (part.isEmpty() || part.contains("/") || part.contains("\\") || part.startsWith(".."))
            throw new IllegalArgumentException("bad path part '" + part + "'");
        return part;
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    private static List<Map<String, String>> rows() {
        return new ArrayList<>();
    }

    private static List<Map<String, String>> rows(Map<String, String> row) {
        List<Map<String, String>> list = rows();
        list.add(row);
        return list;
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
