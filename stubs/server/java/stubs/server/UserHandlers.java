// Stand-in for the app's HTTP server (the real one can't be had), written from the app's Retrofit
// interfaces: accounts, captcha, SMS codes, login / logout, passwords, real-name verification,
// dictionaries, app version, customer service and the server (region) list.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.Server.Req;
import stubs.server.Store.Account;
import stubs.server.Store.AuthOrder;
import stubs.server.Store.Identity;

/** BaseUserApi, UserApi, BaseAuthApi, ServerApi and the real-name parts of BaseMemberApi / MemberApi. */
final class UserHandlers {
    private final Store store;
    private final Server server;

    UserHandlers(Store store, Server server) {
        this.store = store;
        this.server = server;
    }

    void register() {
        server.route("POST", "rke/app/user/login", this::login);
        server.route("POST", "rke/app/user/sendVerifyCode/{phoneNumber}", this::sendVerifyCode);
        server.route("POST", "rke/app/user/resetPassword", this::resetPassword);
        server.route("PUT", "rke/app/user/updatePassword", this::updatePassword);
        server.route("POST", "rke/app/user/updateUserInfo", this::updateUserInfo);
        server.route("POST", "rke/app/user/logout", this::logout);
        server.route("GET", "rke/app/user/self/info", r -> userBean(r.user(), null));
        server.route("GET", "rke/app/user/generateImgVerifyCode", this::captcha);
        server.route("PUT", "rke/app/user/deleteUser", this::deleteUser);
        server.route("GET", "rke/app/user/isAdministrator", r -> r.user().admin);
        server.route("POST", "rke/app/app-version/checkVersion", this::checkVersion);
        server.route("GET", "files/apk/{name}", this::apk);
        server.route("GET", "rke/app/app-download/getAppCustomerServiceInfo", this::callerInfo);
        server.route("GET", "rke/app/app-addr/getAppAddrList", r -> regions());
        server.route("GET", "rke/app/app-addr/getNearestRegion", this::nearestRegion);
        server.route("GET", "rke/app/dict/{typeCode}", r -> Dictionaries.of(r.need("typeCode")));

        server.route("GET", "rke/app/real-name-auth/getSdkParams", this::sdkParams);
        server.route("GET", "rke/app/real-name-auth/getOcrResult", this::ocrResult);
        server.route("GET", "rke/app/real-name-auth/queryFaceRecord", this::faceRecord);
        server.route("PUT", "rke/app/real-name-auth/ocrSupplementRealNameInfo", this::ocrSupplement);
        server.route("GET", "rke/app/member-real-name-info/checkMemberTheProjectIsAuth", this::authState);
        server.route("GET", "rke/app/member-real-name-info/getMemberRealNameInfo", this::authInfo);
        server.route("GET", "rke/app/member-real-name-info/getUserMemberEncryptRealNameInfo", this::encryptedInfo);
        server.route("POST", "rke/app/member-real-name-info/upload/member-encrypt-real-name-info", this::uploadEncrypted);
        server.route("POST", "rke/app/user-member/overseaMemberAuth", this::foreignAuth);
        server.route("POST", "rke/app/user-member/artificial-auth", this::manualAuth);
    }

    // ----------------------------------------------------------------------------- accounts

    static Map<String, Object> userBean(Account a, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("memberId", a.memberId);
        m.put("etId", a.etId);
        m.put("userName", a.userName);
        m.put("nickName", a.nickName);
        m.put("userPhone", a.phone);
        m.put("realNameAuth", a.realNameAuth);
        m.put("userType", a.admin ? 2 : 1);
        m.put("needPassword", !a.hasPassword());
        m.put("headPortrait", a.headPortrait);
        m.put("userSex", a.sex);
        m.put("userBirthday", a.birthday);
        m.put("faceAutoActivate", a.faceAutoActivate);
        m.put("advertisingStatus", a.advertisingStatus);
        if (token != null) m.put("token", token);
        return m;
    }

