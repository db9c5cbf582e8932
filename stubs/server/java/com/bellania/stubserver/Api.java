// Stands in for the app's server (not available here): the store seeded from data.json and the
// work of each url the app posts to. Every answer is computed from the request and the store.
package com.bellania.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Api {
    static final int PAGE_SIZE = 5;
    static final Object NO_SUCH_URL = new Object();
    private static final long DAY = 24L * 3600 * 1000;

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private final Map<String, Object> db;
    private final List<Map<String, Object>> users, areas, products, hotels, flights, tours, shops, comments,
            notices, activities, couponKinds;
    private final List<Map<String, Object>> favorites = new ArrayList<>(), coupons = new ArrayList<>(),
            cart = new ArrayList<>(), orders = new ArrayList<>();
    /** Marks "userId:what:id": a notice or activity seen, a notice deleted, a coupon kind received. */
    private final Set<String> marks = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> images = new HashSet<>();
    private final Random random = new Random();
    private int nextId = 10000;
    private String base;

    Api(Map<String, Object> db) {
        this.db = db;
        collectImages(db);
        users = list(db, "users");
        areas = list(db, "areas");
        products = list(db, "products");
        hotels = list(db, "hotels");
        flights = list(db, "flights");
        tours = list(db, "tours");
        shops = list(db, "shops");
        comments = list(db, "comments");
        notices = list(db, "notices");
        activities = list(db, "activities");
        couponKinds = list(db, "coupons");
        for (Map<String, Object> u : users) {
            for (Object kind : (List<?>) u.getOrDefault("coupons", List.of())) {
                coupons.add(map("couponId", newId(), "userId", u.get("userId"), "kind", kind));
            }
        }
        for (Map<String, Object> o : Api.<Map<String, Object>>list(db, "orders")) {
            Map<String, Object> order = new HashMap<>(o);
            order.put("orderFormId", newId());
            order.put("quantity", o.getOrDefault("quantity", 1));
            orders.add(order);
        }
    }

    /** The data of the answer to url, or NO_SUCH_URL. A Fail becomes an error answer. */
    synchronized Object call(String url, Map<String, String> q, byte[] file, String fileName, String base) {
        this.base = base;
        switch (url) {
            case "users/login": {
                for (Map<String, Object> u : users) {
                    boolean name = q(q, "user") != null && (q(q, "user").equals(u.get("tel")) || q(q, "user").equals(u.get("userName")));
                    if (name && q(q, "password") != null && q(q, "password").equalsIgnoreCase(s(u.get("password")))) {
                        return userModel(u);
                    }
                }
                throw new Fail("Wrong phone number or password");
            }
            case "users/cooperation_login": {
                String platform = q(q, "type") + ":" + need(q, "id");
                Map<String, Object> u = find(users, "platform", platform);
                if (u == null) {
                    u = map("userId", newId(), "tel", "", "password", "", "platform", platform,
                            "userName", q(q, "userName") == null ? "" : q(q, "userName"), "userUrl", q(q, "userUrl") == null ? "" : q(q, "userUrl"));
                    users.add(u);
                }
                return userModel(u);
            }
            case "users/sms": {
                boolean known = find(users, "tel", need(q, "tel")) != null;
                if ("0".equals(q(q, "type")) && known) throw new Fail("This phone number is already registered");
                if (!"0".equals(q(q, "type")) && !known) throw new Fail("This phone number is not registered");
                return String.format("%06d", random.nextInt(1000000));
            }
            case "users/register": {
                if (find(users, "tel", need(q, "tel")) != null) throw new Fail("This phone number is already registered");
                Map<String, Object> u = map("userId", newId(), "tel", q(q, "tel"), "password", need(q, "password"),
                        "userName", q(q, "tel"), "userUrl", db.get("defaultAvatar"));
                users.add(u);
                return userModel(u);
            }
            case "users/find_password":
                get(users, "tel", need(q, "tel"), "user").put("password", need(q, "password"));
                return null;
            case "users/show":
                return userModel(user(q));
            case "users/update": {
                Map<String, Object> u = user(q);
                u.put("userName", need(q, "userName"));
                return userModel(u);
            }
            case "users/update_url": {
                Map<String, Object> u = user(q);
                if (file == null || file.length == 0) throw new Fail("No image was sent");
                String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
                String path = "images/avatar_" + u.get("userId") + "_" + newId() + ext;
                uploads.put(path, file);
                u.put("userUrl", path);
                return userModel(u);
            }
            case "search/area":
                return each(areas, a -> pick(a, "id", "name", "nation", "priority"));
            case "search/recommend": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> p : products) {
                    if (Boolean.TRUE.equals(p.get("recommend"))) {
                        l.add(map("frontCoverUrll", p.get("frontCoverUrl"), "recommendProductId", p.get("productId")));
                    }
                }
                return l;
            }
            case "search/designation_area":
            case "search/filter_products":
                return map("productList", page(each(filter(q), p -> pick(p, "productId", "productName", "approbateName", "price", "marketPrice", "frontCoverUrl")), q));
            case "search/filter": {
                Map<String, Object> area = find(areas, "id", q(q, "areaId"));
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> f : Api.<Map<String, Object>>list(db, "filters")) {
                    if (area == null || "G".equals(f.get("nation")) == "G".equals(area.get("nation"))) l.add(f);
                }
                return l;
            }
            case "search/show": {
                Map<String, Object> p = get(products, "productId", need(q, "id"), "product");
                List<Object> cs = productComments(p);
                return map("productId", p.get("productId"), "title", p.get("productName"), "price", p.get("price"),
                        "marketPrice", p.get("marketPrice"), "photo", p.get("photo"), "love", love(q, "1", p.get("productId")),
                        "urlList", p.get("urlList"), "graphic", graphic(p.get("graphic")), "labelList", p.get("labelList"),
                        "commentList", cs.subList(0, Math.min(3, cs.size())), "shop", shop(p.get("shopId")));
            }
            case "search/service_process": {
                Map<String, Object> p = get(products, "productId", need(q, "id"), "product");
                return map("businessServiceProcess", find(shops, "shopId", p.get("shopId")).get("businessServiceProcess"),
                        "officialServiceProcess", db.get("officialServiceProcess"));
            }
            case "search/shop": {
                Map<String, Object> shop = shop(need(q, "shopId"));
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> p : products) {
                    if (p.get("shopId").equals(shop.get("shopId"))) l.add(p);
                }
                String key = q(q, "sequence") == null ? "time" : q(q, "sequence");
                l.sort(Comparator.comparingDouble(p -> key.equals("hot") ? n(p.get("hot")) + count(favorites, "1", p.get("productId"))
                        : n(p.get(key.equals("price") ? "price" : "time"))));
                if ("1".equals(q(q, "order"))) Collections.reverse(l);
                return map("shops", shop, "productList", page(each(l, p -> map("productId", p.get("productId"), "productName", p.get("productName"),
                        "areaName", area(p).get("name"), "price", p.get("price"), "marketPrice", p.get("marketPrice"), "frontCoverUrl", p.get("frontCoverUrl"))), q));
            }
            case "hotels/hotels_list":
                return page(each(inArea(hotels, q), h -> pick(h, "score", "hotelsId", "hotelsUrl", "price", "marketPrice", "hotelsTitle")), q);
            case "hotels/show": {
                Map<String, Object> h = get(hotels, "hotelsId", need(q, "hotelsId"), "hotel");
                Map<String, Object> m = pick(h, "area", "hotelsTitle", "distance", "infoPhoto", "text", "hotelsId", "price", "marketPrice", "score", "urlList");
                m.put("urlTitle", h.get("hotelsUrl"));
                m.put("love", love(q, "2", h.get("hotelsId")));
                m.put("city", area(h).get("name"));
                m.put("graphic", graphic(h.get("graphic")));
                return m;
            }
            case "hotels/facility":
                return get(hotels, "hotelsId", need(q, "hotelsId"), "hotel").get("facility");
            case "hotels/daily_price":
                return get(hotels, "hotelsId", need(q, "hotelsId"), "hotel").get("price");
            case "aircraft/aircraft_list": {
                String outset = q(q, "outset");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> f : inArea(flights, q)) {
                    if (outset == null || outset.equalsIgnoreCase(s(((Map<?, ?>) f.get("outsetAircrafts")).get("outset")))) l.add(f);
                }
                return map("outset", outset == null ? "" : outset, "destination", area(get(products, "productId", q(q, "id"), "product")).get("name"),
                        "aircraftModelsList", page(each(l, f -> pick(f, "airlineId", "airlineName", "airlineUrl", "price", "comeBackAircrafts", "outsetAircrafts")), q));
            }
            case "tourism/tourism_list":
                return page(each(inArea(tours, q), t -> pick(t, "tourismId", "title", "price", "marketPrice", "tourismPhotoUrl")), q);
            case "tourism/tourism_detail": {
                Map<String, Object> t = get(tours, "tourismId", need(q, "tourismId"), "tour");
                Map<String, Object> m = pick(t, "urlList", "title", "strokeList", "attractionsName", "text", "notice");
                m.put("love", love(q, "3", t.get("tourismId")));
                m.put("price", s(t.get("price")));
                m.put("marketPrice", s(t.get("marketPrice")));
                m.put("graphic", graphic(t.get("graphic")));
                return m;
            }
            case "favorites/create": {
                Map<String, Object> u = user(q);
                item(need(q, "type"), need(q, "id"));
                if (count(favorites(u), q(q, "type"), q(q, "id")) == 0) {
                    favorites.add(map("userId", u.get("userId"), "type", q(q, "type"), "id", q(q, "id")));
                }
                return null;
            }
            case "favorites/destroy":
                favorites.removeAll(match(favorites(user(q)), q(q, "type"), q(q, "id")));
                return null;
            case "favorites/collect": {
                List<Map<String, Object>> l = favorites(user(q));
                Collections.reverse(l);
                return page(each(l, f -> {
                    Map<String, Object> c = card(s(f.get("type")), f.get("id"));
                    return map("collectId", f.get("id"), "type", Integer.valueOf(s(f.get("type"))), "price", c.get("price"),
                            "marketPrice", c.get("marketPrice"), "frontCoverUrl", c.get("cover"), "title", c.get("name"), "shopName", c.get("sub"));
                }), q);
            }
            case "favorites/destroy_batch": {
                List<String> ids = ids(q, "id");
                for (Map<String, Object> f : favorites(user(q))) {
                    if (ids.contains(s(f.get("id")))) favorites.remove(f);
                }
                return null;
            }
            case "favorites/coupon":
                return each(mine(coupons, user(q)), c -> map("couponId", c.get("couponId"),
                        "couponDenomination", find(couponKinds, "id", c.get("kind")).get("denomination")));
            case "favorites/add_coupon": {
                Map<String, Object> u = user(q);
                Object kind = get(couponKinds, "id", need(q, "id"), "coupon").get("id");
                if (!marks.add(u.get("userId") + ":received:" + kind)) throw new Fail("You have already received this coupon");
                coupons.add(map("couponId", newId(), "userId", u.get("userId"), "kind", kind));
                return null;
            }
            case "favorites/notice": {
                Map<String, Object> u = user(q);
                return page(each(visibleNotices(u), n -> map("newsId", n.get("newsId"), "url", n.get("url"), "title", n.get("title"),
                        "text", n.get("text"), "time", n.get("time"), "newsView", marks.contains(u.get("userId") + ":seen:" + n.get("newsId")) ? 1 : 0)), q);
            }
            case "favorites/destroy_notice": {
                Map<String, Object> u = user(q);
                for (String id : ids(q, "newsId")) marks.add(u.get("userId") + ":deleted:" + id);
                return null;
            }
            case "favorites/notice_details": {
                Map<String, Object> u = user(q);
                return details(u, get(visibleNotices(u), "newsId", need(q, "newsId"), "notice"), "newsId");
            }
            case "favorites/activity":
                user(q);
                return page(each(activities, a -> pick(a, "activityId", "url", "title", "time")), q);
            case "favorites/activity_details":
                return details(user(q), get(activities, "activityId", need(q, "activityId"), "activity"), "activityId");
            case "favorites/comments_list":
                return page(productComments(get(products, "productId", need(q, "id"), "product")), q);
            case "favorites/add_comments": {
                Map<String, Object> u = user(q);
                get(products, "productId", need(q, "id"), "product");
                if (q(q, "text") == null || q(q, "text").trim().isEmpty()) throw new Fail("Please write a comment");
                comments.add(map("productId", q(q, "id"), "userId", u.get("userId"), "score", q(q, "score") == null ? "0" : q(q, "score"),
                        "text", q(q, "text"), "time", String.valueOf(System.currentTimeMillis())));
                return null;
            }
            case "orderForm/reservations":
                reserve(user(q), q);
                return null;
            case "orderForm/shopping_cart": {
                List<Object> ps = new ArrayList<>(), as = new ArrayList<>(), hs = new ArrayList<>(), ts = new ArrayList<>();
                for (Map<String, Object> row : mine(cart, user(q))) {
                    Object id = row.get("id"), cid = row.get("shoppingCartId");
                    switch (s(row.get("type"))) {
                        case "1": {
                            List<Object> meals = new ArrayList<>();
                            for (Object pid : (List<?>) row.get("products")) {
                                for (Map<String, Object> m : Api.<Map<String, Object>>list(find(products, "productId", pid), "setMeals")) {
                                    Map<String, Object> sm = pick(m, "setMealId", "setMealName", "setMealPrice");
                                    sm.put("productId", pid);
                                    meals.add(sm);
                                }
                            }
                            ps.add(map("shopName", find(shops, "shopId", row.get("shopId")).get("shopName"), "shoppingCartId", cid, "shoppingCartProductsList", meals));
                            break;
                        }
                        case "2":
                            hs.add(map("hotelsId", id, "shoppingCartId", cid, "hotelsName", card("2", id).get("name") + ", " + row.get("quantity")
                                    + " room(s), " + nights(row) + " night(s)", "hotelsPrice", money(total(row))));
                            break;
                        case "3":
                            ts.add(map("tourismId", id, "shoppingCartId", cid, "tourismName", card("3", id).get("name"), "tourismPrice", money(total(row))));
                            break;
                        default:
                            as.add(map("aircraftId", id, "shoppingCartId", cid, "aircraftName", card("4", id).get("name"), "aircraftPrice", money(total(row))));
                    }
                }
                return map("shoppingCartProductList", ps, "shoppingCartAircraftList", as, "shoppingCartHotelsList", hs, "shoppingCartTourismList", ts);
            }
            case "orderForm/delete_shopping_cart":
                cart.remove(get(mine(cart, user(q)), "shoppingCartId", need(q, "shoppingCartId"), "cart row"));
                return null;
            case "orderForm/update":
                return order(user(q), q);
            case "orderForm/orderForm_list": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> o : mine(orders, user(q))) {
                    if (s(o.get("status")).equals(q(q, "status") == null ? "0" : q(q, "status"))) l.add(0, o);
                }
                return each(l, o -> {
                    Map<String, Object> c = card(s(o.get("type")), o.get("id"));
                    return map("orderFormId", o.get("orderFormId"), "orderFormUrl", c.get("cover"), "name", c.get("name"),
                            "orderFormType", formType(o), "date", date(o.get("created"), "yyyy-MM-dd"), "unitPrice", unitPrice(o),
                            "purchaseAmount", s(o.get("quantity")));
                });
            }
            case "orderForm/destroy":
                orders.removeAll(myOrders(user(q), ids(q, "orderFormId")));
                return null;
            case "orderForm/show":
                return each(myOrders(user(q), ids(q, "orderFormIdList")), this::orderDetail);
            case "orderForm/defray": {
                Map<String, Object> u = user(q);
                List<Map<String, Object>> l = myOrders(u, ids(q, "orderFormId"));
                if (l.isEmpty()) throw new Fail("No order to pay");
                double amount = 0;
                for (Map<String, Object> o : l) {
                    if (!"0".equals(o.get("status"))) throw new Fail("Order " + o.get("orderFormId") + " is already paid");
                    amount += total(o);
                }
                if (q(q, "couponId") != null) {
                    Map<String, Object> c = get(mine(coupons, u), "couponId", q(q, "couponId"), "coupon");
                    amount = Math.max(0, amount - n(find(couponKinds, "id", c.get("kind")).get("denomination")));
                }
                return map("id", "ch_" + newId(), "object", "charge", "created", System.currentTimeMillis() / 1000, "livemode", false,
                        "paid", false, "channel", need(q, "channel"), "order_no", String.join("_", ids(q, "orderFormId")),
                        "client_ip", q(q, "ip"), "amount", Math.round(amount * 100), "currency", "cny",
                        "subject", q(q, "subject"), "body", q(q, "body"));
            }
            default:
                return NO_SUCH_URL;
        }
    }

    /** An uploaded image, a placeholder for an image path the data names, or null. */
    synchronized byte[] image(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        return images.contains(path) ? StubServer.png(path) : null;
    }

    private void collectImages(Object o) {
        if (o instanceof Map) ((Map<?, ?>) o).values().forEach(this::collectImages);
        if (o instanceof List) ((List<?>) o).forEach(this::collectImages);
        if (o instanceof String && ((String) o).startsWith("images/")) images.add((String) o);
    }

    // ---- users ----

    private Map<String, Object> user(Map<String, String> q) {
        Map<String, Object> u = find(users, "userId", q(q, "userId"));
        if (u == null) throw new Fail("Please log in first");
        return u;
    }

    private Map<String, Object> userModel(Map<String, Object> u) {
        int activities = 0;
        for (Map<String, Object> a : this.activities) {
            if (!marks.contains(u.get("userId") + ":seen:" + a.get("activityId"))) activities++;
        }
        int news = 0;
        for (Map<String, Object> n : visibleNotices(u)) {
            if (!marks.contains(u.get("userId") + ":seen:" + n.get("newsId"))) news++;
        }
        return map("userId", u.get("userId"), "userName", u.get("userName"), "userUrl", u.get("userUrl"),
                "activityQuantity", String.valueOf(activities), "newsQuantity", String.valueOf(news));
    }

    private List<Map<String, Object>> visibleNotices(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> n : notices) {
            if (!marks.contains(u.get("userId") + ":deleted:" + n.get("newsId"))) l.add(n);
        }
        return l;
    }

    /** A notice or activity as ImageTextModel; reading it marks it seen. */
    private Map<String, Object> details(Map<String, Object> u, Map<String, Object> d, String idKey) {
        marks.add(u.get("userId") + ":seen:" + d.get(idKey));
        return map("id", d.get("target"), "title", d.get("title"), "time", d.get("time"), "text", graphic(d.get("details")), "type", d.get("type"));
    }

    // ---- products, hotels, tours, flights ----

    private List<Map<String, Object>> filter(Map<String, String> q) {
        String area = q(q, "id"), day = q(q, "day"), service = q(q, "service"), price = q(q, "price"), nation = q(q, "nation");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : products) {
            if (area != null && !area.equals(p.get("areaId"))) continue;
            if (nation != null && "G".equals(nation) != "G".equals(area(p).get("nation"))) continue;
            if (day != null && n(p.get("days")) != n(day.replaceAll("\\D.*", ""))) continue;
            if (service != null && find(list(p, "labelList"), "name", "label_" + service.toLowerCase()) == null) continue;
            if (price != null) {
                String[] r = price.split("-");
                double lo = n(r[0].trim()), hi = r.length > 1 && !r[1].trim().isEmpty() ? n(r[1].trim()) : Double.MAX_VALUE;
                if (n(p.get("price")) < lo || n(p.get("price")) >= hi) continue;
            }
            l.add(p);
        }
        return l;
    }

    private List<Object> productComments(Map<String, Object> p) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("productId").equals(p.get("productId"))) {
                Map<String, Object> u = find(users, "userId", c.get("userId"));
                l.add(0, map("userName", u.get("userName"), "userUrl", u.get("userUrl"), "score", c.get("score"), "text", c.get("text"), "time", c.get("time")));
            }
        }
        return l;
    }

    private Map<String, Object> shop(Object shopId) {
        return pick(get(shops, "shopId", s(shopId), "shop"), "shopId", "shopName", "score", "logo", "shopIntroduction", "urlList", "approveList");
    }

    private Map<String, Object> area(Map<String, Object> thing) {
        return find(areas, "id", thing.get("areaId"));
    }

    /** The hotels, flights or tours in the area of the product named by "id". */
    private List<Map<String, Object>> inArea(List<Map<String, Object>> things, Map<String, String> q) {
        Object area = get(products, "productId", need(q, "id"), "product").get("areaId");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : things) {
            if (area.equals(t.get("areaId"))) l.add(t);
        }
        return l;
    }

    /** A product (1), hotel (2), tour (3) or flight (4) by id. */
    private Map<String, Object> item(String type, Object id) {
        switch (type) {
            case "1": return get(products, "productId", s(id), "product");
            case "2": return get(hotels, "hotelsId", s(id), "hotel");
            case "3": return get(tours, "tourismId", s(id), "tour");
            case "4": return get(flights, "airlineId", s(id), "flight");
            default: throw new Fail("Unknown type " + type);
        }
    }

    /** Name, cover image, subtitle and prices of an item, for lists. */
    private Map<String, Object> card(String type, Object id) {
        Map<String, Object> i = item(type, id);
        switch (type) {
            case "1": return map("name", i.get("productName"), "cover", i.get("frontCoverUrl"), "sub", find(shops, "shopId", i.get("shopId")).get("shopName"),
                    "price", i.get("price"), "marketPrice", i.get("marketPrice"));
            case "2": return map("name", i.get("hotelsTitle"), "cover", i.get("hotelsUrl"), "sub", area(i).get("name"), "price", i.get("price"), "marketPrice", i.get("marketPrice"));
            case "3": return map("name", i.get("title"), "cover", i.get("tourismPhotoUrl"), "sub", i.get("attractionsName"), "price", i.get("price"), "marketPrice", i.get("marketPrice"));
            default:
                Map<?, ?> go = (Map<?, ?>) i.get("outsetAircrafts");
                return map("name", i.get("airlineName") + " " + go.get("outset") + " - " + go.get("destination"), "cover", i.get("airlineUrl"),
                        "sub", go.get("flightNumber"), "price", i.get("price"), "marketPrice", i.get("price"));
        }
    }

    private String love(Map<String, String> q, String type, Object id) {
        Map<String, Object> u = find(users, "userId", q(q, "userId"));
        return u != null && count(favorites(u), type, id) > 0 ? "1" : "0";
    }

    private List<Map<String, Object>> favorites(Map<String, Object> u) {
        return mine(favorites, u);
    }

    // ---- cart and orders ----

    private void reserve(Map<String, Object> u, Map<String, String> q) {
        String type = need(q, "type"), id = need(q, "id");
        Map<String, Object> i = item(type, id);
        List<Map<String, Object>> rows = mine(cart, u);
        if (type.equals("1")) {
            Map<String, Object> row = find(match(rows, "1", null), "shopId", i.get("shopId"));
            if (row == null) {
                row = map("shoppingCartId", newId(), "userId", u.get("userId"), "type", "1", "shopId", i.get("shopId"), "products", new ArrayList<>());
                cart.add(row);
            }
            List<Object> ps = list(row, "products");
            if (!ps.contains(id)) ps.add(id);
        } else if (type.equals("2")) {
            Map<String, Object> row = map("shoppingCartId", newId(), "userId", u.get("userId"), "type", type, "id", id,
                    "quantity", (int) n(need(q, "quantity")), "begin", (long) n(need(q, "hotelsBegin")), "end", (long) n(need(q, "hotelsEnd")),
                    "tel", q(q, "tel"), "userName", q(q, "userName"));
            if ((int) row.get("quantity") < 1) throw new Fail("Choose at least one room");
            if (nights(row) < 1) throw new Fail("Check-out must be after check-in");
            cart.add(row);
        } else if (match(rows, type, id).isEmpty()) {
            cart.add(map("shoppingCartId", newId(), "userId", u.get("userId"), "type", type, "id", id, "quantity", 1));
        }
    }

    /** Turns the checked cart rows (and, for products, the checked set meals) into unpaid orders. */
    private List<Object> order(Map<String, Object> u, Map<String, String> q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String cid : ids(q, "shoppingCartId")) rows.add(get(mine(cart, u), "shoppingCartId", cid, "cart row"));
        List<String> pids = ids(q, "id"), mids = ids(q, "setMealId");
        if (pids.size() != mids.size()) throw new Fail("Choose one set meal per line");
        List<Map<String, Object>> made = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < pids.size(); i++) {
            Map<String, Object> row = null;
            for (Map<String, Object> r : rows) {
                if ("1".equals(r.get("type")) && list(r, "products").contains(pids.get(i))) row = r;
            }
            if (row == null) throw new Fail("The product is not in your cart");
            get(list(item("1", pids.get(i)), "setMeals"), "setMealId", mids.get(i), "set meal");
            made.add(map("userId", u.get("userId"), "type", "1", "id", pids.get(i), "setMealId", mids.get(i), "quantity", 1));
        }
        for (Map<String, Object> r : rows) {
            if (!"1".equals(r.get("type"))) {
                Map<String, Object> o = new HashMap<>(r);
                o.remove("shoppingCartId");
                made.add(o);
            }
        }
        if (made.isEmpty()) throw new Fail("Nothing was chosen");
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> o : made) {
            o.put("orderFormId", newId());
            o.put("status", "0");
            o.put("created", String.valueOf(now));
            orders.add(o);
            ids.add(o.get("orderFormId"));
            for (Map<String, Object> r : rows) {
                if ("1".equals(r.get("type")) && "1".equals(o.get("type"))) list(r, "products").remove(o.get("id"));
            }
        }
        for (Map<String, Object> r : rows) {
            if (!"1".equals(r.get("type")) || list(r, "products").isEmpty()) cart.remove(r);
        }
        return ids;
    }

    private List<Map<String, Object>> myOrders(Map<String, Object> u, List<String> ids) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String id : ids) l.add(get(mine(orders, u), "orderFormId", id, "order"));
        return l;
    }

    private Map<String, Object> orderDetail(Map<String, Object> o) {
        String type = s(o.get("type"));
        Map<String, Object> i = item(type, o.get("id"));
        Map<String, Object> d = map("total", total(o), "orderFormType", formType(o), "name", card(type, o.get("id")).get("name"),
                "unitPrice", unitPrice(o), "boardingEntrance", "", "date", date(o.get("created"), "yyyy-MM-dd HH:mm"), "quantity", s(o.get("quantity")));
        if (type.equals("1")) {
            d.put("type", find(list(i, "setMeals"), "setMealId", o.get("setMealId")).get("setMealName"));
        } else if (type.equals("2")) {
            d.put("type", i.get("roomType"));
            d.put("date", date(o.get("begin"), "yyyy-MM-dd") + " ~ " + date(o.get("end"), "yyyy-MM-dd") + " (" + nights(o) + " night(s))");
        } else if (type.equals("3")) {
            d.put("type", i.get("attractionsName"));
            d.put("date", list(i, "strokeList").size() + " day(s)");
        } else {
            Map<?, ?> go = (Map<?, ?>) i.get("outsetAircrafts");
            d.put("type", go.get("flightNumber"));
            d.put("boardingEntrance", i.get("boardingEntrance"));
            d.put("date", go.get("outsetTime") + " - " + go.get("destinationTime"));
        }
        return d;
    }

    /** The order type the app shows: 1 product, 2 flight, 3 hotel, 4 tour. */
    private String formType(Map<String, Object> o) {
        return String.valueOf("1342".charAt(Integer.parseInt(s(o.get("type"))) - 1));
    }

    private double unitPrice(Map<String, Object> o) {
        String type = s(o.get("type"));
        if (type.equals("1")) return n(find(list(item(type, o.get("id")), "setMeals"), "setMealId", o.get("setMealId")).get("setMealPrice"));
        return n(item(type, o.get("id")).get("price"));
    }

    /** Price of a cart row or order: a hotel counts rooms and nights. */
    private double total(Map<String, Object> o) {
        return unitPrice(o) * n(o.get("quantity")) * ("2".equals(o.get("type")) ? nights(o) : 1);
    }

    private long nights(Map<String, Object> o) {
        return Math.round((n(o.get("end")) - n(o.get("begin"))) / DAY);
    }

    // ---- small helpers ----

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** A request value, with "null" and "" read as absent. */
    private static String q(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q(q, key);
        if (v == null) throw new Fail("Missing " + key);
        return v;
    }

    /** A list sent as List.toString() text, e.g. "[12, 15]". */
    private static List<String> ids(Map<String, String> q, String key) {
        String v = q(q, key) == null ? "" : q(q, key).replace("[", "").replace("]", "");
        List<String> l = new ArrayList<>();
        for (String s : v.split(",")) {
            if (!s.trim().isEmpty()) l.add(s.trim());
        }
        return l;
    }

    private List<Object> page(List<?> l, Map<String, String> q) {
        int page = q(q, "page") == null ? 1 : Math.max(1, Integer.parseInt(q(q, "page")));
        int from = Math.min(l.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE_SIZE)));
    }

    /** Graphic and detail texts: image paths become absolute, since the app treats only "http.." items as images. */
    private List<Object> graphic(Object texts) {
        List<Object> l = new ArrayList<>();
        for (Object t : (List<?>) texts) l.add(s(t).startsWith("images/") ? base + t : t);
        return l;
    }

    private List<Map<String, Object>> mine(List<Map<String, Object>> l, Map<String, Object> u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : l) {
            if (u.get("userId").equals(m.get("userId"))) r.add(m);
        }
        return r;
    }

    /** Entries of the given type and (when id is not null) id. */
    private static List<Map<String, Object>> match(List<Map<String, Object>> l, String type, Object id) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : l) {
            if (s(m.get("type")).equals(type) && (id == null || s(m.get("id")).equals(s(id)))) r.add(m);
        }
        return r;
    }

    private static int count(List<Map<String, Object>> l, String type, Object id) {
        return match(l, type, id).size();
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
        for (Map<String, Object> m : l) {
            if (value != null && s(m.get(key)).equals(s(value))) return m;
        }
        return null;
    }

    private static Map<String, Object> get(List<Map<String, Object>> l, String key, Object value, String what) {
        Map<String, Object> m = find(l, key, value);
        if (m == null) throw new Fail("No such " + what);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> m, String key) {
        return (List<T>) m.get(key);
    }

    private static List<Object> each(List<Map<String, Object>> l, java.util.function.Function<Map<String, Object>, Object> f) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> m : l) r.add(f.apply(m));
        return r;
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.get(k));
        return r;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(Object o) {
        return String.valueOf(o);
    }

    private static double n(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(s(o));
    }

    private static String money(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    private static String date(Object millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date((long) n(millis)));
    }
}
