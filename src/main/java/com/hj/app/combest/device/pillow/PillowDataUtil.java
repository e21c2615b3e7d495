/*
 * Turns the pillow's per-slot records (snore, stop and move counts, one record per 10-minute slot
 * numbered by time2m) into sleep reports, and converts reports to and from JSON. splitReport
 * drives the main path: splitSegments finds index ranges bounded by movement, buildSegments cuts
 * the list into those ranges, and buildReports with buildReport turns each range into a report
 * with times and totals. clipToSleepWindow trims a stored report to its bed and awake times, and
 * mergeReports joins several reports into one, padding gaps with empty records. buildSegments also
 * writes the static pairsMatched and lastStart, so these describe only the most recent split and
 * are shared by all callers.
 */
package com.hj.app.combest.device.pillow;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.biz.device.bean.PillowShareData;
import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;
import com.garberia.snoresdk.Data2mDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillowDataUtil {
    private static final String TAG = "PillowDataUtil";
    /**
     * 连续静止多少段后结束一段睡眠
     */
    private static final int STILL_LIMIT = 12;
    /**
     * 每段数据的时间间隔为10分钟
     */
    public static final int INTERVAL_MINUTES = 10;
    /**
     * 开始下标和结束下标是否匹配,如果不匹配，结束下标最后一个就用数组的最后一个数
     */
    private static boolean pairsMatched = true;
    /**
     * 分段后最后一段的开始下标
     */
    public static int lastStart;

    /**
     * 筛选掉无效数据,数据条数不少于18条的才是有效数据
     *
     * @param list
     * @return 有效数据
     */
    public static List<ReportDtoForPillow> filterValid(List<ReportDtoForPillow> list) {
        // Returns null, not an empty list, for null or empty input; otherwise the result can be
        // empty when no report has 18 records, and reports with a null list are dropped.
        if (null == list || list.size() == 0)
            return null;
        List<ReportDtoForPillow> result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            ReportDtoForPillow reportDto = list.get(i);
            List<Data2mDTO> data2mDTOs = reportDto.getList();
            if (null != data2mDTOs && data2mDTOs.size() >= 18) {
                //set有效数据到result
                result.add(reportDto);
            }
        }
        return result;
    }

    /**
     * 根据运动时间段拆分出多个段
     */
    private static List<List<Data2mDTO>> splitSegments(List<Data2mDTO> list) {
        // State machine over the records: a segment opens at the first moving record, then k
        // counts consecutive still records. After STILL_LIMIT still records the segment closes at
        // the last move seen after the opening one. Example: moves at 2 and 5, still from 6 to 17:
        // it opens at 2, lastMoveIndex becomes 5, k reaches 12 at index 17, so the range is 2..5.
        boolean start = false;

        List<Integer> startArray = new ArrayList<>();
        List<Integer> endArray = new ArrayList<>();
        //连续静止的段数
        int k = 0;
        //本段最后一次运动的下标
        int lastMoveIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            Data2mDTO dto = list.get(i);
            //如果已经开始运动时间，即有body Move情况出现
            if (start) {
                if (dto.getMove() == 0) {
                    k = k + 1;
                } else {
                    k = 0;
                    // Only moves after the opening one reach this branch, since the opening move
                    // is handled in the else branch below.
                    lastMoveIndex = i;
                }

                if (k >= STILL_LIMIT) {
                    //结束一段睡眠，最后一次运动的下标为结束下标；开始后没有再运动则丢弃该段
                    if (lastMoveIndex == 0) {
                        startArray.remove(startArray.size() - 1);
                    } else {
                        endArray.add(lastMoveIndex);
                    }
                    k = 0;
                    start = false;
                    lastMoveIndex = 0;
                }
            } else {
                //出现身体移动时开始一段
                if (dto.getMove() != 0) {
                    startArray.add(i);
                    start = true;
                }
            }
        }
        Log.d(TAG, "start index=" + startArray.toString());
        Log.d(TAG, "end index=" + endArray.toString());
        // A segment still open at the end of the list leaves one more start than end, which
        // buildSegments closes.
        List<List<Data2mDTO>> segments = buildSegments(list, startArray, endArray);
        return segments;
    }

    /**
     * Returns null when there is no start. Starts outnumber ends by at most one, only when the
     * last segment is still open, and then the final index of the list closes it. The pieces are
     * subList views over the caller's list, so the list must not be structurally changed while
     * they are in use; buildReport copies each one.
     */
    private static List<List<Data2mDTO>> buildSegments(List<Data2mDTO> list, List<Integer> start, List<Integer> end) {
        if (null == start || start.size() == 0 || null == end) {
            return null;
        }
        List<List<Data2mDTO>> segments = new ArrayList<>();

        //比较开始下标数组与结束下标数组，如果长度不一致，需要做匹配处理
        if (start.size() != end.size()) {
            pairsMatched = false;
            end.add(list.size() - 1);
        } else {
            pairsMatched = true;
        }

        for (int i = 0; i < start.size(); i++) {
            //截取开始下标到结束下标之间的数据
            List<Data2mDTO> data2mDTO = list.subList(start.get(i), end.get(i) + 1);
            segments.add(data2mDTO);
        }
        lastStart = start.get(start.size() - 1);
        return segments;
    }


    /**
     * One report per segment, in the same order.
     */
    private static List<ReportDtoForPillow> buildReports(List<List<Data2mDTO>> segments, long total2mStart, long bedTime) {
        List<ReportDtoForPillow> reports = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            List<Data2mDTO> segment = segments.get(i);
            ReportDtoForPillow item = buildReport(segment, total2mStart,bedTime);
            reports.add(item);
        }
        return reports;
    }

    private static ReportDtoForPillow buildReport(List<Data2mDTO> segment, long total2mStart,long bedTime) {
        ReportDtoForPillow item = new ReportDtoForPillow();

        int firstTime2m = segment.get(0).getTime2m();
        int lastTime2m = segment.get(segment.size() - 1).getTime2m();

        // time2m is treated as a 1-based slot number: slot n covers minutes (n-1)*10 to n*10 after
        // total2mStart. Example: first slot 3 and last slot 8 give a start 20 minutes and an end
        // 80 minutes after total2mStart.
        long startTime = addTenMinuteSlots(total2mStart, firstTime2m - 1);
        long endTime = addTenMinuteSlots(total2mStart, lastTime2m);

        item.setStartTime(startTime);
        item.setEndTime(endTime);
        // The comparisons are strict, so a bed time equal to either end counts as outside.
        if(startTime<bedTime&&bedTime<endTime){
            item.setBedTime(bedTime);
        }else {
            //上床时间不在本段内时用本段开始时间
            item.setBedTime(startTime);
        }

        int snore = 0;
        int stop = 0;
        int move = 0;
        int snoreTime = 0;
        for (int j = 0; j < segment.size(); j++) {
            Data2mDTO d2m = segment.get(j);
            snore += d2m.getSnore();
            stop += d2m.getStop();
            move += d2m.getMove();
            // snoreTime is in minutes: each slot with any snore adds a full 10 minutes, whatever
            // its snore count.
            if (d2m.getSnore() != 0) {
                snoreTime += INTERVAL_MINUTES;
            }
        }
        item.setSnoreTimes(snore);
        item.setStopTimes(stop);
        item.setMoveTimes(move);
        item.setSnoreTime(snoreTime);
        // Copies the subList view so the report no longer depends on the raw list.
        item.setList(new ArrayList(segment));
        return item;
    }
    public static PillowReportData clipToSleepWindow(PillowReportData data) {
        // Zero bed or awake times are replaced with the start or end time on the passed-in object
        // itself. If the window then covers the whole report, the same object is returned
        // unchanged and unrounded; otherwise a new object is built.
        if(data.getBedTime()==0){
            data.setBedTime(data.getStartTime());
        }
        if(data.getAwakeTime()==0){
            data.setAwakeTime(data.getEndTime());
        }
        if(data.getBedTime()==data.getStartTime()&&data.getAwakeTime()==data.getEndTime()){
            return data;
        }
        List<Data2mDTO> srcList = data.getList();
        PillowReportData clipData = new PillowReportData();

        List<Data2mDTO> dstList = new ArrayList<>();
        for (int i = 0; i < srcList.size(); i++) {
            // Slot i is judged by its end time, start + (i+1)*10 minutes, and kept when that falls
            // within bed..awake inclusive. Example: bed 25 and awake 55 minutes after start keep
            // slots 2, 3 and 4, which end at 30, 40 and 50 minutes.
            long time = data.getStartTime() + (i + 1) * 10 * 60 * 1000;
            if(time >= data.getBedTime()&&time<=data.getAwakeTime()){
                dstList.add(srcList.get(i));
            }
        }
        // If no slot ends inside the window, the first slot ending at or after bed time is kept
        // alone; if bed time is past every slot, the list stays empty.
        if(dstList.size()==0){
            for (int i = 0; i <srcList.size(); i++) {
                long time = data.getStartTime() + (i + 1) * 10 * 60 * 1000;
                if(time >= data.getBedTime()){
                    dstList.add(srcList.get(i));
                    break;
                }
            }
        }
        clipData.setList(dstList);
        // Times are passed through roundToMinute; id, sleep durations and sleep type are not
        // copied to the new object.
        clipData.setStartTime(roundToMinute(data.getStartTime()));
        clipData.setEndTime(roundToMinute(data.getEndTime()));
        clipData.setBedTime(roundToMinute(data.getBedTime()));
        clipData.setAwakeTime(roundToMinute(data.getAwakeTime()));

        clipData.setHealthGuide(data.getHealthGuide());
        clipData.setPillowShareData(data.getPillowShareData());

        int snore = 0;
        int stop = 0;
        int move = 0;
        int snoreTime = 0;
        // Totals are recounted over the kept slots only, in the same way as buildReport.
        for (int j = 0; j < dstList.size(); j++) {
            Data2mDTO d2m = dstList.get(j);
            snore += d2m.getSnore();
            stop += d2m.getStop();
            move += d2m.getMove();
            if (d2m.getSnore() != 0) {
                snoreTime += INTERVAL_MINUTES;
            }
        }
        clipData.setSnoreTimes(snore);
        clipData.setStopTimes(stop);
        clipData.setMoveTimes(move);
        clipData.setSnoreTime(snoreTime);
        return clipData;
    }

    /**
     * 按照运动时间点拆分，根据每个时间段的鼾声、呼吸暂停和运动数据生成报表
     */
    public static List<ReportDtoForPillow> splitReport(ReportDtoForPillow data2m,long bedTime) {
        if (null == data2m) {
            return null;
        }
        // getStartTime is taken as seconds and scaled to milliseconds, while bedTime is compared
        // in buildReport against these millisecond times. Returns null for null input, an empty
        // list, or when no segment is found.
        long total2mStart = data2m.getStartTime() * 1000;
        // 显示日期 yyyy-MM-dd HH:mm:ss
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((new Date(total2mStart)));
        Log.d(TAG, "first data time=" + timeStamp);
        List<Data2mDTO> list = data2m.getList();
        if (null == list || list.size() == 0) {
            return null;
        }
        //根据运动时间段拆分出多个段
        List<List<Data2mDTO>> segments = splitSegments(list);
        if (null == segments || segments.size() == 0) {
            return null;
        }
        //根据每个时间段的数据生成报表
        List<ReportDtoForPillow> reports = buildReports(segments, total2mStart,bedTime);
        return reports;
    }

    /**
     * 获得月-日
     */
    public static String formatMonthDay(long timeStamp) {
        Date date = new Date(timeStamp);
        // Formats in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String dataStr = format.format(date);
        return dataStr;
    }

    /**
     * 两个时间戳之间相差的10分钟段数
     */
    private static int minutesBetween(long stop, long start) {
        // Counts whole 10-minute slots, truncated toward zero: 25 minutes gives 2, and a negative
        // difference gives a negative count.
        long diffms = stop - start;
        return (int) (diffms / (1000 * 60 * 10));
    }

    /**
     * 毫秒时间戳-->小时:分钟
     */
    public static String formatHourMinute(long timeStamp) {
        Date date = new Date(timeStamp);
        // Formats in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String dataStr = format.format(date);
        return dataStr;
    }

    /**
     * Adds slot_index*10 minutes on a Calendar in the default time zone; a negative index moves
     * back, so -1 gives the start minus 10 minutes.
     */
    private static long addTenMinuteSlots(long start, int slot_index) {
        Date startFormat = new Date(start);
        Calendar c = Calendar.getInstance();
        c.setTime(startFormat);
        c.add(Calendar.MINUTE, slot_index * INTERVAL_MINUTES);
        return c.getTime().getTime();
    }

    public static String toJson(ReportDtoForPillow bean) {
        // Writes the keys that fromJson reads back, without bed or awake time. Returns an empty
        // string for null input or a JSON error.
        if (null == bean) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("startTime", bean.getStartTime());
            object.put("endTime", bean.getEndTime());
            object.put("snoreTimes", bean.getSnoreTimes());
            object.put("snoreTime", bean.getSnoreTime());
            object.put("stopTimes", bean.getStopTimes());
            object.put("moveTimes", bean.getMoveTimes());
            object.put("sleepDuration", bean.getSleepDuration());
            object.put("n3n4Duration", bean.getN3n4Duration());
            object.put("n1n2Duration", bean.getN1n2Duration());
            object.put("sleepType", bean.getSleepType());
            List<Data2mDTO> list = bean.getList();
            JSONArray items = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                Data2mDTO dto = list.get(i);
                item.put("time2m", dto.getTime2m());
                item.put("snore", dto.getSnore());
                item.put("stop", dto.getStop());
                item.put("move", dto.getMove());
                items.put(item);
            }
            object.put("list", items);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }

    public static int maxSnore(PillowReportData bean) {
        // Returns the largest per-slot snore count, or 0 for null input, an empty list, or when no
        // count is positive.
        int snoreSize = 0;
        if (null == bean) {
            return 0;
        }
        List<Data2mDTO> list = bean.getList();
        if (null == list || list.size() == 0) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            int snore = list.get(i).getSnore();
            if (snore > snoreSize) {
                snoreSize = snore;
            }
        }
        return snoreSize;
    }

    /**
     * 保留至分钟
     *
     * @param time 时间戳
     * @return 时间戳
     */
    public static long roundToMinute(long time) {
        // Only the seconds field is set to zero and milliseconds stay as they are; Locale.CHINA
        // sets the calendar's locale, while the time zone is the default one.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTimeInMillis(time);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 合并多个睡眠段的报表，段之间的空隙用空数据补齐
     */
    public static ReportDtoForPillow mergeReports(List<PillowReportData> reports) {
        // Expects reports in ascending start time with millisecond times. The merged report takes
        // the first report's start and the last report's end, sums all counts, and sets no bed or
        // awake time.
        if (null == reports || reports.size() == 0) {
            return null;
        }
        ReportDtoForPillow mergedReport = new ReportDtoForPillow();
        List<Data2mDTO> mergedList = new ArrayList<>();

        int snoreTimes = 0;
        int snoreTime = 0;
        int stopTimes = 0;
        int moveTimes = 0;

        int size = 0;
        long startTime = 0;
        for (int i = 0; i < reports.size(); i++) {
            PillowReportData item = reports.get(i);

            if (i == 0) {
                mergedReport.setStartTime(item.getStartTime());
            }
            if (i == reports.size() - 1) {
                mergedReport.setEndTime(item.getEndTime());
            }

            snoreTimes += item.getSnoreTimes();
            snoreTime += item.getSnoreTime();
            stopTimes += item.getStopTimes();
            moveTimes += item.getMoveTimes();
            long newStartTime = item.getStartTime();
            // realSize is the number of slots between the previous start and this one; minus the
            // previous report's slot count it gives the missing slots. Example: previous start T
            // with 6 slots and next start T+90 minutes give 9 - 6 = 3 empty records. Overlaps give
            // zero or less and add nothing; padding is skipped on the first report and after a
            // report with an empty list.
            if (startTime != 0 && size != 0) {
                int realSize = minutesBetween(newStartTime, startTime);
                int size2m = realSize - size;
                if (size2m > 0) {
                    for (int j = 0; j < size2m; j++) {
                        Data2mDTO data2mDTO = new Data2mDTO();
                        mergedList.add(data2mDTO);
                    }
                }
            }

            mergedList.addAll(item.getList());
            size = item.getList().size();
            startTime = newStartTime;
        }
        mergedReport.setSnoreTimes(snoreTimes);
        mergedReport.setSnoreTime(snoreTime);
        mergedReport.setStopTimes(stopTimes);
        mergedReport.setMoveTimes(moveTimes);
        mergedReport.setList(new ArrayList<>(mergedList));
        return mergedReport;
    }

    public static List<ReportDtoForPillow> toReportDtos(List<PillowReportData> pillowReportDataList) {
        // Copies counts, durations, sleep type and start and end times, with a fresh copy of each
        // list; bed time, awake time, health guide and share data are not copied. Null or empty
        // input gives null.
        if (null == pillowReportDataList || pillowReportDataList.size() == 0) {
            return null;
        }
        List<ReportDtoForPillow> reportDtoForPillowList = new ArrayList<>();
        for (PillowReportData pillowReportData : pillowReportDataList) {
            ReportDtoForPillow report = new ReportDtoForPillow();
            report.setSnoreTimes(pillowReportData.getSnoreTimes());
            report.setSnoreTime(pillowReportData.getSnoreTime());
            report.setStopTimes(pillowReportData.getStopTimes());
            report.setMoveTimes(pillowReportData.getMoveTimes());
            report.setN3n4Duration(pillowReportData.getN3n4Duration());
            report.setN1n2Duration(pillowReportData.getN1n2Duration());
            report.setSleepDuration(pillowReportData.getSleepDuration());
            report.setSleepType(pillowReportData.getSleepType());

            report.setStartTime(pillowReportData.getStartTime());
            report.setEndTime(pillowReportData.getEndTime());

            report.setList(new ArrayList(pillowReportData.getList()));
            reportDtoForPillowList.add(report);
        }
        return reportDtoForPillowList;
    }

    public static ReportDtoForPillow fromJson(String json) {
        // Reads the keys written by toJson. On a missing or mistyped key the JSONException is only
        // printed, and the report comes back holding the fields read before the failure; a null or
        // empty string gives null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ReportDtoForPillow report = new ReportDtoForPillow();
        try {
            JSONObject object = new JSONObject(json);
            report.setStartTime(object.getLong("startTime"));
            report.setEndTime(object.getLong("endTime"));

            report.setSnoreTimes(object.getInt("snoreTimes"));
            report.setSnoreTime(object.getInt("snoreTime"));
            report.setStopTimes(object.getInt("stopTimes"));
            report.setMoveTimes(object.getInt("moveTimes"));

            report.setSleepDuration(object.getInt("sleepDuration"));
            report.setN3n4Duration(object.getInt("n3n4Duration"));
            report.setN1n2Duration(object.getInt("n1n2Duration"));
            report.setSleepType(object.getInt("sleepType"));

            JSONArray items = object.getJSONArray("list");
            List<Data2mDTO> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Data2mDTO dto = new Data2mDTO();
                dto.setTime2m(item.getInt("time2m"));
                dto.setSnore(item.getInt("snore"));
                dto.setStop(item.getInt("stop"));
                dto.setMove(item.getInt("move"));
                list.add(dto);
            }
            report.setList(new ArrayList<>(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }

    /**
     * 上次分段时开始下标数组和结束下标数组长度是否一致
     *
     * @return 如果是true，表示 开始下标和结束下标匹配
     */
    public static boolean isPairsMatched() {
        // Reflects the last buildSegments call that found a start, and is true before any split.
        return pairsMatched;
    }

    public static PillowReportData toReportData(ReportDtoForPillow item) {
        // Copies every field including bed and awake times; id is always 0, and health guide and
        // share data are left unset.
        PillowReportData bean = new PillowReportData();
        bean.setId(0);
        bean.setStartTime(item.getStartTime());
        bean.setEndTime(item.getEndTime());
        bean.setBedTime(item.getBedTime());
        bean.setAwakeTime(item.getAwakeTime());
        bean.setSnoreTimes(item.getSnoreTimes());
        bean.setSnoreTime(item.getSnoreTime());
        bean.setStopTimes(item.getStopTimes());
        bean.setMoveTimes(item.getMoveTimes());
        bean.setSleepDuration(item.getSleepDuration());
        bean.setN3n4Duration(item.getN3n4Duration());
        bean.setN1n2Duration(item.getN1n2Duration());
        bean.setSleepType(item.getSleepType());
        bean.setList(item.getList());
        return bean;
    }

    public static PillowReportData toReportDataWithGuide(ReportDtoForPillow item, boolean needTip) {
        // Copies the same fields as toReportData; when needTip is false the health guide is set to
        // a fixed message saying the sleep was too short for a report, otherwise it is left unset.
        PillowReportData bean = new PillowReportData();
        bean.setId(0);
        bean.setStartTime(item.getStartTime());
        bean.setEndTime(item.getEndTime());
        bean.setSnoreTimes(item.getSnoreTimes());
        bean.setSnoreTime(item.getSnoreTime());
        bean.setStopTimes(item.getStopTimes());
        bean.setMoveTimes(item.getMoveTimes());
        bean.setSleepDuration(item.getSleepDuration());
        bean.setN3n4Duration(item.getN3n4Duration());
        bean.setN1n2Duration(item.getN1n2Duration());
        bean.setSleepType(item.getSleepType());
        bean.setList(item.getList());
        bean.setBedTime(item.getBedTime());
        bean.setAwakeTime(item.getAwakeTime());

        if (!needTip) {
            bean.setHealthGuide("睡眠时间太短，暂无报告");
        }
        return bean;
    }

    public static List<PillowReportData> parseReportDataList(String data2m) {
        // Parses a JSON array of stored reports. A JSONException stops parsing and returns the
        // reports completed so far, dropping the one in progress; the Long casts throw an uncaught
        // ClassCastException if a time is parsed as another type.
        if (TextUtils.isEmpty(data2m)) {
            return null;
        }
        List<PillowReportData> reports = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data2m);
            for (int i = 0; i < array.length(); i++) {
                PillowReportData item = new PillowReportData();

                JSONObject itemObj = array.getJSONObject(i);

                item.setId(itemObj.getInt("id"));
                item.setSnoreTimes(itemObj.getInt("snoreTimes"));
                item.setSnoreTime(itemObj.getInt("snoreTime"));
                item.setStopTimes(itemObj.getInt("stopTimes"));
                item.setMoveTimes(itemObj.getInt("moveTimes"));
                item.setSleepDuration(itemObj.getInt("sleepDuration"));
                item.setN3n4Duration(itemObj.getInt("n3n4Duration"));
                item.setN1n2Duration(itemObj.getInt("n1n2Duration"));
                item.setSleepType(itemObj.getInt("sleepType"));

                Long startTime = (Long) itemObj.get("startTime");
                Long endTime = (Long) itemObj.get("endTime");
                Object bedObj = itemObj.get("bedTime");
                Object awakeObj = itemObj.get("awakeTime");
                item.setStartTime(startTime);
                item.setEndTime(endTime);

                //bedTime/awakeTime为空或为0时，用开始/结束时间代替
                item.setBedTime((null == bedObj || "null".equals(bedObj.toString()) || Long.parseLong(bedObj.toString()) == 0) ? startTime : Long.parseLong(bedObj.toString()));
                item.setAwakeTime((null == awakeObj || "null".equals(awakeObj.toString()) || Long.parseLong(awakeObj.toString()) == 0) ? endTime : Long.parseLong(awakeObj.toString()));
                item.setHealthGuide(itemObj.getString("healthGuide"));
                // The share data is read as a string and parsed with fastjson into
                // PillowShareData.
                item.setPillowShareData(JSON.parseObject(itemObj.getString("pillowShareData"), PillowShareData.class));

                JSONArray items = itemObj.getJSONArray("list");
                List<Data2mDTO> list = new ArrayList<>();
                for (int j = 0; j < items.length(); j++) {
                    Data2mDTO item2m = new Data2mDTO();

                    JSONObject itemStr = items.getJSONObject(j);

                    item2m.setTime2m(itemStr.getInt("time2m"));
                    item2m.setSnore(itemStr.getInt("snore"));
                    item2m.setStop(itemStr.getInt("stop"));
                    item2m.setMove(itemStr.getInt("move"));
                    list.add(item2m);
                }

                item.setList(list);
                reports.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reports;
    }

    public static String toJsonReports(String macAddress, List<ReportDtoForPillow> reports) {
        // Wraps the reports under dataList together with macAddress and, unlike toJson, also
        // writes bed and awake time; on a JSONException whatever was built so far is returned.
        JSONObject object = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (int i = 0; i < reports.size(); i++) {
                ReportDtoForPillow item = reports.get(i);
                JSONObject itemObj = new JSONObject();

                itemObj.put("startTime",item.getStartTime());
                itemObj.put("endTime", item.getEndTime());
                itemObj.put("bedTime", item.getBedTime());
                itemObj.put("awakeTime", item.getAwakeTime());

                itemObj.put("snoreTimes", item.getSnoreTimes());
                itemObj.put("snoreTime", item.getSnoreTime());
                itemObj.put("stopTimes", item.getStopTimes());
                itemObj.put("moveTimes", item.getMoveTimes());

                itemObj.put("sleepDuration", item.getSleepDuration());
                itemObj.put("n3n4Duration", item.getN3n4Duration());
                itemObj.put("n1n2Duration", item.getN1n2Duration());
                itemObj.put("sleepType", item.getSleepType());

                List<Data2mDTO> list = item.getList();
                JSONArray items2m = new JSONArray();
                for (int j = 0; j < list.size(); j++) {
                    Data2mDTO dto = list.get(j);
                    JSONObject item2m = new JSONObject();
                    item2m.put("time2m", dto.getTime2m());
                    item2m.put("snore", dto.getSnore());
                    item2m.put("stop", dto.getStop());
                    item2m.put("move", dto.getMove());
                    items2m.put(item2m);
                }
                itemObj.put("list", items2m);
                items.put(itemObj);
            }
            object.put("dataList", items);
            object.put("macAddress", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
