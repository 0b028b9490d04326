// Stand-in for the app's backend (see StubServer): what the teacher's home grid opens for the
// selected batch: the teacher's conversations, the doubts, the fee groups and the assignment
// submissions.
package com.melderio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TeacherGridApi {

    static void register(StubServer server) {
        // The signed-in teacher's conversations in the batch, each with its newest message, the
        // most recently active first.
        server.route("GET", "teacher/chat/conversations", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject conversation : inBatch(server, "conversations", request.param("batch_id"))) {
                if (!conversation.get("teacher_id").equals(request.user.get("_id"))) continue;
                JsonObject row = withLastMessage(server, conversation);
                if (conversation.has("student_id")) row.add("student_id", person(server, conversation.get("student_id").getAsString()));
                rows.add(row);
            }
            return answer("conversations", lastActiveFirst(rows));
        });

        // The batch's doubts with their asker, newest first.
        server.route("GET", "teacher/doubts", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject doubt : inBatch(server, "doubts", request.param("batch_id"))) {
                JsonObject row = doubt.deepCopy();
                row.add("student_id", person(server, doubt.get("student_id").getAsString()));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("created_at").getAsString()).reversed());
            return answer("doubts", rows);
        });

        // The batch's fee groups, with their students' ids and their instalments.
        server.route("GET", "teacher/fee/groups", request ->
                answer("fee_groups", inBatch(server, "fee_groups", request.param("batch_id"))));

        // The submission of the batch's assignments whose last update is the newest: its timeline
        // starts with the assignment's publication (its description and files), then the
        // submission's updates. A batch without submissions gets no updates.
        server.route("GET", "teacher/assignment/submission/latest", request -> {
            JsonObject latest = null, ofAssignment = null;
            for (JsonObject assignment : inBatch(server, "assignments", request.param("batch_id"))) {
                for (JsonElement element : assignment.getAsJsonArray("submissions")) {
                    JsonObject submission = element.getAsJsonObject();
                    if (latest == null || lastUpdate(submission).compareTo(lastUpdate(latest)) > 0) {
                        latest = submission;
                        ofAssignment = assignment;
                    }
                }
            }
            JsonObject answer = StubServer.ok("success");
            if (latest == null) return answer;
            JsonObject published = new JsonObject();
            published.addProperty("type", "teacher");
            published.add("date", ofAssignment.get("created_at"));
            published.add("remarks", ofAssignment.get("description"));
            published.add("attachments", ofAssignment.get("attachments"));
            JsonArray updates = new JsonArray();
            updates.add(published);
            updates.addAll(latest.getAsJsonArray("updates"));
            answer.add("created_at", ofAssignment.get("created_at"));
            answer.add("student_id", person(server, latest.get("student_id").getAsString()));
            answer.add("updates", updates);
            return answer;
        });
    }

    /** A copy of the conversation with its newest message as last_message. */
    static JsonObject withLastMessage(StubServer server, JsonObject conversation) {
        JsonObject row = conversation.deepCopy();
        for (JsonElement element : server.list("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("conversation_id").equals(conversation.get("_id"))
                    && (!row.has("last_message") || date(message).compareTo(date(row.getAsJsonObject("last_message"))) > 0))
                row.add("last_message", message);
        }
        return row;
    }

    /** The conversations, the most recently active first. */
    static List<JsonObject> lastActiveFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject row) -> row.has("last_message") ? date(row.getAsJsonObject("last_message")) : "").reversed());
        return rows;
    }

    static List<JsonObject> inBatch(StubServer server, String list, String batchId) {
        return StudyMaterialLiveClassApi.records(server, list, "batch_id", batchId);
    }

    /** A user as others see them: no token. */
    static JsonObject person(StubServer server, String id) {
        JsonObject user = server.find("users", id), person = new JsonObject();
        for (String field : new String[]{"_id", "name", "profileimage"}) person.add(field, user.get(field));
        return person;
    }

    private static String date(JsonObject message) {
        return message.get("created_at").getAsString();
    }

    private static String lastUpdate(JsonObject submission) {
        JsonArray updates = submission.getAsJsonArray("updates");
        return updates.get(updates.size() - 1).getAsJsonObject().get("date").getAsString();
    }

    static JsonObject answer(String name, List<JsonObject> rows) {
        JsonObject answer = StubServer.ok("success");
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        answer.add(name, array);
        return answer;
    }
}
