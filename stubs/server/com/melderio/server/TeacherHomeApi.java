// Stand-in for the app's backend (see StubServer): the teacher's home. The signed-in teacher's
// batches and profile, the notifications that wait for the user's action, and the home's four
// summaries, counted from the records: the students of the teacher's batches (by the day their
// account was made), the tests of those batches, the study time those students recorded
// (report/material) and the store's purchases. Each summary has a total, today's figure ("today"
// in the server's time zone) and one graph point per day that has records, oldest first. The
// home's courses are the store's (teacher/store/courses).
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

class TeacherHomeApi {

    static void register(StubServer s) {
        s.route("GET", "teacher/batches", request -> {
            JsonArray batches = new JsonArray();
            for (JsonObject batch : batches(s, request)) batches.add(batch);
            JsonObject answer = StubServer.ok("success");
            answer.add("batches", batches);
            return answer;
        });
        s.route("GET", "teacher/profile", request -> {
            JsonObject profile = new JsonObject();
            profile.add("name", request.user.get("name"));
            profile.add("profileimage", request.user.get("profileimage"));
            profile.add("permissions", request.user.has("permissions") ? request.user.get("permissions") : new JsonObject());
            JsonObject answer = StubServer.ok("success");
            answer.add("profile", profile);
            return answer;
        });
        // Any signed-in user's notifications not yet acted on.
        s.route("GET", "notification/actions", request -> {
            JsonArray actions = new JsonArray();
            for (JsonElement element : s.list("notification_actions")) {
                JsonObject action = element.getAsJsonObject();
                if (action.get("user_id").equals(request.user.get("_id")) && !action.get("done").getAsBoolean()) actions.add(action);
            }
            JsonObject answer = StubServer.ok("success");
            answer.add("actions", actions);
            return answer;
        });
        s.route("GET", "teacher/summary/students", request ->
                summary(students(s, request), "total_students", "students_today", "students_graph", "count", r -> 1, r -> 1));
        s.route("GET", "teacher/summary/tests", request -> {
            Set<String> batchIds = new LinkedHashSet<>();
            for (JsonObject batch : batches(s, request)) batchIds.add(batch.get("_id").getAsString());
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement test : s.list("tests"))
                if (batchIds.contains(test.getAsJsonObject().get("batch_id").getAsString())) tests.add(test.getAsJsonObject());
            return summary(tests, "total_tests", "tests_today", "tests_graph", "count", r -> 1, r -> 1);
        });
        s.route("GET", "teacher/summary/material", request -> {
            Set<JsonElement> studentIds = new LinkedHashSet<>();
            for (JsonObject student : students(s, request)) studentIds.add(student.get("_id"));
            List<JsonObject> reports = new ArrayList<>();
            for (JsonElement report : s.list("reports"))
                if (studentIds.contains(report.getAsJsonObject().get("user_id"))) reports.add(report.getAsJsonObject());
            ToDoubleFunction<JsonObject> seconds = r -> r.get("seconds").getAsLong();
            return summary(reports, "study_time_total", "study_time_today", "study_time_graph", "total_time", seconds, seconds);
        });
        // The amounts paid; the graph counts the paid purchases.
        s.route("GET", "teacher/summary/purchases", request ->
                summary(TeacherStoreApi.paidNewestFirst(s), "purchases_total", "purchases_today", "purchases_graph", "count", r -> r.get("amount").getAsDouble(), r -> 1));
    }

    /** The batches the signed-in user teaches. */
    private static List<JsonObject> batches(StubServer s, StubServer.Request request) {
        List<JsonObject> batches = new ArrayList<>();
        for (JsonElement batch : s.list("batches"))
            if (batch.getAsJsonObject().getAsJsonArray("teachers").contains(request.user.get("_id"))) batches.add(batch.getAsJsonObject());
        return batches;
    }

    /** The students of those batches, each once. */
    private static List<JsonObject> students(StubServer s, StubServer.Request request) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject batch : batches(s, request))
            for (JsonElement id : batch.getAsJsonArray("students")) ids.add(id.getAsString());
        List<JsonObject> students = new ArrayList<>();
        for (String id : ids) students.add(s.find("users", id));
        return students;
    }

    /** The total and today's sum of value, and per day (by created_at) the sum of point. */
    private static JsonObject summary(List<JsonObject> records, String total, String today, String graph, String pointName,
                                      ToDoubleFunction<JsonObject> value, ToDoubleFunction<JsonObject> point) {
        String now = LocalDate.now().toString();
        double sum = 0, sumToday = 0;
        Map<String, Double> days = new TreeMap<>();
        for (JsonObject record : records) {
            sum += value.applyAsDouble(record);
            if (!record.has("created_at")) continue;
            String day = Instant.parse(record.get("created_at").getAsString()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (day.equals(now)) sumToday += value.applyAsDouble(record);
            days.merge(day, point.applyAsDouble(record), Double::sum);
        }
        JsonArray points = new JsonArray();
        for (Map.Entry<String, Double> day : days.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("date", day.getKey());
            p.add(pointName, number(day.getValue()));
            points.add(p);
        }
        JsonObject answer = StubServer.ok("success");
        answer.add(total, number(sum));
        answer.add(today, number(sumToday));
        answer.add(graph, points);
        return answer;
    }

    /** A whole number without a fraction. */
    private static JsonPrimitive number(double value) {
        return value == Math.rint(value) ? new JsonPrimitive((long) value) : new JsonPrimitive(value);
    }
}
