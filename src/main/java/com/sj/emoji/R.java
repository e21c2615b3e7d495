package com.sj.emoji;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static final int emoji_0x1f319 = 2131623944;
        public static final int emoji_0x1f31f = 2131623945;
        public static final int emoji_0x1f339 = 2131623946;
        public static final int emoji_0x1f33b = 2131623947;
        public static final int emoji_0x1f341 = 2131623948;
        public static final int emoji_0x1f343 = 2131623949;
        public static final int emoji_0x1f37a = 2131623950;
        public static final int emoji_0x1f380 = 2131623951;
        public static final int emoji_0x1f381 = 2131623952;
        public static final int emoji_0x1f382 = 2131623953;
        public static final int emoji_0x1f385 = 2131623954;
        public static final int emoji_0x1f3e0 = 2131623955;
        public static final int emoji_0x1f431 = 2131623956;
        public static final int emoji_0x1f436 = 2131623957;
        public static final int emoji_0x1f444 = 2131623958;
        public static final int emoji_0x1f446 = 2131623959;
        public static final int emoji_0x1f447 = 2131623960;
        public static final int emoji_0x1f448 = 2131623961;
        public static final int emoji_0x1f449 = 2131623962;
        public static final int emoji_0x1f44a = 2131623963;
        public static final int emoji_0x1f44c = 2131623964;
        public static final int emoji_0x1f44d = 2131623965;
        public static final int emoji_0x1f44e = 2131623966;
        public static final int emoji_0x1f44f = 2131623967;
        public static final int emoji_0x1f457 = 2131623968;
        public static final int emoji_0x1f466 = 2131623969;
        public static final int emoji_0x1f467 = 2131623970;
        public static final int emoji_0x1f468 = 2131623971;
        public static final int emoji_0x1f469 = 2131623972;
        public static final int emoji_0x1f47b = 2131623973;
        public static final int emoji_0x1f47f = 2131623974;
        public static final int emoji_0x1f48e = 2131623975;
        public static final int emoji_0x1f494 = 2131623976;
        public static final int emoji_0x1f4a3 = 2131623977;
        public static final int emoji_0x1f4aa = 2131623978;
        public static final int emoji_0x1f4f1 = 2131623979;
        public static final int emoji_0x1f50d = 2131623980;
        public static final int emoji_0x1f559 = 2131623981;
        public static final int emoji_0x1f601 = 2131623982;
        public static final int emoji_0x1f602 = 2131623983;
        public static final int emoji_0x1f603 = 2131623984;
        public static final int emoji_0x1f604 = 2131623985;
        public static final int emoji_0x1f609 = 2131623986;
        public static final int emoji_0x1f60a = 2131623987;
        public static final int emoji_0x1f60c = 2131623988;
        public static final int emoji_0x1f60d = 2131623989;
        public static final int emoji_0x1f60f = 2131623990;
        public static final int emoji_0x1f612 = 2131623991;
        public static final int emoji_0x1f613 = 2131623992;
        public static final int emoji_0x1f614 = 2131623993;
        public static final int emoji_0x1f616 = 2131623994;
        public static final int emoji_0x1f618 = 2131623995;
        public static final int emoji_0x1f61a = 2131623996;
        public static final int emoji_0x1f61c = 2131623997;
        public static final int emoji_0x1f61d = 2131623998;
        public static final int emoji_0x1f61e = 2131623999;
        public static final int emoji_0x1f620 = 2131624000;
        public static final int emoji_0x1f621 = 2131624001;
        public static final int emoji_0x1f622 = 2131624002;
        public static final int emoji_0x1f623 = 2131624003;
        public static final int emoji_0x1f625 = 2131624004;
        public static final int emoji_0x1f628 = 2131624005;
        public static final int emoji_0x1f62a = 2131624006;
        public static final int emoji_0x1f62d = 2131624007;
        public static final int emoji_0x1f630 = 2131624008;
        public static final int emoji_0x1f631 = 2131624009;
        public static final int emoji_0x1f632 = 2131624010;
        public static final int emoji_0x1f633 = 2131624011;
        public static final int emoji_0x1f637 = 2131624012;
        public static final int emoji_0x1f64f = 2131624013;
        public static final int emoji_0x1f697 = 2131624014;
        public static final int emoji_0x2600 = 2131624015;
        public static final int emoji_0x2601 = 2131624016;
        public static final int emoji_0x2614 = 2131624017;
        public static final int emoji_0x2615 = 2131624018;
        public static final int emoji_0x26a1 = 2131624019;
        public static final int emoji_0x26bd = 2131624020;
        public static final int emoji_0x270a = 2131624021;
        public static final int emoji_0x270c = 2131624022;
        public static final int emoji_0x2764 = 2131624023;
    }
}
