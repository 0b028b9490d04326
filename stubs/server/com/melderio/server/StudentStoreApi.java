// Stand-in for the app's backend (see StubServer): the student's side of the course store, on the
// teacher's courses and purchases. A student sees each course with whether they bought and liked
// it, likes it or takes the like back, lists the courses they bought, reads where to pay outside
// the app, checks a coupon of a course, and buys through Razorpay: an order leaves an unpaid
// purchase, which becomes paid only when the payment's signature is the HMAC-SHA256 of
// "order_id|payment_id" under this server's secret (razorpay_secret in data.json).
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class StudentStoreApi {

    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static void register(StubServer s) {
        s.route("GET", "student/store/courses", request -> {
            JsonArray courses = new JsonArray();
            for (JsonElement course : s.list("courses"))
                if (course.getAsJsonObject().get("published").getAsBoolean()) courses.add(view(s, request.user, course.getAsJsonObject()));
            JsonObject answer = StubServer.ok("success");
            answer.add("courses", courses);
            return answer;
        });
        s.route("GET", "student/store/courses/{id}", request -> {
            JsonObject course = view(s, request.user, s.find("courses", request.path.get("id")));
            JsonObject answer = StubServer.ok("success");
            answer.add("purchased", course.get("purchased"));
            answer.add("course", course);
            return answer;
        });
        s.route("GET", "student/store/courses/{id}/content", request -> TeacherStoreApi.content(s, request.path.get("id")));
        s.route("POST", "student/store/courses/{id}/like", request -> {
            JsonArray likes = s.find("courses", request.path.get("id")).getAsJsonArray("likes");
            JsonElement me = request.user.get("_id");
            boolean liked = !likes.remove(me);
            if (liked) likes.add(me);
            JsonObject answer = StubServer.ok(liked ? "Liked" : "Like taken back");
            answer.addProperty("likes", likes.size());
            return answer;
        });
        // The courses the student has a paid purchase of.
        s.route("GET", "student/store/purchases", request -> {
            JsonArray courses = new JsonArray();
            for (JsonElement course : s.list("courses")) {
                JsonObject view = view(s, request.user, course.getAsJsonObject());
                if (view.get("purchased").getAsBoolean()) courses.add(view);
            }
            JsonObject answer = StubServer.ok("success");
            answer.add("courses", courses);
            return answer;
        });
        s.route("GET", "student/store/account", request -> {
            JsonObject answer = StubServer.ok("success");
            for (Map.Entry<String, JsonElement> field : s.db.getAsJsonObject("store_account").entrySet()) answer.add(field.getKey(), field.getValue());
            return answer;
        });
        // A refused code is an answer too: its code is not 200 and err says why.
        s.route("POST", "student/store/coupon", request -> {
            JsonObject coupon = coupon(s, request.param("course_id"), "code", request.param("code"));
            if (coupon == null) {
                JsonObject refused = new JsonObject();
                refused.addProperty("code", 404);
                refused.addProperty("err", "No such coupon for this course");
                return refused;
            }
            JsonObject answer = StubServer.ok("success");
            answer.add("coupon", coupon);
            return answer;
        });
        // An order of the course's price less its discount (in percent), or less the coupon instead
        // when one is given; it leaves an unpaid purchase.
        s.route("POST", "student/store/order", request -> {
            String courseId = request.param("course_id");
            JsonObject cost = s.find("courses", courseId).getAsJsonObject("cost");
            if (cost == null) throw new StubServer.Fail(400, "This course is free");
            double base = cost.get("base").getAsDouble(), amount = base - base * cost.get("discount").getAsDouble() / 100;
            if (request.param("coupon_id") != null) {
                JsonObject coupon = coupon(s, courseId, "_id", request.param("coupon_id"));
                if (coupon == null) throw new StubServer.Fail(400, "No such coupon for this course");
                amount = base - coupon.get("amount").getAsDouble();
            }
            // Unlike an order created through Razorpay's Orders API, this order id is made here
            // and never sent to Razorpay, so Razorpay's own checkout knows no such order. Only the
            // signature check in verify plays Razorpay's part.
            String key = UUID.randomUUID().toString().replace("-", "").substring(0, 14);
            JsonObject purchase = new JsonObject();
            purchase.addProperty("_id", "p_" + key);
            purchase.addProperty("course_id", courseId);
            purchase.add("student_id", request.user.get("_id"));
            purchase.addProperty("amount", amount);
            purchase.addProperty("settled", false);
            purchase.addProperty("paid", false);
            purchase.addProperty("order_id", "order_" + key);
            purchase.addProperty("created_at", CREATED_AT.format(Instant.now()));
            s.list("purchases").add(purchase);

            JsonObject notes = new JsonObject();
            notes.add("purchase_id", purchase.get("_id"));
            JsonObject order = new JsonObject();
            order.add("id", purchase.get("order_id"));
            order.addProperty("amount", Math.round(amount * 100));
            order.addProperty("currency", "INR");
            order.add("notes", notes);
            JsonObject user = new JsonObject();
            user.add("email", request.user.get("email"));
            user.add("phone_number", request.user.get("phone_number"));
            JsonObject answer = StubServer.ok("success");
            answer.add("order", order);
            answer.add("user", user);
            return answer;
        });
        // The student's order is paid only when the signature checks out.
        s.route("POST", "student/store/verify", request -> {
            JsonObject payment = request.json();
            String orderId = payment.get("razorpay_order_id").getAsString();
            String paymentId = payment.get("razorpay_payment_id").getAsString();
            JsonObject purchase = null;
            for (JsonElement element : s.list("purchases")) {
                JsonObject candidate = element.getAsJsonObject();
                if (candidate.has("order_id") && candidate.get("order_id").getAsString().equals(orderId) && candidate.get("student_id").equals(request.user.get("_id")))
                    purchase = candidate;
            }
            if (purchase == null) throw new StubServer.Fail(404, "No such order");
            if (!signature(s, orderId + "|" + paymentId).equals(payment.get("razorpay_signature").getAsString()))
                throw new StubServer.Fail(400, "The payment could not be verified");
            purchase.addProperty("paid", true);
            purchase.addProperty("payment_id", paymentId);
            return StubServer.ok("Payment verified");
        });
    }

    /** An order's purchase is unpaid until its payment checks out; the other purchases were paid. */
    static boolean paid(JsonObject purchase) {
        return !purchase.has("paid") || purchase.get("paid").getAsBoolean();
    }

    /** The course with its likes counted, and whether the user liked it and bought it. */
    private static JsonObject view(StubServer s, JsonObject user, JsonObject course) {
        JsonObject view = course.deepCopy();
        JsonArray likes = course.getAsJsonArray("likes");
        boolean purchased = false;
        for (JsonElement element : s.list("purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            purchased |= purchase.get("course_id").equals(course.get("_id")) && purchase.get("student_id").equals(user.get("_id")) && paid(purchase);
        }
        view.addProperty("likes", likes.size());
        view.addProperty("liked", likes.contains(user.get("_id")));
        view.addProperty("purchased", purchased);
        return view;
    }

    /** The course's coupon whose field has this value, or null. */
    private static JsonObject coupon(StubServer s, String courseId, String field, String value) {
        for (JsonElement element : s.list("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("course_id").getAsString().equals(courseId) && coupon.get(field).getAsString().equals(value)) return coupon;
        }
        return null;
    }

    /** The hex HMAC-SHA256 of the text under this server's secret. */
    private static String signature(StubServer s, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s.db.get("razorpay_secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
