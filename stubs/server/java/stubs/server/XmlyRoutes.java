/*
 * Route table of the stand-in backend's audio content API (see StubServer): what the Ximalaya open SDK's
 * stand-in (stubs/java/com/ximalaya, CommonRequest) and the app's OperationApi GET under /xmly/. The
 * answers are the JSON of their models, made from the albums, tracks and columns of the seed data.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static stubs.server.GatewayRoutes.image;
import static stubs.server.GatewayRoutes.st;
import static stubs.server.StubServer.obj;

class XmlyRoutes {

    static void register() {
        StubServer.Handler albums = c -> page(c, sorted(albums(a -> ("0".equals(c.s("category_id")) || c.s("category_id").isEmpty()
                || a.get("categoryId").getAsString().equals(c.s("category_id"))) && tagged(a, c.s("tag_name"))), c.s("calc_dimension")),
                "albums", "totalPage", "totalCount");
        on("albums/list", albums);
        on("ranks/albums", albums);
        on("albums/guess_like", c -> {
            List<JsonObject> all = sorted(albums(a -> true), "1");
            return obj("albumList", all.subList(0, Math.min(all.size(), c.i("like_count", 3))));
        });
        on("search/albums", c -> page(c, found(c), "albums", "totalPage", "totalCount"));
        on("search/all", c -> obj("albumList", page(c, found(c), "albums", "totalPage", "totalCount"),
                "trackList", page(c, tracks(t -> t.get("trackTitle").getAsString().contains(c.s("q"))), "tracks", "totalPage", "totalCount")));
        on("tags/list", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : albums(a -> a.get("categoryId").getAsString().equals(c.s("category_id")))) {
                for (String tag : a.get("albumTags").getAsString().split(",")) {
                    JsonObject t = obj("tagName", tag, "kind", "album");
                    if (!tag.isEmpty() && !out.contains(t)) {
                        out.add(t);
                    }
                }
            }
            return obj("tagList", out);
        });
        on("tracks/list", c -> {
            JsonObject a = album(c.s("album_id"));
            JsonObject rs = page(c, albumTracks(c), "tracks", "totalPage", "totalCount");
            rs.add("albumTitle", a.get("albumTitle"));
            rs.add("albumIntro", a.get("albumIntro"));
            rs.add("coverUrlMiddle", a.get("coverUrlMiddle"));
            return rs;
        });
        on("tracks/last_play", c -> {
            // the page of the album's tracks that holds the track
            List<JsonObject> rows = albumTracks(c);
            int at = 0;
            while (at < rows.size() && !rows.get(at).get("dataId").getAsString().equals(c.s("track_id"))) {
                at++;
            }
            if (at == rows.size()) {
                throw new StubServer.Fail(404, "no such track in the album: " + c.s("track_id"));
            }
            c.p.addProperty("page", at / c.i("count", 20) + 1);
            JsonObject rs = page(c, rows, "tracks", "totalPage", "totalCount");
            rs.addProperty("pageid", at / c.i("count", 20) + 1);
            return rs;
        });
        on("operation/developer_collected_albums", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : albums(x -> true)) {
                JsonObject category = st().find("xmlyCategories", "id", a.get("categoryId").getAsString());
                rows.add(obj("id", a.get("id"), "album_title", a.get("albumTitle"), "operation_category", category, "album_intro", a.get("albumIntro"),
                        "cover_url_small", a.get("coverUrlMiddle"), "cover_url_middle", a.get("coverUrlMiddle"), "cover_url_large", a.get("coverUrlLarge"),
                        "play_count", a.get("playCount"), "is_paid", a.get("isPaid").getAsBoolean() ? 1 : 0, "includeTrackCount", a.get("includeTrackCount")));
            }
            return page(c, rows, "albums", "total_page", null);
        });
        on("operation/columns", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st().list("xmlyColumns")) {
                JsonObject col = e.getAsJsonObject();
                rows.add(obj("id", col.get("id"), "title", col.get("title"), "intro", col.get("intro"),
                        "cover_url_large", image("xmly-column-" + col.get("id").getAsString()), "content_type", col.get("content_type")));
            }
            return obj("columns", page(c, rows, "columns", "total_page", null).get("columns"));
        });
        on("operation/browse_column_content", c -> {
            JsonObject col = st().find("xmlyColumns", "id", c.s("id"));
            if (col == null) {
                throw new StubServer.Fail(404, "no such column: " + c.s("id"));
            }
            boolean ofAlbums = "1".equals(col.get("content_type").getAsString());
            List<JsonObject> rows = ofAlbums ? albums(a -> col.getAsJsonArray("items").contains(a.get("id")))
                    : tracks(t -> col.getAsJsonArray("items").contains(t.get("dataId")));
            return page(c, rows, "values", "total_page", "total_count");
        });
        on("operation/banners", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : sorted(albums(x -> true), "1")) {
                rows.add(obj("id", a.get("id"), "banner_cover_url", a.get("coverUrlLarge"), "banner_content_type", 2,
                        "banner_content_id", a.get("id"), "banner_content_title", a.get("albumTitle")));
            }
            return obj("banners", page(c, rows, "banners", "total_page", null).get("banners"));
        });
    }

    static void on(String path, StubServer.Handler h) {
        StubServer.on("xmly:" + path, h);
    }

    /** The seed's albums that pass the filter, as the SDK's Album. */
    static List<JsonObject> albums(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st().list("xmlyAlbums")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String id = a.get("id").getAsString();
            a.addProperty("coverUrlMiddle", image("xmly-album-" + id));
            a.addProperty("coverUrlLarge", image("xmly-album-" + id));
            a.addProperty("includeTrackCount", st().where("xmlyTracks", "albumId", id).size());
            if (keep.test(a)) {
                out.add(a);
            }
        }
        return out;
    }

    static JsonObject album(String id) {
        List<JsonObject> found = albums(a -> a.get("id").getAsString().equals(id));
        if (found.isEmpty()) {
            throw new StubServer.Fail(404, "no such album: " + id);
        }
        return found.get(0);
    }

    /**
     * The seed's tracks that pass the filter, as the SDK's Track with its album and announcer. isFree, a paid
     * track's free sample (which the app's search leaves out), is the seed's own, false where it has none.
     */
    static List<JsonObject> tracks(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st().list("xmlyTracks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            JsonObject a = album(t.get("albumId").getAsString());
            String cover = image("xmly-track-" + t.get("dataId").getAsString());
            t.addProperty("coverUrlSmall", cover);
            t.addProperty("coverUrlLarge", cover);
            t.add("announcer", a.get("announcer"));
            t.add("album", obj("albumId", a.get("id"), "albumTitle", a.get("albumTitle"), "coverUrlMiddle", a.get("coverUrlMiddle"),
                    "coverUrlSmall", a.get("coverUrlMiddle")));
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The tracks of album_id in their order, reversed for sort=desc. */
    static List<JsonObject> albumTracks(StubServer.Call c) {
        album(c.s("album_id"));
        List<JsonObject> rows = tracks(t -> t.get("albumId").getAsString().equals(c.s("album_id")));
        Comparator<JsonObject> order = Comparator.comparingInt(t -> t.get("orderNum").getAsInt());
        rows.sort("desc".equals(c.s("sort")) ? order.reversed() : order);
        return rows;
    }

    static boolean tagged(JsonObject a, String tag) {
        return tag.isEmpty() || ("," + a.get("albumTags").getAsString() + ",").contains("," + tag + ",");
    }

    /** calc_dimension 2 is newest first; the others most played first. */
    static List<JsonObject> sorted(List<JsonObject> rows, String dimension) {
        rows.sort("2".equals(dimension) ? Comparator.comparingLong((JsonObject a) -> a.get("id").getAsLong()).reversed()
                : Comparator.comparingLong((JsonObject a) -> a.get("playCount").getAsLong()).reversed());
        return rows;
    }

    /** Albums by id, or by a word of the title, intro or tags. */
    static List<JsonObject> found(StubServer.Call c) {
        return albums(a -> a.get("id").getAsString().equals(c.s("id")) || !c.s("q").isEmpty()
                && (a.get("albumTitle").getAsString() + a.get("albumIntro").getAsString() + a.get("albumTags").getAsString()).contains(c.s("q")));
    }

    /** One page (page, count) of the rows under listKey, with the page count and row count under the given keys. */
    static JsonObject page(StubServer.Call c, List<JsonObject> rows, String listKey, String totalPageKey, String totalCountKey) {
        int count = Math.max(1, c.i("count", 20));
        int from = (Math.max(1, c.i("page", 1)) - 1) * count;
        JsonObject rs = obj(listKey, rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())),
                totalPageKey, (rows.size() + count - 1) / count);
        if (totalCountKey != null) {
            rs.addProperty(totalCountKey, rows.size());
        }
        return rs;
    }
}
