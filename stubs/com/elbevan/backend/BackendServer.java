/*
 * Each request goes from handle to answer to call. handle turns away anything but POST with a
 * bodiless 405. answer requires a non-empty token, splits the path ("/DriverRpcService/sign" gives
 * three parts: "", the service and the method) and parses the body as a JSON array before call
 * runs the method. An ApiException raised along the way becomes the reply's errno and errmsg,
 * still sent with HTTP 200. answer and getTrackPoints are synchronized on the server, so calls
 * that change the seeded JSON state or the tracks run one at a time.
 */
package com.elbevan.backend;

import com.elbevan.delivery.model.BaseModel;
import com.elbevan.delivery.net.DDRpcServiceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the delivery backend, which can't be had here. It is a small HTTP server (the JDK's
 * built-in com.sun.net.httpserver, no framework) on the loopback interface that answers the app's
 * RPC calls as DDRpcServiceHelper sends them: POST /&lt;service&gt;/&lt;method&gt; with the arguments
 * as a JSON array and the login token in a header; the reply is {errno, errmsg, data}. Its state
 * lives in memory, seeded from seed.json beside this class (read from the class path), and changes
 * as the real backend's would: accepting a task, starting delivery, signing in and out, reporting
 * positions. Each instance starts from the seed.
 * <p>
 * Use: {@code String baseUrl = new BackendServer().start(0);} (0 picks a free port), point the app
 * at baseUrl (system property "delivery.baseUrl"), and {@link #stop()} when done.
 */
public class BackendServer {

    public static final int ERR_BAD_ARGUMENT = 10002;
    public static final int ERR_UNKNOWN_TASK = 10003;
    public static final int ERR_UNKNOWN_SUPPLIER = 10004;
    public static final int ERR_TASK_STATUS = 10005;
    public static final int ERR_UNKNOWN_METHOD = 10006;
    /** The sign status sent doesn't fit the stored one; the app reloads its sign data. */
    public static final int ERR_SIGN_STATUS = 10007;

    private static final Gson GSON = new Gson();

    /** One position reported through uploadLocation. */
    public static final class TrackPoint {
        public final double lat;
        public final double lng;
        public final long time;

        TrackPoint(double lat, double lng, long time) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    private static final class ApiException extends Exception {
        final int errno;

        ApiException(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    private final JsonObject mCarrier;
    private final JsonObject mDriver;
    private final JsonObject mWarehouses;
    private final JsonObject mSignData;
    private final JsonArray mCarrierTasks;
    private final JsonObject mDeliveryTasks;
    private final Map<String, List<TrackPoint>> mTracks = new HashMap<>();
    private HttpServer mServer;

    public BackendServer() {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
        mCarrier = seed.getAsJsonObject("carrier");
        mDriver = seed.getAsJsonObject("driver");
        mWarehouses = seed.getAsJsonObject("warehouses");
        mSignData = seed.getAsJsonObject("signData");
        mCarrierTasks = seed.getAsJsonArray("carrierTasks");
        mDeliveryTasks = seed.getAsJsonObject("deliveryTasks");
    }

    /**
     * Starts serving on the loopback interface and returns the base URL to give the app.
     *
     * @param port the port, or 0 for a free one
     */
    public String start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        String host = loopback.getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * The positions reported for a task, oldest first (empty when none).
     */
    public synchronized List<TrackPoint> getTrackPoints(String carrierNo) {
        List<TrackPoint> points = mTracks.get(carrierNo);
        return points == null ? new ArrayList<>() : new ArrayList<>(points);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String token = exchange.getRequestHeaders().getFirst(DDRpcServiceHelper.HEADER_TOKEN);
            JsonObject reply = answer(exchange.getRequestURI().getPath(), token, body);
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject answer(String path, String token, String body) {
        JsonObject reply = new JsonObject();
        try {
            if (token == null || token.isEmpty()) {
                throw new ApiException(BaseModel.ERRNO_TOKEN_INVALID, "登录已失效，请重新登录");
            }
            String[] parts = path.split("/");
            if (parts.length != 3) {
                throw new ApiException(ERR_UNKNOWN_METHOD, "接口不存在");
            }
            JsonArray args;
            try {
                args = JsonParser.parseString(body).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiException(ERR_BAD_ARGUMENT, "参数错误");
            }
            JsonElement data = call(parts[1] + "/" + parts[2], args);
            reply.addProperty("errno", BaseModel.ERRNO_OK);
            reply.addProperty("errmsg", "success");
            if (data != null) {
                reply.add("data", data);
            }
        } catch (ApiException e) {
            reply.addProperty("errno", e.errno);
            reply.addProperty("errmsg", e.getMessage());
        }
        return reply;
    }

    /** Runs one call on the state; returns the reply's data (a copy) or null for none. */
    private JsonElement call(String method, JsonArray args) throws ApiException {
        switch (method) {
            case "CarrierRpcService/getCarrierInfo":
                argCount(args, 0);
                return mCarrier.deepCopy();
            case "DriverRpcService/getDriverInfo":
                argCount(args, 0);
                return mDriver.deepCopy();
            case "DriverRpcService/getWarehouseList": {
                argCount(args, 1);
                JsonArray warehouses = mWarehouses.getAsJsonArray(stringArg(args, 0));
                if (warehouses == null) {
                    throw new ApiException(ERR_UNKNOWN_SUPPLIER, "供应商不存在");
                }
                return listOf(warehouses);
            }
            case "DriverRpcService/getSignData": {
                argCount(args, 0);
                JsonObject data = mSignData.deepCopy();
                // The day to sign for is today.
                data.addProperty("signDate", String.valueOf(System.currentTimeMillis()));
                return data;
            }
            case "DriverRpcService/sign":
                argCount(args, 1);
                sign(objectArg(args, 0));
                return null;
            case "DriverRpcService/getCarrierList":
                argCount(args, 0);
                return listOf(mCarrierTasks);
            case "DriverRpcService/getDeliveryTaskList": {
                argCount(args, 1);
                String carrierNo = stringArg(args, 0);
                findTask("carrierNo", carrierNo);
                JsonArray stops = mDeliveryTasks.getAsJsonArray(carrierNo);
                return listOf(stops == null ? new JsonArray() : stops);
            }
            case "DriverRpcService/acceptTask":
                argCount(args, 1);
                moveTask(stringArg(args, 0), "WAIT_ACCEPT", "AUDIT");
                return null;
            case "DriverRpcService/startDelivery":
                argCount(args, 1);
                moveTask(stringArg(args, 0), "PICK", "TO_CAR");
                return null;
            case "DriverRpcService/uploadLocation": {
                argCount(args, 4);
                String carrierNo = stringArg(args, 0);
                double lat = numberArg(args, 1).doubleValue();
                double lng = numberArg(args, 2).doubleValue();
                long time = numberArg(args, 3).longValue();
                if (lat < -90 || lat > 90 || lng < -180 || lng > 180 || time <= 0) {
                    throw new ApiException(ERR_BAD_ARGUMENT, "位置信息错误");
                }
                findTask("carrierNo", carrierNo);
                mTracks.computeIfAbsent(carrierNo, k -> new ArrayList<>()).add(new TrackPoint(lat, lng, time));
                return null;
            }
            case "CheckGoodsService/checkTask":
                argCount(args, 1);
                findTask("id", stringArg(args, 0));
                return null;
            default:
                throw new ApiException(ERR_UNKNOWN_METHOD, "接口不存在");
        }
    }

    /**
     * Signs in (1) or out (8) at one of the driver's supplier's warehouses. Signing in is refused
     * while signed in, signing out while not signed in, and both once the sign-up is confirmed (2)
     * or cancelled (9).
     */
    private void sign(JsonObject param) throws ApiException {
        int status = intField(param, "signStatus");
        String warehouseCode = stringField(param, "warehouseCode");
        if (warehouseCode == null || warehouseCode.isEmpty()) {
            throw new ApiException(ERR_BAD_ARGUMENT, "请先选择仓库");
        }
        JsonObject warehouse = null;
        JsonArray warehouses = mWarehouses.getAsJsonArray(mDriver.get("supplierId").getAsString());
        if (warehouses != null) {
            for (JsonElement element : warehouses) {
                if (warehouseCode.equals(stringField(element.getAsJsonObject(), "warehouseCode"))) {
                    warehouse = element.getAsJsonObject();
                }
            }
        }
        if (warehouse == null) {
            throw new ApiException(ERR_BAD_ARGUMENT, "仓库不存在");
        }
        if (status != 1 && status != 8) {
            throw new ApiException(ERR_BAD_ARGUMENT, "签到状态错误");
        }
        int stored = mSignData.get("signStatus").getAsInt();
        if (stored == 2 || stored == 9 || (status == 1 && stored == 1) || (status == 8 && stored != 1)) {
            throw new ApiException(ERR_SIGN_STATUS, "签到状态已变化，请刷新后重试");
        }
        JsonElement dates = param.get("transmitDates");
        mSignData.addProperty("signStatus", status);
        mSignData.addProperty("warehouseCode", warehouseCode);
        mSignData.add("warehouseName", warehouse.get("warehouseName"));
        mSignData.add("transmitDates", dates != null && dates.isJsonArray() ? dates.deepCopy() : new JsonArray());
    }

    private void moveTask(String carrierNo, String from, String to) throws ApiException {
        JsonObject task = findTask("carrierNo", carrierNo);
        if (!from.equals(stringField(task, "status"))) {
            throw new ApiException(ERR_TASK_STATUS, "任务状态已变更，请刷新后重试");
        }
        task.addProperty("status", to);
    }

    private JsonObject findTask(String key, String value) throws ApiException {
        for (JsonElement element : mCarrierTasks) {
            JsonObject task = element.getAsJsonObject();
            if (value.equals(stringField(task, key))) {
                return task;
            }
        }
        throw new ApiException(ERR_UNKNOWN_TASK, "任务不存在");
    }

    private static JsonObject listOf(JsonArray items) {
        JsonObject list = new JsonObject();
        list.add("mList", items.deepCopy());
        return list;
    }

    private static void argCount(JsonArray args, int count) throws ApiException {
        if (args.size() != count) {
            throw new ApiException(ERR_BAD_ARGUMENT, "参数错误");
        }
    }

    private static String stringArg(JsonArray args, int index) throws ApiException {
        JsonElement arg = args.get(index);
        if (!arg.isJsonPrimitive() || !arg.getAsJsonPrimitive().isString() || arg.getAsString().isEmpty()) {
            throw new ApiException(ERR_BAD_ARGUMENT, "参数错误");
        }
        return arg.getAsString();
    }

    private static Number numberArg(JsonArray args, int index) throws ApiException {
        JsonElement arg = args.get(index);
        if (!arg.isJsonPrimitive() || !arg.getAsJsonPrimitive().isNumber()) {
            throw new ApiException(ERR_BAD_ARGUMENT, "参数错误");
        }
        return arg.getAsNumber();
    }

    private static JsonObject objectArg(JsonArray args, int index) throws ApiException {
        JsonElement arg = args.get(index);
        if (!arg.isJsonObject()) {
            throw new ApiException(ERR_BAD_ARGUMENT, "参数错误");
        }
        return arg.getAsJsonObject();
    }

    private static int intField(JsonObject object, String key) throws ApiException {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new ApiException(ERR_BAD_ARGUMENT, "参数错误");
        }
        return value.getAsInt();
    }

    /** A string field of a JSON object, or null when it is missing or not a string. */
    private static String stringField(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value instanceof JsonPrimitive && ((JsonPrimitive) value).isString() ? value.getAsString() : null;
    }
}
