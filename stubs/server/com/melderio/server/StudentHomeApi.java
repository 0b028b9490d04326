// Stand-in for the app's backend (see StubServer): the student's home and what its grid opens:
// the student's batches, every batch with the student's place in it, a request to join one
// (kept in the batch's requests), the student's conversations in a batch, and a batch's study
// material (its chapters, a chapter's materials, all its materials).
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StudentHomeApi {

    static void register(StubServer server) {
        // The batches the student is enrolled in or has asked to join.
        server.route("GET", "student/batches", request -> batches(server, request.user, true));

        server.route("GET", "student/batches/all", request -> batches(server, request.user, false));

        server.route("POST", "student/batches/{id}/request", request -> {
            JsonObject batch = server.find("batches", request.path.get("id"));
            JsonElement student = request.user.get("_id");
            if (batch.getAsJsonArray("students").contains(student))
                throw new StubServer.Fail(409, "You are enrolled in this batch");
            if (batch.getAsJsonArray("requests").contains(student))
                throw new StubServer.Fail(409, "You have asked to join this batch already");
            batch.getAsJsonArray("requests").add(student);
            return StubServer.ok("Request sent");
        });

        // The batch's group conversations and the student's own, each with its teacher and newest
        // message, the most recently active first.
        server.route("GET", "student/chat/conversations", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject conversation : TeacherGridApi.inBatch(server, "conversations", request.param("batch_id"))) {
                if (!conversation.get("group").getAsBoolean() && !request.user.get("_id").equals(conversation.get("student_id")))
                    continue;
                JsonObject row = TeacherGridApi.withLastMessage(server, conversation);
                row.remove("student_id");
                row.add("teacher_id", TeacherGridApi.person(server, conversation.get("teacher_id").getAsString()));
                rows.add(row);
            }
            return TeacherGridApi.answer("conversations", TeacherGridApi.lastActiveFirst(rows));
        });

        // The batch's chapters, subject by subject.
        server.route("GET", "student/material/chapters", request -> {
            JsonArray chapters = new JsonArray();
            for (JsonObject subject : subjects(server, request.param("batch_id")))
                chapters.addAll(chaptersOf(server, subject));
            return chapters;
        });

        // A chapter's materials, newest first, each with its teacher.
        server.route("GET", "student/material/chapter", request -> {
            List<JsonObject> rows = new ArrayList<>();
            String chapterId = StudyMaterialLiveClassApi.id(server, "chapters", request.param("chapter_id"));
            for (JsonObject material : StudyMaterialLiveClassApi.records(server, "materials", "chapter_id", chapterId)) {
                JsonObject row = material.deepCopy();
                row.add("created_at", material.get("createdAt"));
                row.add("teacherId", StudyMaterialLiveClassApi.teacher(server, material.get("teacherId")));
                rows.add(row);
            }
            return TeacherGridApi.answer("materials", newestFirst(rows));
        });

        // Every material of the batch with the names of its subject and chapter, newest first.
        server.route("GET", "student/material/batch", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject subject : subjects(server, request.param("batch_id"))) {
                for (JsonElement chapter : chaptersOf(server, subject)) {
                    for (JsonObject material : StudyMaterialLiveClassApi.records(server, "materials", "chapter_id", chapter.getAsJsonObject().get("_id").getAsString())) {
                        JsonObject row = new JsonObject();
                        row.add("name", material.get("name"));
                        row.add("sub_name", subject.get("name"));
                        row.add("chap_name", chapter.getAsJsonObject().get("name"));
                        row.add("created_at", material.get("createdAt"));
                        rows.add(row);
                    }
                }
            }
            return TeacherGridApi.answer("materials", newestFirst(rows));
        });
    }

    /** The batches, each with its teachers' names and whether the student is enrolled or asked to join; own: only those. */
    private static JsonObject batches(StubServer server, JsonObject user, boolean own) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.list("batches")) {
            JsonObject batch = element.getAsJsonObject();
            boolean enrolled = batch.getAsJsonArray("students").contains(user.get("_id"));
            boolean requested = batch.getAsJsonArray("requests").contains(user.get("_id"));
            if (own && !enrolled && !requested) continue;
            JsonObject row = batch.deepCopy();
            row.remove("students");
            row.remove("requests");
            JsonArray teachers = new JsonArray();
            for (JsonElement teacher : batch.getAsJsonArray("teachers")) teachers.add(TeacherGridApi.person(server, teacher.getAsString()));
            row.add("teachers", teachers);
            row.addProperty("enrolled", enrolled);
            row.addProperty("requested", requested);
            rows.add(row);
        }
        return TeacherGridApi.answer("batches", rows);
    }

    private static List<JsonObject> subjects(StubServer server, String batchId) {
        return StudyMaterialLiveClassApi.records(server, "subjects", "batch_id", StudyMaterialLiveClassApi.id(server, "batches", batchId));
    }

    private static JsonArray chaptersOf(StubServer server, JsonObject subject) {
        JsonArray chapters = new JsonArray();
        StudyMaterialLiveClassApi.records(server, "chapters", "subject_id", subject.get("_id").getAsString()).forEach(chapters::add);
        return chapters;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> materials) {
        materials.sort(Comparator.comparing((JsonObject material) -> material.get("created_at").getAsString()).reversed());
        return materials;
    }
}