    static String checkPhone(String phone) {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw new ApiError(2001, "手机号格式错误");
        return phone.trim();
    }

    private Object login(Req r) {
        String phone = checkPhone(r.str("loginPhone"));
        String secret = r.need("checkCode");
        String loginType = r.str("loginType", "VERIFY_CODE");
        String clientType = r.str("clientType", "USER");
        Account a = store.accountByPhone(phone);
        if ("PASSWORD".equals(loginType)) {
            if (a == null) throw new ApiError(2015, "该手机号未注册，请使用验证码登录");
            if (!a.hasPassword()) throw new ApiError(2014, "您还未设置密码，请使用验证码登录");
            if (!store.checkPassword(a, secret)) throw new ApiError(2013, "密码错误");
        } else if ("VERIFY_CODE".equals(loginType)) {
            store.checkSms(phone, "LOGIN", secret);
            if (a == null) a = store.createAccount(phone);
        } else {
            throw new ApiError(1001, "不支持的登录方式：" + loginType);
        }
        if ("MANAGER_USER".equals(clientType) && !a.admin) throw new ApiError(2016, "该账号不是管理员");
        return userBean(a, store.newSession(a, clientType));
    }

    private Object sendVerifyCode(Req r) {
        String phone = checkPhone(r.str("phoneNumber"));
        String type = r.str("type", "LOGIN");
        if (!List.of("LOGIN", "RESET_PASSWORD", "ADD_MEMBER").contains(type)) throw new ApiError(1001, "不支持的验证码类型：" + type);
        Account caller = "ADD_MEMBER".equals(type) ? r.user() : null;
        store.checkCaptcha(r.str("imageVerifyKey"), r.str("imageVerifyCode"));
        if ("RESET_PASSWORD".equals(type) && store.accountByPhone(phone) == null) throw new ApiError(2015, "该手机号未注册");
        if (caller != null) MemberHandlers.checkCanAdd(store, caller, phone);
        store.sendSms(phone, type);
        return true;
    }

    private Object resetPassword(Req r) {
        String phone = checkPhone(r.str("loginPhone"));
        String pwd = r.need("newPassWord");
        Account a = store.accountByPhone(phone);
        if (a == null) throw new ApiError(2015, "该手机号未注册");
        checkNewPassword(pwd);
        store.checkSms(phone, "RESET_PASSWORD", r.str("verifyCode"));
        store.setPassword(a, pwd);
        return true;
    }

