// Stand-in for the app's backend (see StubServer): the calls every signed-in user makes.
package com.melderio.server;

import com.google.gson.JsonObject;

import java.time.Instant;

class AccountApi {

    static void register(StubServer server) {
        // How long a user spent on a piece of material, and when, added to that material's report.
        server.route("POST", "report/material", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("user_id", request.user.get("_id").getAsString());
            report.addProperty("user_type", request.param("user_type"));
            report.addProperty("type", Integer.parseInt(request.param("type")));
            report.addProperty("seconds", Long.parseLong(request.param("seconds")));
            report.addProperty("material_id", request.param("material_id"));
            report.addProperty("created_at", Instant.now().toString());
            server.list("reports").add(report);
            return StubServer.ok("success");
        });
    }
}
