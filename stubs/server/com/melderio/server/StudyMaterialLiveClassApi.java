// Stand-in for the app's backend (see StubServer): the teacher's study material (a batch's
// subjects with their chapters, a chapter's materials) and a batch's live classes.
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class StudyMaterialLiveClassApi {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    static void register(StubServer server) {
        // The batch's subjects, each with its chapters as its categories.
        server.route("GET", "teacher/material/subjects", request -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : records(server, "subjects", "batch_id", id(server, "batches", request.param("batch_id")))) {
                JsonObject answer = subject.deepCopy();
                JsonArray categories = new JsonArray();
                for (JsonObject chapter : records(server, "chapters", "subject_id", subject.get("_id").getAsString()))
                    categories.add(chapter);
                answer.add("categories", categories);
                subjects.add(answer);
            }
            return subjects;
        });

        // A chapter's materials, newest first, each with the day it was added and its teacher.
        server.route("GET", "teacher/material/chapter", request -> {
            List<JsonObject> materials = records(server, "materials", "chapter_id", id(server, "chapters", request.param("chapter_id")));
            materials.sort(Comparator.comparing((JsonObject material) -> material.get("createdAt").getAsString()).reversed());
            JsonArray answer = new JsonArray();
            for (JsonObject material : materials) {
                JsonObject item = material.deepCopy();
                item.addProperty("date", DAY_LABEL.format(Instant.parse(material.get("createdAt").getAsString())));
                item.add("teacherId", teacher(server, material.get("teacherId")));
                answer.add(item);
            }
            return answer;
        });

        // The batch's live classes by their time against now: streamed once it has passed,
        // upcoming within the next day, scheduled after that.
        server.route("GET", "teacher/liveclass", request -> {
            List<JsonObject> classes = records(server, "live_classes", "batch_id", id(server, "batches", request.param("batch_id")));
            classes.sort(Comparator.comparing(liveClass -> liveClass.getAsJsonObject("time").get("scheduled_time").getAsString()));
            JsonArray upcoming = new JsonArray(), scheduled = new JsonArray(), streamed = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonObject liveClass : classes) {
                JsonObject item = liveClass.deepCopy();
                item.add("teacher_id", teacher(server, liveClass.get("teacher_id")));
                long time = Instant.parse(liveClass.getAsJsonObject("time").get("scheduled_time").getAsString()).toEpochMilli();
                (time < now ? streamed : time < now + DAY ? upcoming : scheduled).add(item);
            }
            JsonObject answer = StubServer.ok("success");
            answer.add("upcoming", upcoming);
            answer.add("scheduled", scheduled);
            answer.add("streamed", streamed);
            return answer;
        });
    }

    /** The id of the record, which must exist (else 404). */
    static String id(StubServer server, String list, String id) {
        return server.find(list, id).get("_id").getAsString();
    }

    static List<JsonObject> records(StubServer server, String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.list(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) found.add(element.getAsJsonObject());
        }
        return found;
    }

    /** The teacher's id and name; none for a record without a teacher. */
    static JsonObject teacher(StubServer server, JsonElement userId) {
        if (userId == null || userId.isJsonNull()) return null;
        JsonObject user = server.find("users", userId.getAsString());
        JsonObject teacher = new JsonObject();
        teacher.add("_id", user.get("_id"));
        teacher.add("name", user.get("name"));
        return teacher;
    }
}
