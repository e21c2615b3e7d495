package com.hj.app.combest.view.wheel.util;

import java.util.ArrayList;

/**
 * 省、市、区三级数据（内置的少量地区），供地区选择滚轮使用
 */
public class CitySelect {

    /** 每行一个省：省名:市名=区,区;市名=区,区 */
    private static final String[] AREAS = {
            "北京市:北京市=东城区,西城区,朝阳区,海淀区",
            "上海市:上海市=黄浦区,徐汇区,静安区,浦东新区",
            "广东省:广州市=天河区,越秀区,海珠区;深圳市=福田区,南山区,宝安区;佛山市=禅城区,南海区,顺德区",
            "浙江省:杭州市=上城区,西湖区,滨江区;宁波市=海曙区,江北区,鄞州区",
            "江苏省:南京市=玄武区,秦淮区,鼓楼区;苏州市=姑苏区,吴中区,虎丘区",
    };

    private static final ArrayList<CityElement> provinces = new ArrayList<>();

    static {
        // Runs once when the class loads. A line without ':' or '=' makes the class fail to load
        // with an ExceptionInInitializerError.
        for (String line : AREAS) {
            String[] province = line.split(":");
            CityElement p = new CityElement(province[0]);
            for (String city : province[1].split(";")) {
                String[] c = city.split("=");
                CityElement element = new CityElement(c[0]);
                for (String district : c[1].split(",")) {
                    element.subs.add(new CityElement(district));
                }
                p.subs.add(element);
            }
            provinces.add(p);
        }
    }

    /**
     * 下一级地区列表；parent 为 null 时返回所有省，区没有下一级，返回空列表
     */
    public static ArrayList<CityElement> getSubCity(CityElement parent) {
        // Returns the shared lists themselves. Changing them changes the data for every caller. A
        // district's list is always empty.
        return parent == null ? provinces : parent.subs;
    }

    /** 一个地区（省、市或区） */
    public static class CityElement {
        public final String name;
        final ArrayList<CityElement> subs = new ArrayList<>();

        CityElement(String name) {
            this.name = name;
        }
    }
}
