/*
 * The backend stand-in's join endpoints (see BackendServer.java): video types, videos by type in
 * pages, one video, likes, comments and replies in pages, writing a comment or a reply. Seeded
 * with a few made-up videos and comments; a product video's goods card comes from ProductApi.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public class JoinApi {

    static class Video {
        long id;
        int typeId;
        String title;
        Long productId;
        final Set<Integer> likedBy = ConcurrentHashMap.newKeySet();
    }

    static class Comment {
        long id;
        long videoId;
        Long parentId;
        int userId;
        String realName;
        String replyRealName;
        String text;
        long ctime;
        final Set<Integer> likedBy = ConcurrentHashMap.newKeySet();
    }

    static final List<Video> videos = Collections.synchronizedList(new ArrayList<>());
    /** Newest first. */
    static final List<Comment> comments = Collections.synchronizedList(new ArrayList<>());
    private static final String[] TYPES = {"加盟", "产品", "其他"};
    private static long nextCommentId = 1;
    /** The join page and the video file the seeded videos play. */
    private static String page;
    private static String videoFile;

    static Video video(long id) throws ApiError {
        synchronized (videos) {
            for (Video video : videos) {
                if (video.id == id) return video;
            }
        }
        throw new ApiError(1, "视频不存在");
    }

    static Comment comment(long id) throws ApiError {
        synchronized (comments) {
            for (Comment comment : comments) {
                if (comment.id == id) return comment;
            }
        }
        throw new ApiError(1, "评论不存在");
    }

    /** The signed-in user, else the userId the app sends, else 0 (no one). */
    private static int viewer(Call call) {
        return call.userId != null ? call.userId : call.getInt("userId", 0);
    }

    private static long id(Call call, String key) throws ApiError {
        String value = call.get(key);
        if (value == null || value.isEmpty()) throw new ApiError(1, "缺少参数 " + key);
        return Long.parseLong(value);
    }

    private static List<Comment> replies(long parentId) {
        List<Comment> list = new ArrayList<>();
        synchronized (comments) {
            for (Comment comment : comments) {
                if (comment.parentId != null && comment.parentId == parentId) list.add(comment);
            }
        }
        return list;
    }

    private static int commentCount(long videoId) {
        int count = 0;
        synchronized (comments) {
            for (Comment comment : comments) {
                if (comment.videoId == videoId) count++;
            }
        }
        return count;
    }

    private static JSONObject json(Video video, int viewer) {
        JSONObject json = new JSONObject();
        json.put("id", video.id);
        json.put("titokTypeId", video.typeId);
        json.put("title", video.title);
        json.put("content", video.title);
        json.put("cover", "");
        json.put("video", videoFile);
        json.put("link", page);
        json.put("productId", video.productId);
        json.put("realName", "加盟小助手");
        json.put("avatar", "");
        json.put("likes", video.likedBy.size());
        json.put("comments", commentCount(video.id));
        json.put("isLike", video.likedBy.contains(viewer) ? 1 : 0);
        return json;
    }

    private static JSONObject json(Comment comment, int viewer) {
        JSONObject json = new JSONObject();
        json.put("id", comment.id);
        json.put("userId", comment.userId);
        json.put("realName", comment.realName);
        json.put("avatar", "");
        json.put("comment", comment.text);
        json.put("ctime", comment.ctime);
        json.put("likes", comment.likedBy.size());
        json.put("isLike", comment.likedBy.contains(viewer) ? 1 : 0);
        json.put("comments", replies(comment.id).size());
        json.put("replyRealName", comment.replyRealName);
        return json;
    }

    static Comment addComment(long videoId, Comment parent, int userId, String realName, String text) {
        Comment comment = new Comment();
        synchronized (comments) {
            comment.id = nextCommentId++;
            comment.videoId = videoId;
            comment.userId = userId;
            comment.realName = realName;
            comment.text = text;
            comment.ctime = System.currentTimeMillis();
            if (parent != null) {
                // a reply to a reply hangs under the same top comment and names whom it answers
                comment.parentId = parent.parentId != null ? parent.parentId : parent.id;
                if (parent.parentId != null) comment.replyRealName = parent.realName;
            }
            comments.add(0, comment);
        }
        return comment;
    }

    static void register(BackendServer server) {
        page = server.saveFile("join.html", "<html><body><h1>加盟我们</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        videoFile = server.saveFile("join.mp4", new byte[0]);
        for (int i = 1; i <= 16; i++) {
            Video video = new Video();
            video.id = i;
            video.typeId = i <= 12 ? 2 : i <= 14 ? 3 : 4;
            video.title = TYPES[video.typeId - 2] + "视频 " + i;
            video.productId = video.typeId == 3 ? (long) (i - 12) : null; // goods of ProductApi
            videos.add(video);
        }
        Comment first = addComment(1, null, 0, "小王", "拍得真好");
        addComment(1, first, 0, "小李", "同感");
        addComment(1, null, 0, "小张", "想了解加盟条件");

        server.open("/app/train/banners", call -> {
            JSONObject banner = new JSONObject();
            banner.put("type", 1);
            banner.put("url", page);
            return Collections.singletonList(banner);
        });
        server.open("/public/titok/type/get", call -> {
            List<JSONObject> types = new ArrayList<>();
            for (int i = 0; i < TYPES.length; i++) {
                JSONObject type = new JSONObject();
                type.put("id", i + 2);
                type.put("name", TYPES[i]);
                types.add(type);
            }
            return types;
        });
        server.open("/public/titok/video/list", call -> {
            long typeId = id(call, "titokTypeId");
            List<JSONObject> list = new ArrayList<>();
            synchronized (videos) {
                for (Video video : videos) {
                    if (video.typeId == typeId) list.add(json(video, viewer(call)));
                }
            }
            return BackendServer.page(list, call.getInt("page", 0), call.getInt("limit", 10));
        });
        server.open("/public/titok/video/get", call -> json(video(id(call, "titokVideoId")), viewer(call)));
        server.signedIn("/titok/video/like", call -> {
            Video video = video(id(call, "titokVideoId"));
            if (call.getInt("isLike", 0) == 1) video.likedBy.add(call.user());
            else video.likedBy.remove(call.user());
            return Collections.singletonMap("likes", video.likedBy.size());
        });
        server.open("/public/titok/comment/list", call -> {
            long videoId = id(call, "titokVideoId");
            String parent = call.get("commentId");
            List<JSONObject> list = new ArrayList<>();
            synchronized (comments) {
                for (Comment comment : comments) {
                    boolean wanted = parent == null || parent.isEmpty() ? comment.parentId == null
                            : comment.parentId != null && comment.parentId == Long.parseLong(parent);
                    if (comment.videoId == videoId && wanted) list.add(json(comment, viewer(call)));
                }
            }
            if (parent != null && !parent.isEmpty()) Collections.reverse(list); // replies oldest first
            return BackendServer.page(list, call.getInt("page", 0), call.getInt("limit", 10));
        });
        server.signedIn("/titok/comment/write", call -> {
            Video video = video(id(call, "titokVideoId"));
            String text = call.get("comment");
            if (text == null || text.trim().isEmpty()) throw new ApiError(1, "请输入您需要发表的内容");
            String parent = call.get("commentId");
            AccountApi.User user = AccountApi.byId(call.user());
            String name = user == null ? "" : user.realName.isEmpty() ? user.username : user.realName;
            return json(addComment(video.id, parent == null || parent.isEmpty() ? null : comment(Long.parseLong(parent)),
                    call.user(), name, text.trim()), call.user());
        });
        server.signedIn("/titok/comment/like", call -> {
            Comment comment = comment(id(call, "commentId"));
            if (call.getInt("isLike", 0) == 1) comment.likedBy.add(call.user());
            else comment.likedBy.remove(call.user());
            return Collections.singletonMap("likes", comment.likedBy.size());
        });
    }
}