    private static void checkNewPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) throw new ApiError(2018, "密码长度应为6~20位");
    }

    private Object updatePassword(Req r) {
        Account a = r.user();
        String pwd = r.need("newPassword");
        checkNewPassword(pwd);
        if (a.hasPassword()) {
            String old = r.str("oldPassword");
            if (old == null || old.isEmpty()) throw new ApiError(2017, "请输入原密码");
            if (!store.checkPassword(a, old)) throw new ApiError(2013, "原密码错误");
        }
        store.setPassword(a, pwd);
        return true;
    }

    private Object updateUserInfo(Req r) {
        Account a = r.user();
        String nick = r.str("nickName");
        if (nick != null) {
            nick = nick.trim();
            if (nick.isEmpty() || nick.length() > 20) throw new ApiError(1002, "昵称长度应为1~20个字符");
            a.nickName = nick;
        }
        String head = r.str("headPortrait");
        if (head != null) a.headPortrait = head;
        String name = r.str("userName");
        if (name != null && !name.trim().isEmpty()) {
            if (a.realNameAuth == 1 && a.identity != null && !name.trim().equals(a.identity.name)) {
                throw new ApiError(1002, "已实名认证，姓名不可修改");
            }
            a.userName = name.trim();
        }
        String birthday = r.str("userBirthday");
        if (birthday != null && !birthday.isEmpty()) {
            Store.parseTime(birthday, 0);
            a.birthday = birthday.length() > 10 ? birthday.substring(0, 10) : birthday;
        }
        if (r.str("userSex") != null) a.sex = r.integer("userSex", a.sex);
        if (r.str("advertisingStatus") != null) a.advertisingStatus = r.integer("advertisingStatus", 1) != 0 ? 1 : 0;
        return userBean(a, null);
    }

    private Object logout(Req r) {
        String token = r.token();
        if (token != null) store.endSession(token);
        return true;
    }

    private Object captcha(Req r) {
        Store.Captcha c = store.newCaptcha();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", c.key);
        m.put("verifyCodeBase64", Base64.getEncoder().encodeToString(CaptchaImage.png(c.code, store.random)));
        return m;
    }

    private Object deleteUser(Req r) {
        Account a = r.user();
        store.deleteAccount(a);
        return true;
    }

    // ----------------------------------------------------------------------------- app info

    private Object checkVersion(Req r) {
        String current = r.str("versionNumber");
        for (String k : new String[]{"version", "versionName", "appVersion", "currentVersion"}) {
            if (current == null || current.isEmpty()) current = r.str(k);
        }
        if (current == null || current.isEmpty()) current = r.headers.get("version");
        Map<String, Object> m = new LinkedHashMap<>();
        Store.AppVersion v = store.latestVersion;
        boolean need = v != null && (current == null || compareVersions(v.versionNumber, current) > 0);
        m.put("needUpgrade", need);
        if (need) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("apkUrl", store.baseUrl + "files/apk/" + v.versionNumber + ".apk");
            d.put("forcedUpgrade", v.forced);
            d.put("upgradeDesc", v.desc);
            d.put("versionNumber", v.versionNumber);
            m.put("upgradeData", d);
        }
        return m;
    }

    /** Numeric, part by part: "2.10.0" is newer than "2.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private Object apk(Req r) {
        Store.AppVersion v = store.latestVersion;
        if (v == null || v.apk == null || !r.need("name").equals(v.versionNumber + ".apk")) {
            return new Server.Raw(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
        return new Server.Raw(200, "application/vnd.android.package-archive", v.apk);
    }

    private Object callerInfo(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phoneUmber", store.servicePhone);
        m.put("wechatName", store.serviceWechat);
        m.put("picture", store.servicePicture);
        return m;
    }

    private List<Map<String, Object>> regions() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Region g : store.regions) list.add(region(g));
        return list;
    }

    private Map<String, Object> region(Store.Region g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("parentId", 0);
        m.put("url", g.url != null ? g.url : store.baseUrl);
        m.put("level", 1);
        m.put("childDistrict", new ArrayList<>());
        m.put("sort", g.sort);
        m.put("lat", g.lat);
        m.put("lng", g.lng);
        return m;
    }

    private Object nearestRegion(Req r) {
        if (store.regions.isEmpty()) throw new ApiError(2400, "暂无可用服务器");
        for (String key : new String[]{r.str("areaName"), r.str("cityName"), r.str("provinceName")}) {
            if (key == null || key.isEmpty()) continue;
            for (Store.Region g : store.regions) if (g.name.contains(key) || key.contains(g.name)) return region(g);
        }
        return region(store.regions.get(0));
    }

    // ----------------------------------------------------------------------------- real name

    /** The member named by the parameter (caller itself when absent), which the caller must manage. */
    static Account target(Store store, Req r, String param) {
        Account caller = r.user();
        String id = r.str(param);
        if (id == null || id.trim().isEmpty()) return caller;
        Account t = store.person(id);
        if (t == null) throw new ApiError(2005, "成员不存在");
        if (!store.manages(caller, t)) throw new ApiError(2006, "无权操作该成员");
        return t;
    }

    private Object sdkParams(Req r) {
        Account t = target(store, r, "memberId");
        int type = r.integer("type", 0);
        AuthOrder o = new AuthOrder();
        o.orderNo = "ORD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.randomDigits(6);
        o.memberId = t.memberId;
        o.type = type;
        o.nonce = store.randomToken().substring(0, 32);
        store.authOrders.put(o.orderNo, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appId", "IDA_LOCAL");
        m.put("version", "1.0.0");
        m.put("nonce", o.nonce);
        m.put("orderNo", o.orderNo);
        m.put("license", sha1("license|IDA_LOCAL|" + type));
        m.put("sign", sha1("IDA_LOCAL|" + o.orderNo + "|" + o.nonce + "|1.0.0|" + t.memberId));
        m.put("extParams", "");
        return m;
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private AuthOrder order(Req r) {
        AuthOrder o = store.authOrders.get(r.need("orderNo"));
        if (o == null) throw new ApiError(2501, "认证订单不存在");
        Account caller = r.user();
        Account t = store.accountByMemberId(o.memberId);
        if (t == null || t.deleted || !store.manages(caller, t)) throw new ApiError(2006, "无权操作该认证订单");
        return o;
    }

    private static String checkName(String name) {
        if (name == null || name.trim().length() < 2) throw new ApiError(1002, "请确认姓名是否正确");
        return name.trim();
    }

    private Object ocrResult(Req r) {
        AuthOrder o = order(r);
        String name = checkName(r.str("name"));
        Account t = store.accountByMemberId(o.memberId);
        if (t.identity != null && t.identity.name != null && !t.identity.name.equals(name)) {
            throw new ApiError(2502, "姓名与证件信息不一致");
        }
        o.name = name;
        o.idNumber = cardRead(o)[1];
        o.ocrDone = true;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idCard", o.idNumber);
        m.put("name", o.name);
        m.put("faceId", sha1("face|" + o.orderNo).substring(0, 16));
        return m;
    }

    /** The ID card the OCR cloud read for the order: {name, ID number}. */
    private String[] cardRead(AuthOrder o) {
        String[] card = store.ocrCloud.apply(o.orderNo);
        if (card == null || card[1] == null) throw new ApiError(2503, "请先完成证件识别");
        return card;
    }

    /** The member's latest OCR order (within the last 30 minutes), or null. */
    private AuthOrder latestOcr(long memberId) {
        AuthOrder ocr = null;
        for (AuthOrder x : store.authOrders.values()) {
            if (x.memberId == memberId && x.ocrDone && x.time > System.currentTimeMillis() - 30 * 60_000
                    && (ocr == null || x.time >= ocr.time)) ocr = x;
        }
        return ocr;
    }

    private Object faceRecord(Req r) {
        AuthOrder o = order(r);
        if (!o.ocrDone) {
            // The face check runs on its own order: it verifies the identity read by the member's
            // latest OCR order.
            AuthOrder ocr = latestOcr(o.memberId);
            if (ocr == null) throw new ApiError(2503, "请先完成证件识别");
            o.name = ocr.name;
            o.idNumber = ocr.idNumber;
            o.ocrDone = true;
        }
        Account t = store.accountByMemberId(o.memberId);
        o.faceDone = true;
        verify(t, o.name, o.idNumber);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.orderNo);
        m.put("memberId", String.valueOf(t.memberId));
        m.put("success", true);
        return m;
    }

    private void verify(Account t, String name, String idNumber) {
        Identity id = t.identity != null ? t.identity : new Identity();
        id.name = name;
        id.idNumber = idNumber;
        id.domesticType = 1;
        id.certificateType = 1;
        Store.fillFromIdNumber(id);
        store.completeRealName(t, id);
        store.addMessage(t.memberId, "REAL_NAME", "实名认证", "实名认证已通过");
    }

    /** Repair flow: the OCR name confirms (or, for a member never verified, establishes) the identity. */
    private Object ocrSupplement(Req r) {
        AuthOrder o = order(r);
        String name = checkName(r.str("name"));
        Account t = store.accountByMemberId(o.memberId);
        if (t.identity != null && t.identity.name != null) {
            if (!t.identity.name.equals(name)) throw new ApiError(2502, "姓名与证件信息不一致");
            store.completeRealName(t, t.identity);
        } else {
            verify(t, name, cardRead(o)[1]);
        }
        o.name = name;
        o.ocrDone = true;
        return encrypted(t);
    }

    private static Map<String, Object> encrypted(Account t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", String.valueOf(t.memberId));
        m.put("ciphertext", t.ciphertext);
        return m;
    }

    private Object authState(Req r) {
        Account t = target(store, r, "memberId");
        Store.Community c;
        if (r.str("communityId") != null && !r.str("communityId").isEmpty()) {
            c = store.liveCommunity(r.str("communityId"));
        } else {
            c = store.communityOfRoom(store.room(r.need("roomId")));
        }
        t.pendingAuthCommunity = c.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alreadyAuth", t.realNameAuth == 1 && t.authCommunities.contains(c.id));
        m.put("domesticType", t.identity != null ? t.identity.domesticType : 1);
        m.put("certificateType", t.identity != null ? t.identity.certificateType : 1);
        return m;
    }

    private Object authInfo(Req r) {
        Account t = target(store, r, "memberId");
        Identity id = t.identity;
        if (id == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(t.memberId));
        m.put("memberId", String.valueOf(t.memberId));
        m.put("idNumber", id.idNumber);
        m.put("certificateType", String.valueOf(id.certificateType));
        m.put("name", id.name);
        m.put("lastName", id.lastName);
        m.put("firstName", id.firstName);
        m.put("domesticType", id.domesticType);
        m.put("sex", id.sex);
        m.put("birthDate", id.birthDate);
        m.put("nationality", id.nationality);
        m.put("ethnic", id.ethnic);
        m.put("domicileAddress", id.address);
        m.put("certificateStartDate", id.startDate);
        m.put("certificateExpireDate", id.expireDate);
        m.put("certificateAuthority", id.authority);
        return m;
    }

    /** The verified members of the caller's household (the asked one among them), with ciphertexts. */
    private Object encryptedInfo(Req r) {
        Account t = target(store, r, "memberId");
        Account head = t.headMemberId != null ? store.accountByMemberId(t.headMemberId) : t;
        if (head == null || head.deleted) head = t;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : store.household(head)) {
            if (a.realNameAuth == 1 && a.ciphertext != null) list.add(encrypted(a));
        }
        return list;
    }

    /** Re-presenting the member's own ciphertext confirms it for the community asked about last. */
    private Object uploadEncrypted(Req r) {
        Account t = target(store, r, "memberId");
        String text = r.need("ciphertext");
        String plain = store.decrypt(text);
        if (plain == null || t.identity == null || t.realNameAuth != 1) throw new ApiError(2504, "实名信息无效，请重新认证");
        Identity id = store.gson.fromJson(plain, Identity.class);
        if (id.idNumber == null || !id.idNumber.equals(t.identity.idNumber)) throw new ApiError(2504, "实名信息与成员不符");
        if (t.pendingAuthCommunity != null) t.authCommunities.add(t.pendingAuthCommunity);
        return true;
    }

    private Object foreignAuth(Req r) {
        JsonElement body = r.json;
        if (body == null || !body.isJsonObject()) throw new ApiError(1001, "缺少请求体");
        Account t = target(store, r, "memberId");
        JsonObject o = body.getAsJsonObject();
        Identity id = new Identity();
        id.lastName = r.need("lastName");
        id.firstName = r.need("firstName");
        id.name = id.lastName + " " + id.firstName;
        id.idNumber = r.need("idNumber");
        id.certificateType = r.integer("idType", 4);
        id.domesticType = id.certificateType == 3 ? 3 : 2;
        id.birthDate = r.need("birthDate");
        id.sex = r.integer("sex", 0);
        id.nationality = r.str("nationality");
        id.expireDate = r.str("certificateExpireDate");
        id.frontPhoto = r.str("certificateFrontPhoto");
        id.backPhoto = r.str("certificateReversePhoto");
        id.realNamePhoto = r.str("realNamePhoto");
        if (id.frontPhoto == null || id.frontPhoto.isEmpty()) throw new ApiError(1001, "请上传证件照片");
        if (o.has("certificateExpireDate") && id.expireDate != null && !id.expireDate.isEmpty()
                && Store.parseTime(id.expireDate, Long.MAX_VALUE) < System.currentTimeMillis()) {
            throw new ApiError(1002, "证件已过期");
        }
        t.identity = id;
        t.userName = id.name;
        t.realNameAuth = 0;
        return true;
    }

    private Object manualAuth(Req r) {
        Account t = target(store, r, "memberId");
        if (t.realNameAuth == 1) throw new ApiError(2505, "该成员已实名认证");
        // the staff review the identity the member's latest OCR order read
        AuthOrder ocr = latestOcr(t.memberId);
        if (t.identity == null && ocr != null) {
            t.identity = new Identity();
            t.identity.name = ocr.name;
            t.identity.idNumber = ocr.idNumber;
            Store.fillFromIdNumber(t.identity);
        }
        t.realNameAuth = 0;
        return true;
    }

    // ----------------------------------------------------------------------------- dictionaries

    /** dict/{typeCode}: SEX, CERTIFICATE_TYPE, NATION, NATIONALITY. */
    static final class Dictionaries {
        private static final String[] NATIONS = ("汉族,蒙古族,回族,藏族,维吾尔族,苗族,彝族,壮族,布依族,朝鲜族,满族,侗族,瑶族,白族,"
                + "土家族,哈尼族,哈萨克族,傣族,黎族,傈僳族,佤族,畲族,高山族,拉祜族,水族,东乡族,纳西族,景颇族,柯尔克孜族,土族,"
                + "达斡尔族,仫佬族,羌族,布朗族,撒拉族,毛南族,仡佬族,锡伯族,阿昌族,普米族,塔吉克族,怒族,乌孜别克族,俄罗斯族,"
                + "鄂温克族,德昂族,保安族,裕固族,京族,塔塔尔族,独龙族,鄂伦春族,赫哲族,门巴族,珞巴族,基诺族").split(",");

        static List<Map<String, Object>> of(String type) {
            List<Map<String, Object>> list = new ArrayList<>();
            switch (type) {
                case "SEX":
                    add(list, type, "1", "男");
                    add(list, type, "2", "女");
                    break;
                case "CERTIFICATE_TYPE":
                    // the codes name the document: the foreign form leaves IDENTITY_CARD out
                    entry(list, "IDENTITY_CARD", "1", "居民身份证");
                    entry(list, "FOREIGN_PERMANENT_RESIDENCE_CARD", "2", "外国人永久居留身份证");
                    entry(list, "HMT_RESIDENCE_PERMIT", "3", "港澳台居民居住证");
                    entry(list, "PASSPORT", "4", "护照");
                    break;
                case "NATION":
                    for (int i = 0; i < NATIONS.length; i++) add(list, type, String.valueOf(i + 1), NATIONS[i]);
                    break;
                case "NATIONALITY":
                    String[][] countries = {{"156", "中国"}, {"840", "美国"}, {"826", "英国"}, {"392", "日本"}, {"410", "韩国"},
                            {"250", "法国"}, {"276", "德国"}, {"643", "俄罗斯"}, {"036", "澳大利亚"}, {"124", "加拿大"},
                            {"702", "新加坡"}, {"458", "马来西亚"}, {"764", "泰国"}, {"704", "越南"}, {"356", "印度"}};
                    for (String[] c : countries) add(list, type, c[0], c[1]);
                    break;
                default:
                    break;
            }
            return list;
        }

        private static void add(List<Map<String, Object>> list, String type, String value, String desc) {
            entry(list, type + "_" + value, value, desc);
        }

        private static void entry(List<Map<String, Object>> list, String code, String value, String desc) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dictCode", code);
            m.put("dictValue", value);
            m.put("dictDesc", desc);
            list.add(m);
        }
    }
}
