/*
 * Stand-in handlers of the rest server's health wiki paths (part of the hospital server stand-in): the
 * modules, a module's articles (paged), the keyword search grouped per board, the article detail, and the
 * user's followed articles (follow/unfollow change the user's "followArticleIds"; the list and the count
 * read them).
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class WikiHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/wiki/follow/num", request -> {
            JSONObject num = new JSONObject();
            num.put("total", request.requireUser().getJSONArray("followArticleIds").size());
            return num;
        });
        server.register("/rest/wiki/module/list", request -> server.data.getJSONArray("wikiModules"));
        server.register("/rest/wiki/article/list", request -> {
            long moduleId = request.requireLong("moduleId");
            long boardId = request.requireLong("boardId");
            Long classifyId = request.params.getLong("classifyId");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : server.data.getJSONArray("wikiArticles")) {
                JSONObject article = (JSONObject) o;
                if (article.getLongValue("moduleId") == moduleId && article.getLongValue("boardType") == boardId
                        && (classifyId == null || classifyId == article.getLongValue("classifyId"))) {
                    rows.add(row(server, article, false));
                }
            }
            return page(rows, request);
        });
        server.register("/rest/wiki/search", request -> {
            String key = request.require("keyWord").trim();
            Long boardId = request.params.getLong("boardId");
            int num = request.params.getIntValue("numPerPage") > 0 ? request.params.getIntValue("numPerPage") : 3;
            JSONArray sections = new JSONArray();
            for (Object b : server.data.getJSONArray("wikiBoards")) {
                JSONObject board = (JSONObject) b;
                if (boardId != null && boardId != board.getLongValue("boardId")) {
                    continue;
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : server.data.getJSONArray("wikiArticles")) {
                    JSONObject article = (JSONObject) o;
                    if (article.getLongValue("boardType") == board.getLongValue("boardId")
                            && (article.getString("title").contains(key) || article.getString("keyWord").contains(key))) {
                        rows.add(row(server, article, false));
                    }
                }
                if (!rows.isEmpty()) {
                    JSONObject section = new JSONObject();
                    section.put("metaId", board.get("boardId"));
                    section.put("name", board.get("name"));
                    section.put("total", rows.size());
                    section.put("knowleggeVoList", rows.subList(0, Math.min(num, rows.size())));
                    sections.add(section);
                }
            }
            return sections;
        });
        server.register("/rest/wiki/article/detail", request -> {
            JSONObject article = article(server, request.requireLong("knlId"));
            if (article.getLongValue("boardType") != request.requireLong("boardId")) {
                throw new HospitalServer.Failure("404", "文章不存在");
            }
            JSONObject detail = (JSONObject) article.clone();
            detail.remove("moduleId");
            detail.remove("classifyId");
            return detail;
        });
        server.register("/rest/wiki/follow", request -> {
            JSONArray ids = request.requireUser().getJSONArray("followArticleIds");
            long knlId = article(server, request.requireLong("knlId")).getLongValue("knlId");
            if (!follows(ids, knlId)) {
                ids.add(knlId);
            }
            return true;
        });
        server.register("/rest/wiki/unfollow", request -> {
            long knlId = request.requireLong("knlId");
            request.requireUser().getJSONArray("followArticleIds").removeIf(id -> ((Number) id).longValue() == knlId);
            return true;
        });
        server.register("/rest/wiki/follow/status",
                request -> follows(request.requireUser().getJSONArray("followArticleIds"), request.requireLong("knlId")));
        server.register("/rest/wiki/follow/list", request -> {
            JSONArray ids = request.requireUser().getJSONArray("followArticleIds");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0; i--) {
                rows.add(row(server, article(server, ids.getLongValue(i)), true));
            }
            return page(rows, request);
        });
        server.register("/stub/wiki/follow", request -> {
            for (Object u : server.data.getJSONArray("users")) {
                if (request.require("usId").equals(((JSONObject) u).getString("usId"))) {
                    ((JSONObject) u).put("followArticleIds", request.params.getJSONArray("knlIds"));
                }
            }
            return null;
        });
    }

    private static JSONObject article(HospitalServer server, long knlId) {
        JSONObject article = HosHandlers.find(server, "wikiArticles", "knlId", knlId);
        if (article == null) {
            throw new HospitalServer.Failure("404", "文章不存在");
        }
        return article;
    }

    /** An article as lists show it; a followed one also with its summary, time and board name. */
    private static JSONObject row(HospitalServer server, JSONObject article, boolean followed) {
        JSONObject row = new JSONObject();
        row.put("knlId", article.get("knlId"));
        row.put("boardType", article.get("boardType"));
        row.put("title", article.get("title"));
        if (followed) {
            row.put("summary", article.get("summary"));
            row.put("createTime", article.get("createTime"));
            row.put("topBoardName", HosHandlers.find(server, "wikiBoards", "boardId", article.getLongValue("boardType")).get("name"));
        }
        return row;
    }

    private static boolean follows(JSONArray ids, long knlId) {
        for (Object id : ids) {
            if (((Number) id).longValue() == knlId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject page(List<JSONObject> rows, HospitalServer.Request request) {
        JSONObject page = HosHandlers.page(rows, request);
        page.put("knowleggeVoList", page.remove("list"));
        return page;
    }
}
