package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the cloud's account service (/biz/v1/ and /biz/basicService/v1/), written from the
 * app's request beans (com.jaltatia.tpnetworkutil.bean): verification codes (logged, as the
 * cloud's mail or text message would carry them), registration, sign-in, token refresh, password
 * reset, sign-out, biz tokens, phones' security verification and the e-mail code for adding a
 * phone. State lives in memory for the server's life.
 */
final class CloudAccounts {

    static final int WRONG_CREDENTIALS = -20602;
    static final int ACCOUNT_EXISTS = -20603;
    static final int TOKEN_INVALID = -20601;
    static final int REFRESH_INVALID = -20615;
    static final int WRONG_VERI_CODE = -20676;
    static final int WECHAT_CODE_INVALID = -20680;

    static final class Account {
        final String name;
        String password;
        String token;
        String refreshToken;
        String bizToken;
        final long registered = System.currentTimeMillis() / 1000;
        /** Phones (terminal uuids) that passed the account's security verification. */
        final Set<String> trustedTerminals = new HashSet<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** WeChat sign-in codes not yet used, each with its WeChat user's union id. */
    private final Map<String, String> wechatCodes = new HashMap<>();
    /** The account each WeChat user (union id) is bound to. */
    private final Map<String, String> wechatAccounts = new HashMap<>();

    /** The purpose of the code last sent to each account name. */
    private final Map<String, String> lastPurposes = new HashMap<>();

    /** The code last sent to the account name, while unused. */
    synchronized String lastSentCode(String name) {
        return codes.get(lastPurposes.get(name) + ":" + name);
    }

    synchronized String lastCode(String name) {
        String code = codes.get("security:" + name);
        code = code != null ? code : codes.get("register:" + name);
        code = code != null ? code : codes.get("transfer:" + name);
        return code != null ? code : codes.get("reset:" + name);
    }

    synchronized boolean exists(String name) {
        return accounts.containsKey(name);
    }

