// Stand-in for the app's server: answers the endpoints the app's net models post to, from a JSON
// data file and the state kept in it (pending coins, user status, reported locations).
package com.quavafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    private static final String API = "currency-service-api/api/";

    private final JsonObject data;
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private final HttpServer http;

    private StubServer(JsonObject data) throws IOException {
        this.data = data;
        data.add("reports", new JsonArray());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(File dataFile) {
        try {
            return new StubServer(JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized List<JsonObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, List.of()));
    }

    public JsonObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject answer;
        synchronized (this) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
            answer = answer(path, body.has("data") ? body.getAsJsonObject("data") : body);
        }
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, JsonObject in) {
        JsonObject user = data.getAsJsonObject("user");
        switch (path) {
            case API + "weather/getInfo":
                for (JsonElement e : data.getAsJsonArray("districts")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("prov").equals(in.get("prov")) && d.get("city").equals(in.get("city"))
                            && d.get("area").equals(in.get("area"))) {
                        JsonObject weather = d.getAsJsonObject("weather").deepCopy();
                        weather.add("weatherUserPendingCoinDtos", data.getAsJsonArray("pendingCoins").deepCopy());
                        return ok(weather);
                    }
                }
                return fail(1001, "暂不支持该地区");
            case API + "weatheruser/reportWeatherUserInfo":
                data.getAsJsonArray("reports").add(in.deepCopy());
                return ok(new JsonObject());
            case API + "weather/getRealTimeBoxInfo":
                JsonObject box = new JsonObject();
                box.add("list", data.getAsJsonArray("guide").deepCopy());
                return ok(box);
            case API + "weather/clickWeatherCoin":
                JsonArray pending = data.getAsJsonArray("pendingCoins");
                for (int i = 0; i < pending.size(); i++) {
                    JsonObject coin = pending.get(i).getAsJsonObject();
                    if (coin.get("coinId").getAsInt() == in.get("coinId").getAsInt()) {
                        pending.remove(i);
                        int total = user.get("totalCoin").getAsInt() + coin.get("coinValue").getAsInt();
                        user.addProperty("totalCoin", total);
                        JsonObject reward = new JsonObject();
                        reward.add("coinValue", coin.get("coinValue"));
                        reward.addProperty("totalCoin", total);
                        reward.addProperty("withdrawLimit",
                                Math.max(0, data.get("withdrawCoins").getAsInt() - total) / 10000.0);
                        return ok(reward);
                    }
                }
                return fail(2001, "金币不存在");
            case API + "weatheruser/getUserStatus":
                JsonObject status = new JsonObject();
                status.add("warnStatu", user.get("warnStatu"));
                status.add("informStatu", user.get("informStatu"));
                return ok(status);
            case API + "weatheruser/updateUserStatus":
                user.add(in.get("type").getAsInt() == 1 ? "warnStatu" : "informStatu", in.get("status"));
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject o = fail(0, "ok");
        o.add("data", value);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
