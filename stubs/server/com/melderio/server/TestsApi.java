// Stand-in for the app's backend (see StubServer): the tests of each batch. A test keeps its type
// (1 mock test, 0 quiz, else past paper), tags, publish settings (type, price, attempts allowed,
// unpublish time), the students who bought it and each attempt a student made.
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.List;

class TestsApi {

    static void register(StubServer server) {
        // The batch's tests as the signed-in student sees them: attempts made, bought, a member.
        server.route("GET", "student/tests/{batch_id}", request -> {
            JsonObject batch = server.find("batches", request.path.get("batch_id"));
            JsonElement me = request.user.get("_id");
            JsonArray tests = new JsonArray();
            for (JsonObject test : testsOf(server, batch)) {
                if (unpublished(test)) continue;
                JsonObject answer = summary(test);
                int attempted = 0;
                for (JsonElement attempt : test.getAsJsonArray("attempts"))
                    if (attempt.getAsJsonObject().get("user_id").equals(me)) attempted++;
                answer.addProperty("attempted", attempted);
                answer.addProperty("purchased", test.getAsJsonArray("purchases").contains(me));
                answer.addProperty("join", batch.getAsJsonArray("students").contains(me));
                tests.add(answer);
            }
            JsonObject answer = StubServer.ok("success");
            answer.add("tests", tests);
            answer.addProperty("ts", System.currentTimeMillis());
            return answer;
        });
        // The batch's tests for one of its teachers; status 3 once a test's time is over, else 2.
        server.route("GET", "teacher/tests/{batch_id}", request -> {
            JsonObject batch = teachersBatch(server, request, request.path.get("batch_id"));
            JsonArray tests = new JsonArray();
            for (JsonObject test : testsOf(server, batch)) {
                JsonObject answer = summary(test);
                answer.addProperty("status", unpublished(test) ? 3 : 2);
                tests.add(answer);
            }
            JsonObject answer = StubServer.ok("success");
            answer.add("tests", tests);
            return answer;
        });
        server.route("DELETE", "teacher/test/{test_id}", request -> {
            JsonObject test = server.find("tests", request.path.get("test_id"));
            teachersBatch(server, request, test.get("batch_id").getAsString());
            server.list("tests").remove(test);
            return StubServer.ok("Test deleted");
        });
    }

    private static List<JsonObject> testsOf(StubServer server, JsonObject batch) {
        return StudyMaterialLiveClassApi.records(server, "tests", "batch_id", batch.get("_id").getAsString());
    }

    /** Whether the test unpublished itself: auto-unpublish on and its unpublish time passed. */
    private static boolean unpublished(JsonObject test) {
        JsonObject settings = test.getAsJsonObject("publish_settings");
        String end = settings.get("unpublish_at").getAsString();
        return settings.get("auto_unpublish").getAsBoolean() && !end.isEmpty() && Instant.parse(end).isBefore(Instant.now());
    }

    private static JsonObject summary(JsonObject test) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"_id", "name", "type", "tags", "publish_settings"}) answer.add(key, test.get(key));
        return answer;
    }

    /** The batch, if the signed-in user is one of its teachers. */
    private static JsonObject teachersBatch(StubServer server, StubServer.Request request, String batchId) {
        JsonObject batch = server.find("batches", batchId);
        if (!batch.getAsJsonArray("teachers").contains(request.user.get("_id")))
            throw new StubServer.Fail(403, "Not a teacher of this batch");
        return batch;
    }
}
