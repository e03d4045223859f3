/*
 * App-wide shared settings and state held in static fields. It holds the backend paths that views
 * append to SERVER_ADDR, the id each screen returns from getViewId, and layout sizes that start at
 * zero and are applied as given. It also holds the logged-in user's id and name, which the request
 * builders read when they run, and two fixed label arrays. All the non-final fields are plain
 * mutable statics with no locking, so every reader sees whatever value was last assigned.
 */
package com.mitavel.dto.utils;

import android.util.Log;

import com.mitavel.dto.model.gson.Device;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static final String TAG = "[DTU]";
    public static final boolean LOGFLAG = true;
    /** Backend base address; the system property dto.server points it elsewhere. */
    public static final String SERVER_ADDR = System.getProperty("dto.server", "http://203.0.113.10:10030/dtu-test/");
    /** Where the update's version number and APK lie; the system property dto.update points it elsewhere. */
    public static final String UPDATE_ADDR = System.getProperty("dto.update", "http://www.updates.example/HGS-Application-Interface/apk/");
    public static final String ADDR_POSTLOGININFO = "/login/appLogin";
    /**
     * These paths are joined straight after SERVER_ADDR with no separator, so a base given through
     * dto.server must end in "/"; DevicesView, for example, builds SERVER_ADDR +
     * ADDR_GETDEVICEINFO + "?userId=" + USER_ID.
     */
    public static final String ADDR_GETFAULTINFO = "RtInfoDBO/rtgzMentListApp";
    public static final String ADDR_GETREALTIMEINFO = "RtInfoDBO/rtMentListApp";
    public static final String ADDR_GETDEVICEINFO = "DeviceInfoDBO/dcpowerInfoApp";
    public static final String ADDR_POSTLONLATINFO = "DeviceInfoDBO/updatmentAppInfo";

    /**
     * Screen size as floats, zero until assigned.
     */
    public static float DISPLAY_WIDTH = 0;
    public static float DISPLAY_HEIGHT = 0;
    public static float LOGINTEXTSIZE = 12;

    /**
     * Screen ids returned by getViewId: DevicesView gives 3, FlagToBindView 7 and DeviceDetailView
     * 8.
     */
    public static final int ID_VIEW_LOGIN = 1;
    public static final int ID_VIEW_HOME = 2;
    public static final int ID_VIEW_DEVICES = 3;
    public static final int ID_VIEW_STATUS = 4;
    public static final int ID_VIEW_MONITOR = 5;
    public static final int ID_VIEW_REPAIR = 6;
    public static final int ID_VIEW_FLAGTOBIND = 7;
    public static final int ID_VIEW_DEVICEDETAIL = 8;

    /**
     * Sizes in pixels that views write straight into LayoutParams width, height or margins, so a
     * value left at zero lays that element out with zero size.
     */
    public static int CONTAINERHEIGHT = 0;
    public static int DEVICEICONWIDTH = 0;
    public static int ARROWICONWIDTH = 0;
    public static int STATUSICONWIDTH = 0;
    public static int STATUSICONHEIGHT = 0;
    public static int DEVICELEFTMARGIN = 0;
    public static int DEVICERIGHTMARGIN = 0;
    public static int ARROWRIGHTMARGIN = 0;
    public static int FLAGLOGOWIDTH = 0;
    public static int FLAGLOGOMARGINTOP = 0;
    public static int FLAGCOMMONMARGIN = 0;
    public static int TOPRLWIDTH = 0;
    public static int TOPRLHEIGHT = 0;
    public static int POSITIONBTNWIDTH = 0;
    public static int MAPPOSIMARGINBOTTOM = 0;
    public static int MAPCOMMONMARGIN = 0;
    public static int MAPPOSIMARGINLEFT = 0;
    public static int MAPCOMMONMARGINTOP = 0;
    public static int LOGINLOGOMARGINTOP = 0;
    public static int LOGINBOTTOMHEIGHT = 0;

    public static int LOGINCOMMONWIDTH = 0;

    public static int LOGINCOMMONHEIGHT = 0;

    public static int STATUSINDICATORHEIGHT = 0;

    public static int STATUSTABHEIGHT = 0;
    public static int FLAGCOMMONWIDTH = 0;
    public static int FLAGCOMMONHEIGHT = 0;
    public static int FLAGADDREDITEXTHEIGHT = 0;



    public static int LOGLEVEL = Log.INFO;

    public static boolean ISLOGIN = false;

    /**
     * Read when each request is built, so requests reflect the id and name current at that moment;
     * they are 0 and empty until assigned.
     */
    public static Integer USER_ID = 0;
    public static Integer USER_TYPE = 0;
    public static String USER_NAME = "";


    public static String CURRENT_DEVICE = "";


    /**
     * Thirteen fault labels.
     */
    public static final String[] FAULTS= new String[]{"电池过放","直流屏故障","EDU故障","直流屏报警","逆变器故障","整流模块故障","电池电压异常","母线电压异常","正母线绝缘不良",
            "负母线绝缘不良","主熔断器熔断","交流电源失电","电池组开关断开"};

    /**
     * Ten real-time reading labels.
     */
    public static final String[] REALTIME = new String[]{"充电机输出电压","母线负载电流","母线电压","母线对地电压","电池放电电流","电池充电电流","蓄电池电压","合母电压","电池容量","逆变器输出电压"};

    /**
     * A single shared, mutable list with no synchronisation.
     */
    public static List<Device> DEVICES = new ArrayList<Device>();

}
