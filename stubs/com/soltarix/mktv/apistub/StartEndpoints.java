// Part of the API stand-in (see ApiStubServer): the endpoints that the app's start calls
// (settings, version, gifts, recharge products, helmets) and the error reporter.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class StartEndpoints {

    private StartEndpoints() {
    }

    /**
     * {"list":[...],"total":n}, the shape of ListData.
     */
    static JsonObject listOf(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("list", items.deepCopy());
        data.addProperty("total", items.size());
        return data;
    }

    static void registerAll(ApiStubServer server) {
        // The settings; advertisements[] names the splash adverts already shown today, which are
        // left out of the answer's advert.
        server.register("v1/config/init/config", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject settings = state.settings.deepCopy();
                List<String> shown = request.query.get("advertisements[]");
                if (shown != null && settings.has("advertisement") && settings.get("advertisement").isJsonObject()) {
                    JsonObject advert = settings.getAsJsonObject("advertisement");
                    if (advert.has("id") && shown.contains(advert.get("id").getAsString())) {
                        settings.remove("advertisement");
                    }
                }
                return settings;
            }
        });
        // The newest version; "availability" 0 when the asking app (its version_code, sent in the
        // "extra" header) is not older.
        server.register("v1/config/init/version", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject version = state.latestVersion.deepCopy();
                int asked = request.intParam("version_code", -1);
                if (asked < 0 && request.extra != null) {
                    asked = com.google.gson.JsonParser.parseString(request.extra).getAsJsonObject().get("version_code").getAsInt();
                }
                int latest = version.get("version_code").getAsInt();
                version.addProperty("availability", asked >= 0 && asked < latest ? 1 : 0);
                return version;
            }
        });
        server.register("v1/config/init/giftlist", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return listOf(state.gifts);
            }
        });
        server.register("v1/config/init/commodity", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                // The products and the given_config (first-charge and common bonus switches) that
                // ChargePresenter saves and reads.
                JsonObject data = listOf(state.chargeProducts);
                JsonObject given = new JsonObject();
                given.addProperty("first_given", 1);
                given.addProperty("common_given", 0);
                given.addProperty("first_given_banner", "");
                given.addProperty("first_given_window", "");
                given.addProperty("common_given_banner", "");
                given.addProperty("common_given_window", "");
                data.add("given_config", given);
                return data;
            }
        });
        server.register("v1/config/init/coin-exchange", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return listOf(state.helmets);
            }
        });
        // Keeps each report (tag and message); the answer carries no data.
        server.register("v1/history/reporter/apperr", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String tag = request.param("tag");
                String msg = request.param("msg");
                if (tag == null && msg == null) {
                    throw new ApiStubServer.ApiError(10001, "tag and msg missing");
                }
                JsonObject report = new JsonObject();
                report.addProperty("tag", tag);
                report.addProperty("msg", msg);
                state.errorReports.add(report);
                return null;
            }
        });
    }
}
