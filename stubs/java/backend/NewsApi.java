/*
 * The backend stand-in's news endpoints (see BackendServer.java): article categories, articles by
 * category or by a word of the title in pages (newest first), and one article, which counts a read.
 * Seeded with a few made-up articles.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer.ApiError;

public class NewsApi {

    private static final String[] CATEGORIES = {"健康资讯", "睡眠知识", "企业动态"};
    /** Titles of the seeded articles, by category. */
    private static final String[][] TITLES = {
            {"春季养生：早睡早起身体好", "久坐办公族的腰背护理", "秋冬干燥，室内空气怎么保持清新",
                    "饭后散步多久最合适", "每天喝多少水才够", "颈椎不适的五个信号", "午睡的正确姿势",
                    "雾霾天出门的防护要点", "老人晨练要注意什么", "儿童房的空气质量", "熬夜后如何恢复精力",
                    "过敏季节的居家清洁"},
            {"床垫软硬怎么选", "深睡眠为什么重要", "枕头高度与睡眠质量", "打鼾是病吗"},
            {"新品智能床垫发布", "全国服务网点再添新成员"}};
    /** Newest first. */
    static final List<JSONObject> articles = Collections.synchronizedList(new ArrayList<>());

    static JSONObject article(int id) throws ApiError {
        synchronized (articles) {
            for (JSONObject article : articles) {
                if (article.getIntValue("id") == id) return article;
            }
        }
        throw new ApiError(1, "文章不存在");
    }

    /** The list form of an article: all but its content. */
    private static JSONObject brief(JSONObject article) {
        JSONObject item = new JSONObject(article);
        item.remove("content");
        return item;
    }

    private static String thumb(BackendServer server, int id) {
        BufferedImage image = new BufferedImage(200, 140, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(id * 0.13f, 0.4f, 0.9f));
        graphics.fillRect(0, 0, 200, 140);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server.saveFile("article" + id + ".png", out.toByteArray());
    }

    static void register(BackendServer server) {
        long now = System.currentTimeMillis();
        int id = 1;
        for (int c = 0; c < TITLES.length; c++) {
            for (String title : TITLES[c]) {
                JSONObject article = new JSONObject();
                article.put("id", id);
                article.put("categoryId", c + 1);
                article.put("title", title);
                article.put("thumbShowType", id % 3);
                article.put("thumb", id % 3 == 0 ? null : thumb(server, id));
                article.put("addTime", now - id * 3_600_000L);
                article.put("readNum", id * 7 % 50);
                article.put("content", "<h3>" + title + "</h3><p>" + title + "，更多内容请关注康佰资讯。</p>");
                articles.add(article);
                id++;
            }
        }
        server.open("/article/categories", call -> {
            List<JSONObject> categories = new ArrayList<>();
            for (int c = 0; c < CATEGORIES.length; c++) {
                JSONObject category = new JSONObject();
                category.put("id", c + 1);
                category.put("name", CATEGORIES[c]);
                categories.add(category);
            }
            return categories;
        });
        server.open("/articles", call -> {
            String categoryId = call.get("categoryId");
            String keywords = call.get("keywords");
            List<JSONObject> found = new ArrayList<>();
            synchronized (articles) {
                for (JSONObject article : articles) {
                    if (categoryId != null && !categoryId.equals(article.getString("categoryId"))) continue;
                    if (keywords != null && !article.getString("title").toLowerCase().contains(keywords.toLowerCase())) continue;
                    found.add(brief(article));
                }
            }
            return BackendServer.page(found, call.getInt("pageNo", 0), call.getInt("pageSize", 10));
        });
        server.open("/article/detail", call -> {
            JSONObject article = article(call.getInt("id", 0));
            synchronized (article) {
                article.put("readNum", article.getIntValue("readNum") + 1);
            }
            return article;
        });
    }
}