    /** The signed-in account that holds token (or biz token), or null. */
    synchronized Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.token) || token.equals(account.bizToken)) {
                return account;
            }
        }
        return null;
    }

    /**
     * A one-time sign-in code, as WeChat hands it to the app once its user agrees, for the WeChat
     * user bound to account (bound now if none is); account null gives a WeChat user bound to none.
     */
    synchronized String wechatCode(String account) {
        String unionId = null;
        for (Map.Entry<String, String> bound : wechatAccounts.entrySet()) {
            if (bound.getValue().equals(account)) {
                unionId = bound.getKey();
            }
        }
        if (unionId == null) {
            unionId = "union" + newToken().substring(0, 12);
            if (account != null) {
                wechatAccounts.put(unionId, account);
            }
        }
        String code = newToken();
        wechatCodes.put(code, unionId);
        return code;
    }

    /** Answers the account methods; null when method is not one of them. */
    synchronized Answer answer(String method, JsonObject params, String token, String cloudUrl) {
        String name = text(params, "cloudUserName");
        Account account = name == null ? null : accounts.get(name);
        switch (method) {
            case "getRegVeriCode":
                if (account != null) {
                    return Answer.error(ACCOUNT_EXISTS, "account exists");
                }
                sendCode("register", name);
                return Answer.ok(new JsonObject());
            case "register":
                if (account != null) {
                    return Answer.error(ACCOUNT_EXISTS, "account exists");
                }
                if (!useCode("register", name, text(params, "veriCode"))) {
                    return Answer.error(WRONG_VERI_CODE, "wrong verification code");
                }
                accounts.put(name, new Account(name, text(params, "cloudPassword")));
                return Answer.ok(new JsonObject());
            case "secureLogin":
                if (account == null || !account.password.equals(text(params, "cloudPassword"))) {
                    return Answer.error(WRONG_CREDENTIALS, "wrong account or password");
                }
                account.token = newToken();
                JsonObject login = new JsonObject();
                login.addProperty("token", account.token);
                login.addProperty("email", name.contains("@") ? name : "");
                login.addProperty("mobile", name.contains("@") ? "" : name);
                if (!params.has("refreshTokenNeeded") || params.get("refreshTokenNeeded").getAsBoolean()) {
                    account.refreshToken = newToken();
                    login.addProperty("refreshToken", account.refreshToken);
                    login.addProperty("refreshTokenExpireTime", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400));
                }
                return Answer.ok(login);
            case "loginByWeChat":
                String unionId = wechatCodes.remove(String.valueOf(text(params, "code")));
                if (unionId == null) {
                    return Answer.error(WECHAT_CODE_INVALID, "WeChat code not valid");
                }
                // A WeChat user bound to no account gets its union id and no token.
                Account bound = accounts.get(String.valueOf(wechatAccounts.get(unionId)));
                JsonObject wechat = new JsonObject();
                wechat.addProperty("unionId", unionId);
                wechat.addProperty("token", "");
                if (bound != null) {
                    bound.token = newToken();
                    wechat.addProperty("token", bound.token);
                    wechat.addProperty("email", bound.name.contains("@") ? bound.name : "");
                    wechat.addProperty("mobile", bound.name.contains("@") ? "" : bound.name);
                }
                return Answer.ok(wechat);
            case "refreshToken":
                String refresh = text(params, "refreshToken");
                if (account == null || refresh == null || !refresh.equals(account.refreshToken)) {
                    return Answer.error(REFRESH_INVALID, "refresh token not valid");
                }
                account.token = newToken();
                JsonObject refreshed = new JsonObject();
                refreshed.addProperty("token", account.token);
                refreshed.addProperty("refreshTokenExpireTime", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400));
                return Answer.ok(refreshed);
            case "getResetPasswordVeriCode":
                if (account != null) {
                    sendCode("reset", name);
                }
                return Answer.ok(new JsonObject());
            case "checkResetPasswordVeriCode":
                // The app checks the registering code here too: a new name's is its register code.
                String expected = codes.get((account != null ? "reset:" : "register:") + name);
                return expected != null && expected.equals(text(params, "veriCode"))
                        ? Answer.ok(new JsonObject()) : Answer.error(WRONG_VERI_CODE, "wrong verification code");
            case "resetCloudPassword":
                if (account == null || !useCode("reset", name, text(params, "veriCode"))) {
                    return Answer.error(WRONG_VERI_CODE, "wrong verification code");
                }
                account.password = text(params, "cloudPassword");
                account.token = null;
                account.refreshToken = null;
                account.bizToken = null;
                return Answer.ok(new JsonObject());
            case "getAccountInfo":
                Account self = byToken(token);
                if (self == null) {
                    return Answer.error(TOKEN_INVALID, "token not valid");
                }
                JsonObject info = new JsonObject();
                info.addProperty("email", self.name.contains("@") ? self.name : "");
                info.addProperty("mobile", self.name.contains("@") ? "" : self.name);
                info.addProperty("regTimestamp", String.valueOf(self.registered));
                return Answer.ok(info);
            case "logout":
                Account signedIn = byToken(token);
                if (signedIn == null) {
                    return Answer.error(TOKEN_INVALID, "token not valid");
                }
                signedIn.token = null;
                signedIn.refreshToken = null;
                signedIn.bizToken = null;
                return Answer.ok(new JsonObject());
            case "getBizToken":
                Account owner = byToken(token);
                if (owner == null) {
                    return Answer.error(TOKEN_INVALID, "token not valid");
                }
                owner.bizToken = newToken();
                JsonObject biz = new JsonObject();
                biz.addProperty("bizToken", owner.bizToken);
                biz.addProperty("expireIn", "7200");
                biz.addProperty("url", cloudUrl);
                return Answer.ok(biz);
            case "getCloudAccountStatus":
                // 1 a registered account, 0 none of that name (2, locked, is not kept here).
                JsonObject status = new JsonObject();
                status.addProperty("status", account != null ? 1 : 0);
                return Answer.ok(status);
            case "getSecurityVeriStatus":
            case "getSecurityVeriCode":
            case "checkSecurityVeriCode":
                return securityVerify(method, params, byToken(token));
            case "getEmailVC4MobileAdd":
                // A code for adding a phone to the signed-in account, sent to the account's e-mail.
                Account adder = byToken(token);
                if (adder == null) {
                    return Answer.error(TOKEN_INVALID, "token not valid");
                }
                sendCode("mobileAdd", adder.name);
                return Answer.ok(new JsonObject());
            case "getSpecDevConfVC":
                Account signer = byToken(token);
                if (signer == null) {
                    return Answer.error(TOKEN_INVALID, "token not valid");
                }
                sendCode("transfer", signer.name);
                return Answer.ok(new JsonObject());
            case "checkSpecDevConfVC":
                // The devices' batch password change by code: the code getSpecDevConfVC sent.
                Account checker = byToken(token);
                if (checker == null) {
                    return Answer.error(TOKEN_INVALID, "token not valid");
                }
                return useTransferCode(checker.name, text(params, "veriCode")) ? Answer.ok(new JsonObject())
                        : Answer.error(WRONG_VERI_CODE, "wrong verification code");
            default:
                return null;
        }
    }

    /**
     * A phone's security verification: whether it is trusted, a code sent to the account, the
     * code checked (the phone is then trusted).
     */
    private Answer securityVerify(String method, JsonObject params, Account signer) {
        if (signer == null) {
            return Answer.error(TOKEN_INVALID, "token not valid");
        }
        String terminal = text(params, "terminalUUID");
        switch (method) {
            case "getSecurityVeriStatus":
                JsonObject status = new JsonObject();
                status.addProperty("hasVerified", signer.trustedTerminals.contains(terminal));
                return Answer.ok(status);
            case "getSecurityVeriCode":
                sendCode("security", signer.name);
                return Answer.ok(new JsonObject());
            default:
                if (!useCode("security", signer.name, text(params, "veriCode"))) {
                    return Answer.error(WRONG_VERI_CODE, "wrong verification code");
                }
                signer.trustedTerminals.add(terminal);
                return Answer.ok(new JsonObject());
        }
    }

    /** Takes the code that getSpecDevConfVC sent to the account, if code is that one. */
    synchronized boolean useTransferCode(String name, String code) {
        return useCode("transfer", name, code);
    }

    private void sendCode(String purpose, String name) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + name, code);
        lastPurposes.put(name, purpose);
        System.out.println("[stand-in cloud] " + purpose + " verification code for " + name + ": " + code);
    }

    private boolean useCode(String purpose, String name, String code) {
        String expected = codes.get(purpose + ":" + name);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        codes.remove(purpose + ":" + name);
        return true;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String text(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
