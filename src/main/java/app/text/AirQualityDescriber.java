/*
 * Maps integer sensor readings to fixed Chinese display strings: PM2.5 to an air-quality grade or
 * a short label, humidity and temperature to comfort labels, and humidity plus PM2.5 together to
 * one advice sentence. Each static method holds no state and picks its text from threshold
 * comparisons alone.
 */
package app.text;

public class AirQualityDescriber {
    /**
     * Upper bounds are inclusive: 50 gives the best grade and 51 the next; any negative value
     * falls into the first branch, and anything above 300 into the last.
     */
    public static String describeAirQuality(int pm25) {
        if (pm25 <= 50) {
            return "空气质量 : " + "优";
        } else if (pm25 <= 100) {
            return "空气质量 : " + "良";
        } else if (pm25 <= 150) {
            return "空气质量 : " + "轻度污染";
        } else if (pm25 <= 200) {
            return "空气质量 : " + "中度污染";
        } else if (pm25 <= 300) {
            return "空气质量 : " + "重度污染";
        } else {
            return "空气质量 : " + "严重污染";
        }
    }

    /**
     * The comfort band is 40 to 70 inclusive, so 70 is comfortable and 71 is too humid.
     */
    public static String describeHumidity(int humidity) {
        if (humidity > 70) {
            return "湿度过高";
        } else if (humidity < 40) {
            return "湿度干燥";
        } else {
            return "湿度舒适";
        }
    }

    public static String describePm25(int pm25) {
        if (pm25 <= 50) {
            return "PM2.5优";
        } else if (pm25 <= 100) {
            return "PM2.5优良";
        } else if (pm25 <= 150) {
            return "PM2.5良";
        } else {
            return "PM2.5差";
        }
    }

    public static String describeTemperature(int temperature) {
        if (temperature < 18) {
            return "温度较低";
        } else if (temperature > 28) {
            return "温度过高";
        } else {
            return "温度舒适";
        }
    }

    /**
     * Humidity band is decided first, then PM2.5 above 100 picks the poorer-air text within that
     * band; e.g. humidity 30 and pm25 120 give the dry-air advice that also adds negative-ion
     * mode.
     */
    public static String describeEnvironmentAdvice(int humidity, int pm25) {
        return humidity > 70
                ? pm25 > 100
                ? "当前湿度过高，空气质量差，空气中容易滋生细菌，会造成恶心、便秘、食欲不振、烦躁、疲倦、头晕，建议开启杀菌及负离子组合模式。"
                : "当前湿度过高，空气质量较好。空气中容易滋生细菌，会造成恶心、便秘、食欲不振、烦躁、疲倦、头晕，建议开启杀菌模式。"
                : humidity < 40
                ? pm25 > 100
                ? "当前湿度干燥，空气质量差。人体水分蒸发过快，会造成呼吸道粘膜干燥、咽痛，严重时会导致感冒，建议开启增大加湿效果，将风速调至3挡，同时开启负离子模式。"
                : "当前湿度干燥，人体水分蒸发过快，会造成呼吸道粘膜干燥、咽痛，严重时会导致感冒，建议开启增大加湿效果，将风速调至3挡。"
                : pm25 > 100
                ? "当前湿度舒适，空气质量较差，请开启负离子功能后，启用自动模式。"
                : "当前湿度舒适，空气质量较好，白天可以调整至自动模式，夜间可以设置为睡眠模式。";
    }
}
