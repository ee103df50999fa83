// Stand-in for the app's shop server (MouthpieceUrl.base_url), which can't be had here: the in-memory store and the
// rules behind each endpoint the app calls. ShopServer does the HTTP side.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Shop {
    static final String A = "/shopapp/", M = "/shopapp_manager_web/";
    static final String SMS_REGISTER = "SMS_134318723", SMS_RESET = "SMS_134328986";
    private static final String[] ITEM = {"itemId", "cid", "title", "price", "sellPoint", "image", "param"};
    private static final String[] CARD = {"itemId", "title", "price", "sellPoint", "num", "image"};
    private static final String[] ORDER_ITEM = {"itemId", "title", "param", "totalFee", "num", "picPath"};

    private final JSONObject cat;
    private final Map<String, JSONObject> items = new LinkedHashMap<>();
    private final List<JSONObject> members = new ArrayList<>(), carts = new ArrayList<>(), orders = new ArrayList<>(),
            addresses = new ArrayList<>(), favs = new ArrayList<>(), reviews = new ArrayList<>(),
            refunds = new ArrayList<>(), onebuys = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();    // template id + phone -> code
    private final Map<String, String> lastCode = new HashMap<>(); // phone -> last code sent
    private final Map<String, byte[]> uploads = new HashMap<>();  // "upload/N.jpg" -> bytes
    private final Map<String, Integer> seq = new HashMap<>();
    private final Random random = new Random();
    private Map<String, String> p; // params of the request being handled

    Shop(JSONObject catalogue) throws JSONException {
        cat = catalogue;
        JSONArray a = cat.getJSONArray("items");
        for (int i = 0; i < a.length(); i++) items.put(a.getJSONObject(i).getString("itemId"), a.getJSONObject(i));
    }

    synchronized String smsCode(String phone) {
        return lastCode.get(phone);
    }

    synchronized void setOrderStatus(String orderId, int status) throws JSONException {
        JSONObject order = find(orders, "orderId", orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        order.put("status", status);
    }

    synchronized JSONObject lastOneBuy() {
        return onebuys.get(onebuys.size() - 1);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** The JSON text answering a path under /shopapp/ or /shopapp_manager_web/, null if the path is unknown. */
    synchronized String handle(String path, Map<String, String> params, String fileName, byte[] file) throws Exception {
        p = params;
        Object answer = route(path, fileName, file);
        return answer == null ? null : answer.toString();
    }

    private Object route(String path, String fileName, byte[] file) throws Exception {
        if (path.startsWith(M + "item/cid/")) {
            String cid = path.substring((M + "item/cid/").length());
            JSONArray a = new JSONArray();
            for (JSONObject it : items.values()) if (it.getString("cid").equals(cid)) a.put(pick(it, ITEM));
            return a;
        }
        if (path.startsWith(M + "item/Id/")) {
            JSONObject it = items.get(path.substring((M + "item/Id/").length()));
            return it == null ? bad("商品不存在") : pick(it, ITEM);
        }
        switch (path) {
            case A + "member/sendMessage": return sendMessage();
            case A + "member/register": return register();
            case A + "member/findPassword": return findPassword();
            case A + "member/login": return login();
            case A + "item_cat/getItemCatList": return itemCats();
            case A + "item_cat/getItemChildCatList": return childCats();
            case A + "specifytype/display": {
                JSONArray groups = cat.getJSONObject("specs").optJSONArray(v("id"));
                return groups == null ? new JSONArray() : groups;
            }
            case A + "message/getAllSystemMessages": return succ("成功", cat.getJSONArray("messages"));
            case A + "activity/getAllActivity": return succ("成功", cat.getJSONArray("activities"));
            case A + "order/display": return orderDisplay();
            case A + "pay/sendPayInterface": return alipay();
            case A + "pay/wxToPay": return wxpay();

            case M + "content/list": {
                JSONArray a = new JSONArray(), pics = cat.getJSONArray("banners");
                for (int i = 0; i < pics.length(); i++) a.put(o("pic", pics.getString(i)));
                return o("status", "200", "msg", "成功", "data", a);
            }
            case M + "special/list": return page(cards("special"), "暂无商品");
            case M + "credit/list": return page(cards("points"), "暂无积分商品");
            case M + "find/list": {
                JSONArray a = new JSONArray();
                for (JSONObject it : items.values()) if (it.getString("title").contains(v("trem"))) a.put(pick(it, ITEM));
                return page(a, "没有找到搜索的商品");
            }
            case M + "rest/item/query/item/desc": {
                JSONObject it = items.get(v("Itemid"));
                return it == null ? bad("商品不存在") : o("status", "200", "msg", "成功", "data", o("itemDesc", it.getString("description")));
            }
            case M + "item/ass": {
                JSONArray a = new JSONArray();
                for (JSONObject r : reviews) if (r.getString("itemId").equals(v("itemId"))) a.put(pick(r, "avatar", "name", "assess", "images"));
                return page(a, "暂无评价");
            }
            case M + "help": return o("status", "200", "msg", "成功", "data", new JSONArray().put(o("hdesc", cat.getString("help"))));
            case M + "collection/add": return collectionAdd();
            case M + "collection/list": {
                JSONArray a = new JSONArray();
                for (JSONObject f : mine(favs, "userId"))
                    a.put(o("collectionId", f.getString("collectionId"), "item", pick(items.get(f.getString("itemId")), "itemId", "title", "price", "num", "image")));
                return a;
            }
            case M + "collection/del": {
                if (v("collectionId").isEmpty()) return bad("请选择要删除的收藏");
                List<String> ids = Arrays.asList(v("collectionId").split(","));
                for (Iterator<JSONObject> i = favs.iterator(); i.hasNext(); ) if (ids.contains(i.next().getString("collectionId"))) i.remove();
                return ok("删除成功");
            }
            case M + "shopcar/add": return cartAdd();
            case M + "shop/list": {
                JSONArray a = new JSONArray();
                for (JSONObject c : mine(carts, "userId")) a.put(pick(c, "shopCarId", "itemId", "itemname", "param", "price", "num", "payment", "pic"));
                return page(a, "购物车暂无商品");
            }
            case M + "shop/delete": return carts.remove(find(carts, "shopCarId", v("id"))) ? ok("删除成功") : bad("购物车商品不存在");
            case M + "shop/buy": return buy();
            case M + "item/buy": return pointsBuy();

            case M + "address/getfirst": {
                List<JSONObject> mine = mine(addresses, "addressid");
                if (mine.isEmpty()) return bad("暂无收货地址");
                JSONObject first = mine.get(0);
                for (JSONObject a : mine) if ("YES".equals(a.getString("isfirst"))) first = a;
                return o("status", "200", "msg", "成功", "data", first.getString("addressId"));
            }
            case M + "address/show": {
                JSONObject a = find(addresses, "addressId", v("addressId"));
                return a == null ? bad("地址不存在") : o("status", "200", "msg", "成功", "data", pick(a, "name", "phone", "address"));
            }
            case M + "address/list": {
                JSONArray a = new JSONArray();
                for (JSONObject x : mine(addresses, "addressid")) a.put(x);
                return page(a, "暂无收货地址");
            }
            case M + "address/add": {
                JSONObject a = o("addressId", next("address"), "addressid", v("userId"), "name", v("name"), "phone", v("phone"),
                        "address", v("address"), "isfirst", "NO");
                addresses.add(a);
                return o("status", "200", "msg", "添加成功", "data", pick(a, "addressId", "addressid"));
            }
            case M + "address/edit": {
                JSONObject a = find(addresses, "addressId", v("addressId"));
                if (a == null) return bad("地址不存在");
                a.put("address", v("address")).put("name", v("name")).put("phone", v("phone"));
                return ok("修改成功");
            }
            case M + "address/del": return addresses.remove(find(addresses, "addressId", v("addressId"))) ? ok("删除成功") : bad("地址不存在");
            case M + "address/change": {
                JSONObject a = find(addresses, "addressId", v("addressId"));
                if (a == null) return bad("地址不存在");
                for (JSONObject x : addresses)
                    if (x.getString("addressid").equals(a.getString("addressid"))) x.put("isfirst", x == a ? "YES" : "NO");
                return ok("设置成功");
            }

            case M + "order/userfind": return orderList(null);
            case M + "order/type": return orderList(v("type"));
            case M + "order/success": {
                JSONObject order = find(orders, "orderId", v("orderId"));
                if (order == null) return bad("订单不存在");
                if (order.getInt("status") != 4) return bad("订单状态错误");
                order.put("status", 5);
                return ok("确认收货成功");
            }
            case M + "order/del": return orders.remove(find(orders, "orderId", v("orderId"))) ? ok("删除成功") : bad("订单不存在");
            case M + "order/onebuy": {
                if (v("image").isEmpty()) return bad("请上传图片");
                if (v("receiverName").isEmpty()) return bad("请填写收货人");
                onebuys.add(new JSONObject(p).put("id", next("onebuy")).put("createTime", now()));
                return ok("下单成功");
            }
            case M + "pics/upload": {
                if (file == null) return o("error", "1", "msg", "请选择图片");
                String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                String name = "upload/" + next("pic") + ext;
                uploads.put(name, file);
                return o("error", "0", "url", name, "msg", "上传成功");
            }
            case M + "ass/save": return reviewSave();
            case M + "user/ass": {
                JSONArray a = new JSONArray();
                for (JSONObject r : mine(reviews, "userId")) {
                    JSONObject it = items.get(r.getString("itemId"));
                    a.put(o("itemId", r.getString("itemId"), "title", it.getString("title"), "image", it.getString("image"),
                            "assess", r.getString("assess"), "score", r.getInt("score"), "images", r.get("images"), "created", r.getString("created")));
                }
                return page(a, "暂无评价");
            }
            case M + "refund/add": {
                JSONObject order = find(orders, "orderId", v("orderId"));
                if (order == null) return bad("订单不存在");
                if (v("reason").isEmpty()) return bad("请选择退款原因");
                refunds.add(0, o("refundId", next("refund"), "userId", v("userId"), "orderId", v("orderId"), "money", v("money"),
                        "reason", v("reason"), "phone", v("phone"), "status", 0, "items", orderItems(order)));
                return ok("申请成功");
            }
            case M + "refund/list": {
                JSONArray a = new JSONArray();
                for (JSONObject r : mine(refunds, "userId")) {
                    a.put(o("refund", o("status", r.getInt("status"), "orderId", r.getString("orderId"), "money", r.getString("money"),
                            "reason", r.getString("reason"), "phone", r.getString("phone")), "items", r.getJSONArray("items")));
                }
                return page(a, "暂无退款");
            }
            case M + "user/changepwd": {
                JSONObject m = find(members, "MEMBER_ID", v("userId"));
                if (m == null) return bad("用户不存在");
                if (v("password").isEmpty()) return bad("密码不能为空");
                m.put("PASSWORD", v("password"));
                return ok("密码修改成功");
            }
            case M + "user/prefect": {
                JSONObject m = find(members, "MEMBER_ID", v("userId"));
                if (v("nickname").isEmpty()) return bad("昵称不能为空");
                if (m == null) return bad("用户不存在");
                m.put("NICKNAME", v("nickname"));
                return ok("修改成功");
            }
            default: return null;
        }
    }

    // ---- member

    private JSONObject sendMessage() throws JSONException {
        String phone = v("phone");
        if (!phone.matches("\\d{11}")) return fail("手机号格式错误");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(v("sms_code") + phone, code);
        lastCode.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return succ("发送成功", "");
    }

    private boolean codeOk(String template, String phone) {
        if (!v("code").equals(codes.get(template + phone))) return false;
        codes.remove(template + phone);
        return true;
    }

    private JSONObject register() throws JSONException {
        String phone = v("userName");
        if (find(members, "USERNAME", phone) != null) return fail("该手机号已注册");
        if (!codeOk(SMS_REGISTER, phone)) return fail("验证码错误");
        if (v("password").isEmpty()) return fail("密码不能为空");
        members.add(o("MEMBER_ID", next("member"), "USERNAME", phone, "NICKNAME", "用户" + phone.substring(phone.length() - 4),
                "AVATAR", "", "INTEGRAL", "1000", "VIPLV", "0", "PASSWORD", v("password")));
        return succ("注册成功", "注册成功");
    }

    private JSONObject findPassword() throws JSONException {
        JSONObject m = find(members, "USERNAME", v("phone"));
        if (m == null) return fail("该手机号未注册");
        if (!codeOk(SMS_RESET, v("phone"))) return fail("验证码错误");
        if (v("password").isEmpty()) return fail("密码不能为空");
        m.put("PASSWORD", v("password"));
        return succ("密码重置成功", "密码重置成功");
    }

    private JSONObject login() throws JSONException {
        JSONObject m = find(members, "USERNAME", v("userName"));
        if (m == null || v("password").isEmpty() || !v("password").equals(m.getString("PASSWORD"))) return fail("用户名或密码错误");
        return succ("登录成功", pick(m, "MEMBER_ID", "USERNAME", "NICKNAME", "AVATAR", "INTEGRAL", "VIPLV"));
    }

    // ---- catalogue

    private JSONObject itemCats() throws JSONException {
        JSONArray cats = cat.getJSONArray("cats"), a = new JSONArray();
        for (int i = 0; i < cats.length(); i++) a.put(pick(cats.getJSONObject(i), "ITEM_CAT_ID", "CATNNAME"));
        return succ("成功", a);
    }

    private JSONObject childCats() throws JSONException {
        JSONArray cats = cat.getJSONArray("cats");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.getString("ITEM_CAT_ID").equals(v("id")) || c.getString("CATNNAME").equals(v("id")))
                return succ("成功", c.getJSONArray("children"));
        }
        return fail("分类不存在");
    }

    private JSONArray cards(String listKey) throws JSONException {
        JSONArray ids = cat.getJSONArray(listKey), a = new JSONArray();
        for (int i = 0; i < ids.length(); i++) a.put(pick(items.get(ids.getString(i)), CARD));
        return a;
    }

    // ---- favourites, cart, orders

    private JSONObject collectionAdd() throws JSONException {
        if (!items.containsKey(v("itemId"))) return bad("商品不存在");
        for (JSONObject f : mine(favs, "userId")) if (f.getString("itemId").equals(v("itemId"))) return bad("已收藏");
        favs.add(o("collectionId", next("collection"), "userId", v("userId"), "itemId", v("itemId")));
        return ok("收藏成功");
    }

    private JSONObject cartAdd() throws JSONException {
        JSONObject it = items.get(v("itemId"));
        if (it == null) return bad("商品不存在");
        int num = toInt(v("num"), 1);
        double price = Double.parseDouble(v("price").isEmpty() ? it.getString("price") : v("price"));
        carts.add(o("shopCarId", next("cart"), "userId", v("userId"), "itemId", v("itemId"),
                "itemname", v("itemname").isEmpty() ? it.getString("title") : v("itemname"), "param", v("param"),
                "price", money(price), "num", num, "payment", money(price * num), "pic", it.getString("image")));
        return ok("添加成功");
    }

    private JSONObject buy() throws JSONException {
        JSONObject addr = find(addresses, "addressId", v("addressId"));
        if (addr == null) return bad("请选择收货地址");
        String[] ids = v("ids").split(","), nums = v("num").split(",");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray lines = new JSONArray();
        double total = 0;
        for (int i = 0; i < ids.length; i++) {
            JSONObject c = find(carts, "shopCarId", ids[i]);
            if (c == null || !c.getString("userId").equals(v("userId"))) return bad("请选择商品");
            int n = toInt(i < nums.length ? nums[i] : "", c.getInt("num"));
            double price = c.getDouble("price");
            lines.put(o("itemId", c.getString("itemId"), "title", c.getString("itemname"), "param", c.getString("param"),
                    "price", money(price), "totalFee", money(price * n), "num", n, "picPath", c.getString("pic")));
            total += price * n;
            rows.add(c);
        }
        carts.removeAll(rows);
        JSONObject order = newOrder(addr, 1, "1", money(total), lines);
        return o("status", "200", "msg", "下单成功", "data", o("order", o("orderId", order.getString("orderId"))));
    }

    private JSONObject pointsBuy() throws JSONException {
        JSONObject m = find(members, "MEMBER_ID", v("userId"));
        if (m == null) return bad("用户不存在");
        JSONObject it = items.get(v("itemId"));
        if (it == null) return bad("商品不存在");
        JSONObject addr = find(addresses, "addressId", v("addressId"));
        if (addr == null) return bad("请选择收货地址");
        int n = toInt(v("num"), 1);
        int unit = (int) Double.parseDouble(v("price").isEmpty() ? it.getString("price") : v("price"));
        int have = Integer.parseInt(m.getString("INTEGRAL"));
        if (unit * n > have) return bad("积分不足");
        m.put("INTEGRAL", String.valueOf(have - unit * n));
        newOrder(addr, 2, "3", String.valueOf(unit * n), new JSONArray().put(o("itemId", v("itemId"), "title", it.getString("title"),
                "param", v("param"), "price", String.valueOf(unit), "totalFee", String.valueOf(unit * n), "num", n, "picPath", it.getString("image"))));
        return ok("购买成功");
    }

    private JSONObject newOrder(JSONObject addr, int status, String paymentType, String payment, JSONArray lines) throws JSONException {
        JSONObject order = o("orderId", next("order"), "userId", v("userId"), "status", status, "buyerRate", 0,
                "paymentType", paymentType, "payment", payment, "createTime", now(), "receiverName", addr.getString("name"),
                "receiverPhone", addr.getString("phone"), "receiverAddress", addr.getString("address"), "items", lines);
        orders.add(0, order); // newest first
        return order;
    }

    private JSONArray orderItems(JSONObject order) throws JSONException {
        JSONArray lines = order.getJSONArray("items"), a = new JSONArray();
        for (int i = 0; i < lines.length(); i++) a.put(pick(lines.getJSONObject(i), ORDER_ITEM));
        return a;
    }

    private JSONObject orderList(String type) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject order : mine(orders, "userId"))
            if (type == null || String.valueOf(order.getInt("status")).equals(type))
                a.put(o("order", pick(order, "orderId", "status", "buyerRate", "paymentType", "payment", "createTime"), "orderItems", orderItems(order)));
        return page(a, "暂无订单信息");
    }

    private JSONObject orderDisplay() throws JSONException {
        JSONObject order = find(orders, "orderId", v("ORDER_ID"));
        if (order == null) return fail("订单不存在");
        JSONArray lines = order.getJSONArray("items"), vars = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            vars.put(o("ITEM_ID", l.getString("itemId"), "PIC_PATH", l.getString("picPath"), "TITLE", l.getString("title"),
                    "PARAM", l.getString("param"), "PRICE", l.getString("price"), "NUM", l.getInt("num")));
        }
        return succ("成功", o("varList", vars, "PAYMENT", order.getString("payment"), "RECEIVER_ADDRESS", order.getString("receiverAddress"),
                "RECEIVER_NAME", order.getString("receiverName"), "RECEIVER_PHONE", order.getString("receiverPhone"),
                "PAYMENT_TYPE", order.getString("paymentType"), "STATUS", order.getInt("status"), "BUYER_RATE", order.getInt("buyerRate")));
    }

    private JSONObject reviewSave() throws JSONException {
        if (!items.containsKey(v("itemId"))) return bad("商品不存在");
        JSONObject m = find(members, "MEMBER_ID", v("userId"));
        String name = "1".equals(v("name")) ? "匿名用户" : m == null ? "用户" : m.getString("NICKNAME");
        reviews.add(0, o("userId", v("userId"), "itemId", v("itemId"), "orderId", v("orderId"), "assess", v("assess"), "name", name,
                "score", toInt(v("score"), 5), "avatar", v("avatar"), "images", v("images").isEmpty() ? JSONObject.NULL : v("images"),
                "created", now()));
        JSONObject order = find(orders, "orderId", v("orderId"));
        if (order != null) order.put("buyerRate", 2);
        return ok("评价成功");
    }

    // ---- payment parameters; they never mark the order paid (ShopServer.setOrderStatus does)

    private JSONObject alipay() throws Exception {
        JSONObject order = find(orders, "orderId", v("order_id"));
        if (order == null) return fail("订单不存在");
        String biz = o("out_trade_no", order.getString("orderId"), "total_amount", order.getString("payment"),
                "subject", "pgz订单" + order.getString("orderId"), "product_code", "QUICK_MSECURITY_PAY").toString();
        // The sign is the MD5 hex of biz_content alone, whereas an Alipay order string with
        // sign_type RSA2 carries an RSA-SHA256 signature over all its sorted parameters; only a
        // payer that ignores orderInfo, as the PayTask stub does, takes this string.
        return succ("成功", "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + now() + "&version=1.0&sign=" + md5(biz));
    }

    private JSONObject wxpay() throws Exception {
        JSONObject order = find(orders, "orderId", v("trade_no"));
        if (order == null) return fail("订单不存在");
        String id = order.getString("orderId"), amount = order.getString("payment");
        // The prepayid is derived here from an MD5 of the order rather than obtained from WeChat
        // Pay, and the sign below is the upper-case MD5 of four values run together, not WeChat
        // Pay's signature over sorted key=value pairs with the merchant key.
        String prepayid = "wx" + md5("prepay" + id + amount).substring(0, 30);
        String noncestr = md5(id + System.nanoTime());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return succ("成功", o("prepayid", prepayid, "noncestr", noncestr, "timestamp", timestamp,
                "sign", md5(prepayid + noncestr + timestamp + amount).toUpperCase()));
    }

    // ---- helpers

    private String v(String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private String next(String kind) {
        Integer n = seq.get(kind);
        seq.put(kind, n = n == null ? 1 : n + 1);
        return String.valueOf(n);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject x : list) if (value.equals(x.optString(key))) return x;
        return null;
    }

    /** The rows of list whose ownerKey equals the request's userId, in list order. */
    private List<JSONObject> mine(List<JSONObject> list, String ownerKey) {
        List<JSONObject> a = new ArrayList<>();
        for (JSONObject x : list) if (v("userId").equals(x.optString(ownerKey))) a.add(x);
        return a;
    }

    /** {"total":all,"rows":[page of rows],"msg"} from the request's page/rows (1-based; missing = everything). */
    private JSONObject page(JSONArray all, String emptyMsg) throws JSONException {
        int size = toInt(v("rows"), all.length()), from = (toInt(v("page"), 1) - 1) * size;
        JSONArray rows = new JSONArray();
        for (int i = Math.max(from, 0); i < all.length() && i < from + size; i++) rows.put(all.get(i));
        return o("total", all.length(), "rows", rows, "msg", all.length() == 0 ? emptyMsg : "成功");
    }

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject j = new JSONObject();
        for (String k : keys) j.put(k, src.get(k));
        return j;
    }

    private static JSONObject ok(String msg) throws JSONException {
        return o("status", "200", "msg", msg);
    }

    private static JSONObject bad(String msg) throws JSONException {
        return o("status", "400", "msg", msg);
    }

    private static JSONObject succ(String msg, Object data) throws JSONException {
        return o("success", "true", "msg", msg, "data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return o("success", "false", "msg", msg, "data", msg);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
