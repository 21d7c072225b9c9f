/*
 * Stand-in for the app's two SOAP 1.1 web services (crm.asmx and mobapp.asmx) and the server of
 * their PDF files, which can't be had here. It does their work on its own data
 * (stubs/service/data) and keeps what the app sends (visits, quiz answers, results) in memory.
 * The app's URLs stay as written: the JVM's http.proxyHost/http.proxyPort carry them here.
 * Run alone: mvn -q test-compile exec:java -Dexec.args=PORT. See README.md, "Stand-ins".
 */
package stub.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubService implements HttpHandler {

    static final String NS = "http://tempuri.org/";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final List<String> CRM_OPERATIONS = Arrays.asList("SOPEmpLogin", "InsertSOPLoginLog");
    static final List<String> MOBAPP_OPERATIONS = Arrays.asList("GetKCOperationalCategory",
            "GetKCOperationalCategoryDesc", "GetKCStandardOperationProcedure", "GetSOPYouTube",
            "GetSOPQuizCategory", "GetSOPQuestionWithOption", "InsertSOPQuizAnswer", "InsertQuizResult",
            "GetSOPQuizTestWiseResult", "GetSOPMainPDFSrv", "GetSOPPDFFiles");

    private final JsonObject data;
    private final HttpServer server;
    /** Operations called, in order. */
    private final List<String> calls = new ArrayList<>();
    /** Visits logged: employee code, page, time. */
    private final List<String[]> visits = new ArrayList<>();
    /** Answers submitted, by user and test id. */
    private final Map<String, JsonArray> answers = new HashMap<>();
    /** Saved results, by user, then test id. */
    private final Map<String, Map<String, JsonObject>> results = new HashMap<>();

    private StubService(int port) throws IOException {
        try (InputStream in = StubService.class.getResourceAsStream("/stub-data/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StubService start(int port) throws IOException {
        return new StubService(port);
    }

    public static void main(String[] args) throws IOException {
        StubService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub service listening on 127.0.0.1:" + service.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized List<String[]> visits() {
        return new ArrayList<>(visits);
    }

    /**
     * Being synchronized, this serves one request at a time and keeps the call, visit, answer and
     * result lists consistent; an ASP.NET web service serves requests concurrently.
     */
    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Every GET is taken as a file download here, so a GET of an .asmx path gets a 404; an
            // ASP.NET web service answers such a GET with its help page.
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
            } else if (path.equalsIgnoreCase("/Webservice/crm.asmx")) {
                soap(exchange, CRM_OPERATIONS);
            } else if (path.equalsIgnoreCase("/webservices/mobapp.asmx")) {
                soap(exchange, MOBAPP_OPERATIONS);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        InputStream in = isServedFile(path) ? StubService.class.getResourceAsStream("/stub-data/files" + path) : null;
        if (in == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream stream = in) {
            send(exchange, 200, "application/pdf", stream.readAllBytes());
        }
    }

    /** Only the files that the data names are served. */
    private boolean isServedFile(String path) {
        for (JsonElement topic : data.getAsJsonArray("pdfTopics")) {
            for (JsonElement file : topic.getAsJsonObject().getAsJsonArray("files")) {
                if (path.equals("/" + str(file, "PDFFiles"))) {
                    return true;
                }
            }
        }
        for (JsonElement line : data.getAsJsonArray("descriptions")) {
            if (line.getAsJsonObject().has("URL") && path.equals(URI.create(str(line, "URL")).getPath())) {
                return true;
            }
        }
        return false;
    }

    private void soap(HttpExchange exchange, List<String> operations) throws IOException {
        Element operation;
        Map<String, String> params = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            operation = firstElement(body.getFirstChild());
            for (Element p = firstElement(operation.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
                params.put(p.getLocalName(), p.getTextContent());
            }
        } catch (Exception e) {
            fault(exchange, "soap:Client", "The request is not a SOAP 1.1 envelope.");
            return;
        }
        String name = operation.getLocalName();
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "");
        if (!NS.equals(operation.getNamespaceURI()) || !operations.contains(name) || !action.equals(NS + name)) {
            fault(exchange, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
            return;
        }
        calls.add(name);
        String result = call(name, params);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(result) + "</" + name
                + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String call(String operation, Map<String, String> p) {
        switch (operation) {
            case "SOPEmpLogin":
                return login(p.get("Userid"), p.get("Password"));
            case "InsertSOPLoginLog":
                if (employee("EmpCode", p.get("Userid")) == null) {
                    return "False";
                }
                visits.add(new String[]{p.get("Userid"), p.get("Purpose"), String.valueOf(System.currentTimeMillis())});
                return "True";
            case "GetKCOperationalCategory":
                return list(rows("categories", "CategoryType", p.get("CategoryType"), "CategoryId", "Categoryname"));
            case "GetKCOperationalCategoryDesc":
                return list(rows("descriptions", "CategoryId", p.get("CategoryId"), "opdescid", "Description", "fontstyle", "Type"));
            case "GetKCStandardOperationProcedure":
                return list(rows("descriptions", "opdescid", p.get("Id"), "URL"));
            case "GetSOPYouTube":
                return list(rows("tutorials", null, null, "Title", "UrlVideo"));
            case "GetSOPQuizCategory":
                return list(rows("quizCategories", null, null, "CatId", "CatTitle"));
            case "GetSOPQuestionWithOption":
                return questions(p.get("CatId"));
            case "InsertSOPQuizAnswer":
                return insertAnswers(p.get("Json"), p.get("UserId"));
            case "InsertQuizResult":
                return insertResult(p.get("UserId"), p.get("TestId"));
            case "GetSOPQuizTestWiseResult": {
                JsonArray array = new JsonArray();
                results.getOrDefault(p.get("UserId"), new HashMap<>()).values().forEach(array::add);
                return array.toString();
            }
            case "GetSOPMainPDFSrv":
                return list(rows("pdfTopics", null, null, "Id", "Title", "Type"));
            default: // GetSOPPDFFiles
                for (JsonElement topic : data.getAsJsonArray("pdfTopics")) {
                    if (str(topic, "Id").equals(p.get("Id"))) {
                        return list(topic.getAsJsonObject().getAsJsonArray("files"));
                    }
                }
                return "NoData";
        }
    }

    private String login(String userId, String password) {
        JsonObject employee = employee("Userid", userId);
        if (employee == null) {
            return "User does not Exist";
        }
        if (!str(employee, "Password").equals(password)) {
            return "Wrong password";
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("Status", "true");
        for (String key : Arrays.asList("Name", "Email", "EmpCode", "OrgName", "DepartmentName", "JobLocation",
                "OrgContact", "Phone", "EmpDesignation")) {
            profile.add(key, employee.get(key));
        }
        JsonArray array = new JsonArray();
        array.add(profile);
        JsonObject reply = new JsonObject();
        reply.add("Soplogin", array);
        return reply.toString();
    }

    /** One row per option, as the quiz screen reads them. */
    private String questions(String catId) {
        JsonArray rows = new JsonArray();
        JsonObject category = quizCategory("CatId", catId);
        if (category != null) {
            for (JsonElement question : category.getAsJsonArray("questions")) {
                for (JsonElement option : question.getAsJsonObject().getAsJsonArray("options")) {
                    JsonObject row = option.getAsJsonObject().deepCopy();
                    row.add("QuesId", question.getAsJsonObject().get("QuesId"));
                    row.add("QuesDesc", question.getAsJsonObject().get("QuesDesc"));
                    row.add("TestId", category.get("TestId"));
                    rows.add(row);
                }
            }
        }
        return list(rows);
    }

    private String insertAnswers(String json, String userId) {
        JsonArray submitted = JsonParser.parseString(json).getAsJsonArray();
        String testId = null;
        for (JsonElement answer : submitted) {
            if (testId == null && answer.getAsJsonObject().has("TestId")) {
                testId = str(answer, "TestId");
            }
        }
        if (testId == null) {
            return "NoData";
        }
        String key = userId + "|" + testId;
        if (answers.containsKey(key)) {
            return "Already submitted this Quiz";
        }
        answers.put(key, submitted);
        return "Submitted successfully";
    }

    private String insertResult(String userId, String testId) {
        JsonArray submitted = answers.get(userId + "|" + testId);
        JsonObject category = quizCategory("TestId", testId);
        if (submitted == null || category == null) {
            return "NoData";
        }
        int total = category.getAsJsonArray("questions").size();
        int right = 0;
        for (JsonElement answer : submitted) {
            if (answer.getAsJsonObject().get("IsRight").getAsBoolean()) {
                right++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("TestName", str(category, "TestName"));
        result.addProperty("TotatQues", String.valueOf(total));
        result.addProperty("RightQues", String.valueOf(right));
        result.addProperty("WrongQues", String.valueOf(submitted.size() - right));
        result.addProperty("UnAttempt", String.valueOf(total - submitted.size()));
        results.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(testId, result);
        return "Result save successfully";
    }

    /** The rows of a data list whose field equals value (all when field is null), with the given keys. */
    private JsonArray rows(String list, String field, String value, String... keys) {
        JsonArray rows = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (field != null && !(item.getAsJsonObject().has(field) && str(item, field).equals(value))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : keys) {
                if (item.getAsJsonObject().has(key)) {
                    row.add(key, item.getAsJsonObject().get(key));
                }
            }
            if (row.size() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject employee(String field, String value) {
        for (JsonElement employee : data.getAsJsonArray("employees")) {
            if (str(employee, field).equals(value)) {
                return employee.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject quizCategory(String field, String value) {
        for (JsonElement category : data.getAsJsonArray("quizCategories")) {
            if (category.getAsJsonObject().has(field) && str(category, field).equals(value)) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private static String list(JsonArray rows) {
        return rows.size() == 0 ? "NoData" : rows.toString();
    }

    private static String str(JsonElement item, String key) {
        return item.getAsJsonObject().get(key).getAsString();
    }

    private static Element firstElement(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        send(exchange, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
