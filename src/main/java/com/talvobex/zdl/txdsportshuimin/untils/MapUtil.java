/*
 * Checks whether the two map apps are installed and starts their driving route planning through
 * view intents restricted to each app's package. Both open methods take bd09ll coordinates. The
 * Baidu path passes them as they are, tagged coord_type=bd09ll, while the Gaode path first
 * converts them with bd09ToGcj02. Callers should check the matching installed method first.
 * Because each intent is bound to one package, startActivity throws ActivityNotFoundException when
 * that app is missing.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talvobex.zdl.txdsportshuimin.MyApp;

/**
 * Map navigation helper: checks for the Baidu and Gaode map apps and
 * starts their route planning. Coordinates are Baidu bd09ll, as the app's location uses.
 */
public class MapUtil {

    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";

    /**
     * 是否安装百度地图
     */
    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    /**
     * 是否安装高德地图
     */
    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    /**
     * Looks the package up through the application context held by MyApp; a NameNotFoundException
     * means it is not installed. Flags 0 asks for no extra package details.
     */
    private static boolean isInstalled(String packageName) {
        try {
            MyApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开百度地图路线规划（起点名称为null时不带名称）
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Both endpoints go through point, and src carries this app's package name. Example: start
        // 39.1, 117.2 with a null name gives origin=latlng:39.1,117.2 with no name part.
        String uri = "baidumap://map/direction?origin=" + point(slat, slon, sname)
                + "&destination=" + point(dlat, dlon, dname)
                + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(PN_BAIDU_MAP);
        context.startActivity(intent);
    }

    /**
     * Builds one endpoint in the form the Baidu URI expects. A null name leaves the name part out,
     * and a given name is URI-encoded so that a | or & inside it cannot split the query.
     */
    private static String point(double lat, double lon, String name) {
        String point = "latlng:" + lat + "," + lon;
        if (name != null) {
            point += "|name:" + Uri.encode(name);
        }
        return point;
    }

    /**
     * 打开高德地图路线规划，坐标先由百度坐标转为高德坐标
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Both endpoints are converted before anything is written, because the Gaode URI receives
        // gcj02 values; s[0] and d[0] are latitudes, s[1] and d[1] longitudes.
        double[] s = bd09ToGcj02(slat, slon);
        double[] d = bd09ToGcj02(dlat, dlon);
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName())
                .append("&slat=").append(s[0]).append("&slon=").append(s[1]);
        // Names are added only when non-null and are URI-encoded, the same rule point applies for
        // the Baidu endpoints.
        if (sname != null) {
            uri.append("&sname=").append(Uri.encode(sname));
        }
        uri.append("&dlat=").append(d[0]).append("&dlon=").append(d[1]);
        if (dname != null) {
            uri.append("&dname=").append(Uri.encode(dname));
        }
        uri.append("&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(PN_GAODE_MAP);
        context.startActivity(intent);
    }

    // 百度坐标(bd09) 转 高德坐标(gcj02)，返回 {lat, lon}
    private static double[] bd09ToGcj02(double lat, double lon) {
        // Shifts the point by fixed offsets, turns it into a radius z and an angle theta, each
        // with a small sine or cosine correction, and projects back. sin(theta) yields latitude
        // and cos(theta) longitude, which is why the array comes back as {lat, lon}.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
