// Stand-in for the app's backend (see StubServer): the teacher's side of the course store. It keeps
// the courses with their sections and contents, edits a course, keeps uploaded pictures, and lists
// the purchases with the sales figures, filtered by courses and dates and paged by created_at.
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class TeacherStoreApi {

    /** Purchases per page. */
    static final int PAGE = 10;

    static void register(StubServer s) {
        // The store's courses, without their content.
        s.route("GET", "teacher/store/courses", request -> {
            JsonArray courses = new JsonArray();
            for (JsonElement course : s.list("courses")) courses.add(summary(course.getAsJsonObject()));
            JsonObject answer = StubServer.ok("success");
            answer.add("courses", courses);
            return answer;
        });
        // One course and the purchases made of it.
        s.route("GET", "teacher/store/courses/{id}", request -> {
            String id = request.path.get("id");
            JsonArray purchases = new JsonArray();
            for (JsonObject purchase : paidNewestFirst(s))
                if (purchase.get("course_id").getAsString().equals(id)) purchases.add(view(s, purchase));
            JsonObject answer = StubServer.ok("success");
            answer.add("course", summary(s.find("courses", id)));
            answer.add("purchases", purchases);
            return answer;
        });
        // A course's sections with their contents and subsections.
        s.route("GET", "teacher/store/courses/{id}/content", request -> content(s, request.path.get("id")));
        // The edit: name, description, price, discount (percent) and picture path, as sent.
        s.route("PUT", "teacher/store/courses/{id}", request -> {
            JsonObject course = s.find("courses", request.path.get("id"));
            JsonObject cost = new JsonObject();
            cost.addProperty("base", number(request, "cost"));
            cost.addProperty("discount", number(request, "discount"));
            course.addProperty("name", request.param("name"));
            course.addProperty("description", request.param("description"));
            course.addProperty("picture", request.param("picture"));
            course.add("cost", cost);
            return StubServer.ok("Course updated");
        });
        // A course picture: kept under a new path, which is the answer.
        s.route("POST", "teacher/store/upload", request -> {
            byte[] bytes = request.files.get("file");
            if (bytes == null || bytes.length == 0) throw new StubServer.Fail(400, "No file sent");
            JsonObject upload = new JsonObject();
            upload.addProperty("path", "uploads/store/picture" + (s.list("uploads").size() + 1) + ".jpg");
            upload.addProperty("data", Base64.getEncoder().encodeToString(bytes));
            s.list("uploads").add(upload);
            JsonObject answer = StubServer.ok("success");
            answer.add("url", upload.get("path"));
            return answer;
        });
        // The purchases, newest first, one page after the created_at cursor; only those of the
        // course_ids and from start_date to the whole day of end_date, when given. The sales
        // figures are over all purchases, "today" in the server's time zone.
        s.route("GET", "teacher/store/purchases", request -> {
            List<String> courseIds = request.params.get("course_ids");
            boolean dated = request.param("start_date") != null && request.param("end_date") != null;
            Instant start = dated ? instant(request.param("start_date")) : null;
            Instant end = dated ? instant(request.param("end_date")).plus(1, ChronoUnit.DAYS) : null;
            Instant before = request.param("created_at") == null ? null : instant(request.param("created_at"));
            LocalDate today = LocalDate.now();
            double salesToday = 0, salesTotal = 0;
            JsonArray page = new JsonArray();
            for (JsonObject purchase : paidNewestFirst(s)) {
                double amount = purchase.get("amount").getAsDouble();
                Instant at = instant(purchase.get("created_at").getAsString());
                salesTotal += amount;
                if (at.atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) salesToday += amount;
                if (courseIds != null && !courseIds.contains(purchase.get("course_id").getAsString())) continue;
                if (dated && (at.isBefore(start) || !at.isBefore(end))) continue;
                if (before != null && !at.isBefore(before)) continue;
                if (page.size() < PAGE) page.add(view(s, purchase));
            }
            JsonArray courses = new JsonArray();
            for (JsonElement course : s.list("courses")) courses.add(named(course.getAsJsonObject()));
            JsonObject answer = StubServer.ok("success");
            answer.addProperty("sales_today", salesToday);
            answer.addProperty("sales_total", salesTotal);
            answer.add("purchases", page);
            answer.add("courses", courses);
            return answer;
        });
    }

    /** A course's sections with their contents and subsections. */
    static JsonObject content(StubServer s, String id) {
        JsonObject course = s.find("courses", id);
        JsonObject content = new JsonObject();
        content.add("_id", course.get("_id"));
        content.add("sections", course.get("sections"));
        JsonObject answer = StubServer.ok("success");
        answer.add("course", content);
        return answer;
    }

    /** The course without its content, its likes (user ids) counted. */
    private static JsonObject summary(JsonObject course) {
        JsonObject summary = course.deepCopy();
        summary.remove("sections");
        summary.addProperty("likes", course.has("likes") ? course.getAsJsonArray("likes").size() : 0);
        return summary;
    }

    private static JsonObject named(JsonObject record) {
        JsonObject named = new JsonObject();
        named.add("_id", record.get("_id"));
        named.add("name", record.get("name"));
        return named;
    }

    /** A purchase with its course and its buyer filled in. */
    private static JsonObject view(StubServer s, JsonObject purchase) {
        JsonObject view = purchase.deepCopy();
        view.remove("course_id");
        view.addProperty("type", "coursemain");
        view.add("coursemain_id", named(s.find("courses", purchase.get("course_id").getAsString())));
        // a purchase whose buyer has no account any more shows none
        if (!purchase.has("student_id")) return view;
        JsonObject student = s.find("users", purchase.get("student_id").getAsString());
        JsonObject buyer = named(student);
        buyer.add("profileimage", student.get("profileimage"));
        buyer.add("phone_number", student.get("phone_number"));
        view.add("student_id", buyer);
        return view;
    }

    /** The paid purchases, newest first. */
    static List<JsonObject> paidNewestFirst(StubServer s) {
        List<JsonObject> purchases = new ArrayList<>();
        for (JsonElement purchase : s.list("purchases"))
            if (StudentStoreApi.paid(purchase.getAsJsonObject())) purchases.add(purchase.getAsJsonObject());
        purchases.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        return purchases;
    }

    private static Instant instant(String date) {
        try {
            return OffsetDateTime.parse(date).toInstant();
        } catch (Exception e) {
            throw new StubServer.Fail(400, "Not a date: " + date);
        }
    }

    private static int number(StubServer.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "Not a number: " + name);
        }
    }
}
