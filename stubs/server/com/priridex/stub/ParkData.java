// Stand-in for the app's own server, written from the app's calls: the fixed data it serves (stubs/park-data.json).
package com.priridex.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The data file read by Gson: operators, districts, stations with their connectors, seed comments, the
 * agreement, the service phone, the current app version and the launch-page ad.
 */
public class ParkData {

    public static final String RESOURCE = "/stubs/park-data.json";
    public static final String FILE = "stubs/data/park-data.json";

    public String serviceTel;
    public AppVersion app;
    public Agreement agreement;
    public Ad ad;
    public List<Operator> operators = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Station> stations = new ArrayList<>();
    public List<SeedComment> comments = new ArrayList<>();

    public static class AppVersion {
        public String versionName;
        public String apkName;
        public int apkSizeKb;
    }

    public static class Agreement {
        public String title;
        public List<String> sections = new ArrayList<>();
    }

    public static class Ad {
        public String adId;
        public int position;
        public int adType;
        public int status;
        public String picture;
        public String href;
        public int validDays;
        public String title;
        public String text;
    }

    public static class Operator {
        public String operatorId;
        public String operatorName;
        public String operatorTel;
        public String logo;
    }

    public static class Area {
        public String areaId;
        public String areaName;
    }

    public static class Station {
        public String id;
        public String operatorId;
        public String name;
        public String address;
        public String areaId;
        public double lat;
        public double lng;
        public int stationType;
        public String hours;
        public int parkNums;
        public double electricityFee;
        public double serviceFee;
        public String parkFee;
        public List<Integer> payChannels = new ArrayList<>();
        public boolean newStandard;
        public boolean openToPublic;
        public boolean freeParking;
        public String construction;
        public String guide;
        public String remark;
        public String picture;
        public List<Connector> connectors = new ArrayList<>();
    }

    /** One charging gun: type 1 DC / 2 AC, power in kW, status 1 free, 3 in use by others, 255 fault. */
    public static class Connector {
        public String id;
        public int type;
        public double power;
        public int status;
    }

    public static class SeedComment {
        public String stationId;
        public String nickName;
        public String createDtme;
        public String content;
        public int status;
        public String replyName;
        public String replyContent;
    }

    /** Reads the data from the test classpath, or else from the file under the working directory. */
    public static ParkData load() {
        InputStream in = ParkData.class.getResourceAsStream(RESOURCE);
        try {
            if (in == null) {
                in = new FileInputStream(new File(FILE));
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, ParkData.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE + " or " + FILE, e);
        }
    }

    public Operator operator(String operatorId) {
        for (Operator o : operators) {
            if (o.operatorId.equals(operatorId)) {
                return o;
            }
        }
        return null;
    }

    public Station station(String stationId) {
        for (Station s : stations) {
            if (s.id.equals(stationId)) {
                return s;
            }
        }
        return null;
    }

    /** The station holding a connector, or null. */
    public Station stationOf(String connectorId) {
        for (Station s : stations) {
            for (Connector c : s.connectors) {
                if (c.id.equals(connectorId)) {
                    return s;
                }
            }
        }
        return null;
    }

    public Connector connector(String connectorId) {
        Station s = stationOf(connectorId);
        if (s != null) {
            for (Connector c : s.connectors) {
                if (c.id.equals(connectorId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Name of a payment channel: 1 支付宝, 2 微信, 3 公交卡, 4 专用卡, 5 银联. */
    public static String payChannelName(int channel) {
        switch (channel) {
            case 1: return "支付宝";
            case 2: return "微信";
            case 3: return "公交卡";
            case 4: return "专用卡";
            case 5: return "银联";
            default: return "其他";
        }
    }
}
