// Stand-in for the game's servers, in one small in-process server: login verify, activation, role
// reports, pay order and pay notify on the SDK's port, the net-check service on its own port, and
// over https on port 443 the redeem service (gift.example) and real-name binding
// (member.gamesdk.example), which reach this machine through stubs/hosts. Ports come from the
// settings in src/main/assets. Answers are computed from each request and the state kept here.
package com.pritatix.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String SETTINGS = "src/main/assets/pritatix_config.properties";
    public static final String KEY_STORE = "stubs/server.p12";
    private static StubServer sInstance;

    /** A device's account: a new one needs an activation code, then real-name binding. */
    public static class Account {
        public final String userId;
        public boolean activated;
        public boolean realNameBound;
        public int guideCount;

        Account(String userId) {
            this.userId = userId;
        }
    }

    private final Gson mGson = new Gson();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Set<String> mActivationCodes = new HashSet<>(Arrays.asList("ACT-1001", "ACT-1002", "ACT-1003", "ACT-1004", "ACT-1005"));
    private final Set<String> mGiftCodes = new HashSet<>(Arrays.asList("GIFT-0001", "GIFT-0002", "GIFT-0003"));
    private final Set<String> mUsedGiftCodes = new HashSet<>();
    private final Map<String, Map<String, Object>> mOrders = new HashMap<>();
    private final List<Map<String, String>> mRoleReports = new ArrayList<>();
    private final Map<String, String> mNetChecks = new LinkedHashMap<>();
    private final List<Map<String, String>> mEvents = new ArrayList<>();
    private int mNextUser = 10001;
    private int mNextOrder = 1;
    private int mNextCheck = 1;

    /** Starts the servers once for this process and returns them. */
    public static synchronized StubServer start() throws Exception {
        if (sInstance == null) {
            StubServer server = new StubServer();
            server.listen();
            sInstance = server;
        }
        return sInstance;
    }

    private void listen() throws Exception {
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(SETTINGS), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer sdk = HttpServer.create(new InetSocketAddress(local, URI.create(settings.getProperty("loginUrl")).getPort()), 0);
        sdk.createContext(settings.getProperty("api.loginVerify"), handler(this::loginVerify));
        sdk.createContext(settings.getProperty("api.activate"), handler(this::activate));
        sdk.createContext(settings.getProperty("api.roleReport"), handler(this::roleReport));
        sdk.createContext(settings.getProperty("api.payOrder"), handler(this::payOrder));
        sdk.createContext(settings.getProperty("api.payNotify"), handler(this::payNotify));
        sdk.createContext(URI.create(settings.getProperty("helpUrl")).getPath(),
                handler(body -> "<html><body><h1>Customer service</h1><p>Open from " + body + "</p></body></html>"));
        sdk.start();

        String[] netCheck = settings.getProperty("netCheckAddress").split(":");
        HttpServer check = HttpServer.create(new InetSocketAddress(local, Integer.parseInt(netCheck[1])), 0);
        check.createContext("/netcheck", handler(this::netCheck));
        check.createContext("/event", handler(this::event));
        check.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/ltApi/used.do", handler(this::redeem));
        https.createContext("/sdk/channel/bind_idcard", handler(this::bindIdCard));
        https.start();
    }

    private interface Answer {
        String answer(String body);
    }

    private HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String response;
                    synchronized (StubServer.this) {
                        response = answer.answer(body);
                    }
                    System.out.println("server: " + exchange.getRequestURI().getPath() + " " + body + " -> " + response);
                    byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                } catch (Exception e) {
                    System.out.println("server: " + e);
                } finally {
                    exchange.close();
                }
            }
        };
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private String bean(String status, String message) {
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("status", status);
        bean.put("type", status);
        bean.put("message", message);
        return mGson.toJson(bean);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    public synchronized Account account(String serial) {
        return mAccounts.get(serial);
    }

    public synchronized Account accountById(String userId) {
        for (Account account : mAccounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private String loginVerify(String body) {
        Map<String, String> params = form(body);
        if (blank(params.get("serial")) || blank(params.get("channelNo")) || blank(params.get("game"))) {
            return bean("10001", "missing serial, channelNo or game");
        }
        Account account = mAccounts.get(params.get("serial"));
        if (account == null) {
            account = new Account("U" + mNextUser++);
            mAccounts.put(params.get("serial"), account);
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("userId", account.userId);
        if (!account.activated) {
            return bean("9", mGson.toJson(user));
        }
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        user.put("auth", account.realNameBound ? "1" : "0");
        // the first login without a real name is guided (may be skipped), later ones are forced
        user.put("guideRealName", account.realNameBound ? "0" : account.guideCount++ == 0 ? "1" : "2");
        return bean("1", mGson.toJson(user));
    }

    private String activate(String body) {
        Map<String, String> params = form(body);
        Account account = accountById(params.get("userId"));
        if (account == null) {
            return bean("10003", "unknown user");
        }
        if (!mActivationCodes.remove(params.get("code"))) {
            return bean("30001", "wrong activation code");
        }
        account.activated = true;
        return bean("1", "activated");
    }

    private String roleReport(String body) {
        Map<String, String> params = form(body);
        mRoleReports.add(params);
        return bean("1", "report " + mRoleReports.size());
    }

    private String payOrder(String body) {
        Map<String, Object> order;
        try {
            order = mGson.fromJson(body.substring(body.indexOf('{')), Map.class);
        } catch (Exception e) {
            order = null;
        }
        if (order == null || blank(String.valueOf(order.get("sid"))) || blank(String.valueOf(order.get("gameOrderNo")))
                || !(amount(order) > 0)) {
            return bean("20001", "bad order");
        }
        String pritatixNo = String.format("P%08d", mNextOrder++);
        mOrders.put(pritatixNo, order);
        Map<String, String> message = new LinkedHashMap<>();
        message.put("pritatixNo", pritatixNo);
        message.put("amount", String.valueOf(order.get("amount")));
        message.put("userId", String.valueOf(order.get("sid")));
        return bean("1", mGson.toJson(message));
    }

    private static double amount(Map<String, Object> order) {
        try {
            return Double.parseDouble(String.valueOf(order.get("amount")));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String payNotify(String body) {
        Map<String, String> params = form(body);
        Map<String, Object> order = mOrders.get(params.get("pritatixNo"));
        if (order == null) {
            return bean("20002", "unknown order");
        }
        if (!String.valueOf(order.get("amount")).equals(params.get("amount"))) {
            return bean("20003", "amount differs from the order");
        }
        order.put("paid", "1");
        return bean("1", "notified");
    }

    private String netCheck(String body) {
        String checkId = String.format("NC%06d", mNextCheck++);
        mNetChecks.put(checkId, body);
        return "{\"status\":\"1\",\"checkId\":\"" + checkId + "\"}";
    }

    private String event(String body) {
        Map<String, String> params = form(body);
        mEvents.add(params);
        return "{\"status\":\"1\",\"message\":\"event " + mEvents.size() + " received\"}";
    }

    private String redeem(String body) {
        String code = form(body).get("code");
        if (mUsedGiftCodes.contains(code)) {
            return "{\"result\":\"2\",\"message\":\"code already used\"}";
        }
        if (!mGiftCodes.contains(code)) {
            return "{\"result\":\"1\",\"message\":\"no such code\"}";
        }
        mUsedGiftCodes.add(code);
        return "{\"result\":\"0\",\"message\":\"ok\"}";
    }

    private String bindIdCard(String body) {
        Map<String, String> params = form(body);
        Account account = accountById(params.get("sid"));
        if (account == null || blank(params.get("realName")) || blank(params.get("idCard"))) {
            return "{\"status\":1,\"message\":\"binding refused\"}";
        }
        account.realNameBound = true;
        return "{\"status\":0,\"message\":\"bound\"}";
    }

    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(mRoleReports);
    }

    public synchronized Map<String, Map<String, Object>> orders() {
        return new HashMap<>(mOrders);
    }

    public synchronized Map<String, String> netChecks() {
        return new LinkedHashMap<>(mNetChecks);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(mEvents);
    }
}
