/*
 * The backend stand-in's product endpoints (see BackendServer.java): home banners, goods
 * categories, recommended goods, goods by category in pages, goods detail with its banners, specs
 * and maintenance, specs and rules, reading articles, consultations (list in pages, save) and the
 * system announcement. Seeded with a few made-up goods whose pictures are small generated PNGs.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public class ProductApi {

    static class Goods {
        int id;
        int categoryId;
        String name;
        String price;
        String desc;
        String mainImg;
        String banner;
    }

    static final String[] CATEGORIES = {"床垫", "枕头", "电动床", "净化器"};
    static final List<Goods> goods = Collections.synchronizedList(new ArrayList<>());
    /** Consultations, newest first. */
    public static final List<JSONObject> consultations = Collections.synchronizedList(new ArrayList<>());
    /** When the pop-up announcement last changed; the app shows it again when this changes. */
    public static long announcementTime = System.currentTimeMillis();
    private static final List<String> categoryThumbs = new ArrayList<>();
    private static final List<JSONObject> banners = new ArrayList<>();
    private static String installVideo;

    static byte[] png(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Goods goods(int id) throws ApiError {
        synchronized (goods) {
            for (Goods g : goods) {
                if (g.id == id) return g;
            }
        }
        throw new ApiError(1, "商品不存在");
    }

    private static JSONObject card(Goods g) {
        JSONObject json = new JSONObject();
        json.put("id", g.id);
        json.put("name", g.name);
        json.put("desc", g.desc);
        json.put("mainImg", g.mainImg);
        return json;
    }

    private static List<JSONObject> cards(List<Goods> list) {
        List<JSONObject> cards = new ArrayList<>();
        for (Goods g : list) cards.add(card(g));
        return cards;
    }

    private static List<Goods> inCategory(int categoryId) {
        List<Goods> list = new ArrayList<>();
        synchronized (goods) {
            for (Goods g : goods) {
                if (g.categoryId == categoryId) list.add(g);
            }
        }
        return list;
    }

    private static JSONObject arg(int id, String name, String... values) {
        List<JSONObject> children = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            JSONObject child = new JSONObject();
            child.put("id", id * 10 + i);
            child.put("name", values[i]);
            child.put("stockout", i == values.length - 1);
            children.add(child);
        }
        JSONObject arg = new JSONObject();
        arg.put("id", id);
        arg.put("name", name);
        arg.put("chooseId", id * 10);
        arg.put("goodsArgsChildList", children);
        return arg;
    }

    private static List<JSONObject> args(Goods g) {
        return g.categoryId == 1
                ? Arrays.asList(arg(1, "尺寸", "1.5m", "1.8m", "2.0m"), arg(2, "硬度", "偏软", "适中", "偏硬"))
                : Collections.singletonList(arg(3, "颜色", "白色", "灰色"));
    }

    /** A phone shown to others: 13800000001 becomes 138****0001. */
    static String mask(String phone) {
        return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static void register(BackendServer server) {
        Color[] colors = {new Color(0x3C77C9), new Color(0x27AE60), new Color(0xE67E22), new Color(0x8E44AD)};
        String[][] names = {{"云眠", "深睡", "护脊", "乳胶"}, {"记忆棉", "荞麦"}, {"智能电动床"}, {"空气净化器"}};
        int id = 1;
        for (int c = 0; c < CATEGORIES.length; c++) {
            categoryThumbs.add(server.saveFile("category" + (c + 1) + ".png", png(colors[c], 96, 96)));
            int count = c == 0 ? 12 : 2;
            for (int i = 0; i < count; i++, id++) {
                Goods g = new Goods();
                g.id = id;
                g.categoryId = c + 1;
                g.name = names[c][i % names[c].length] + CATEGORIES[c] + " " + (char) ('A' + i);
                g.price = "¥" + (1999 + id * 100);
                g.desc = "示例商品，" + CATEGORIES[c] + "系列第" + (i + 1) + "款";
                Color color = colors[c].darker();
                for (int k = 0; k < i % 3; k++) color = color.brighter();
                g.mainImg = server.saveFile("goods" + id + ".png", png(color, 240, 160));
                g.banner = server.saveFile("goods" + id + "_banner.png", png(color, 480, 240));
                goods.add(g);
            }
        }
        String page = server.saveFile("activity.html", "<html><body><h1>新品上市</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        Object[][] seed = {{1, "", 1, colors[0]}, {1, "hdactive", 0, colors[2]}, {1, page, 0, colors[1]}};
        for (Object[] s : seed) {
            JSONObject banner = new JSONObject();
            banner.put("type", s[0]);
            banner.put("url", s[1]);
            banner.put("goodsId", s[2]);
            banner.put("picUrl", server.saveFile("banner.png", png((Color) s[3], 480, 200)));
            banners.add(banner);
        }
        installVideo = server.saveFile("install.mp4", new byte[0]);
        saveConsultation(1, "13800001234", "1.8米的床垫有现货吗？", "有现货，下单后48小时内发货。");
        saveConsultation(1, "13900005678", "可以上门安装吗？", "购买后客服会联系您预约上门安装。");

        server.open("/app/index/banners", call -> banners);
        server.open("/goods/categories", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (int c = 0; c < CATEGORIES.length; c++) {
                JSONObject category = new JSONObject();
                category.put("id", c + 1);
                category.put("name", CATEGORIES[c]);
                category.put("thumb", categoryThumbs.get(c));
                list.add(category);
            }
            return list;
        });
        server.open("/app/index/goods", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (int c = 1; c <= 2; c++) {
                JSONObject group = new JSONObject();
                group.put("name", "热销" + CATEGORIES[c - 1]);
                group.put("goodsList", cards(BackendServer.page(inCategory(c), 0, 4)));
                list.add(group);
            }
            return list;
        });
        server.open("/goods/list_by_category", call -> cards(BackendServer.page(inCategory(call.getInt("categoryId", 0)),
                call.getInt("pageNo", 0), call.getInt("pageSize", 10))));
        server.open("/goods/detail", call -> {
            Goods g = goods(call.getInt("id", 0));
            JSONObject detail = card(g);
            detail.put("price", g.price);
            detail.put("mainImgUrl", g.mainImg);
            List<JSONObject> pages = new ArrayList<>();
            for (String url : new String[]{g.banner, g.mainImg}) {
                JSONObject banner = new JSONObject();
                banner.put("type", 1);
                banner.put("url", url);
                pages.add(banner);
            }
            detail.put("banners", pages);
            detail.put("goodsArgsList", args(g));
            JSONObject maintenance = new JSONObject();
            maintenance.put("content", "<h3>" + g.name + " 使用维护</h3><p>拆封后平放24小时再使用，定期翻面，保持通风干燥。</p>");
            maintenance.put("videoUrl", g.categoryId == 3 ? installVideo : "");
            maintenance.put("coverUrl", g.banner);
            detail.put("maintenance", maintenance);
            return detail;
        });
        server.open("/goods/args", call -> {
            JSONObject data = new JSONObject();
            data.put("goodsArgsList", args(goods(call.getInt("goodsId", 0))));
            data.put("goodsArgsRulesList", new ArrayList<>());
            return data;
        });
        server.open("/goods/articles", call -> {
            Goods g = goods(call.getInt("goodsId", 0));
            JSONObject article = new JSONObject();
            article.put("id", g.id);
            article.put("title", "如何挑选适合自己的" + CATEGORIES[g.categoryId - 1]);
            article.put("thumb", g.mainImg);
            article.put("addTime", announcementTime);
            return Collections.singletonList(article);
        });
        server.open("/consultation/list_by_goods", call -> {
            int goodsId = call.getInt("goodsId", 0);
            List<JSONObject> list = new ArrayList<>();
            synchronized (consultations) {
                for (JSONObject c : consultations) {
                    if (c.getIntValue("goodsId") == goodsId) list.add(c);
                }
            }
            return BackendServer.page(list, call.getInt("pageNo", 0), call.getInt("pageSize", 10));
        });
        server.open("/consultation/save", call -> {
            String text = call.get("consultation");
            if (text == null || text.trim().isEmpty()) throw new ApiError(1, "请输入咨询内容");
            goods(call.getInt("goodsId", 0));
            String avatar = call.userId != null && AccountApi.byId(call.userId) != null ? AccountApi.byId(call.userId).avatar : "";
            JSONObject saved = saveConsultation(call.getInt("goodsId", 0), call.get("phone"), text.trim(), "");
            saved.put("headImg", avatar);
            return saved;
        });
        server.open("/public/announcement", call -> {
            JSONObject pop = new JSONObject();
            pop.put("content", "春节期间（2月9日至2月17日）暂停发货，2月18日起按下单顺序陆续发出。");
            pop.put("updateTime", announcementTime);
            pop.put("times", 1);
            JSONObject marquee = new JSONObject();
            marquee.put("content", "新用户注册即送延保一年，详情咨询客服。");
            JSONObject data = new JSONObject();
            data.put("popAnnouncement", pop);
            data.put("marqueeAnnouncement", marquee);
            return data;
        });
    }

    /** An unanswered one shows the time it was asked. */
    private static JSONObject saveConsultation(int goodsId, String phone, String text, String reply) {
        JSONObject c = new JSONObject();
        c.put("goodsId", goodsId);
        c.put("phone", mask(phone));
        c.put("headImg", "");
        c.put("consultation", text);
        c.put("reply", reply);
        c.put("replyTime", System.currentTimeMillis());
        consultations.add(0, c);
        return c;
    }
}
