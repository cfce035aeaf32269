/*
 * Starts driving directions to a destination in an external map app chosen by whichMap, by
 * building that app's URI and parsing it into an Intent. Code 1 builds the bdapp intent URI, 2 the
 * androidamap route URI and 3 the qqmap route-plan URI. Any other code, missing input or an
 * unparsable URI ends in a short failure toast.
 */
package com.priridex.park.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.priridex.park.app.session.MapState;

import java.net.URISyntaxException;

public class NavigationLauncher {

    public static void launchNavigation(Activity activity, double dstLat, double dstLon, String dstDesc, int whichMap){
        // A latitude or longitude of exactly 0 counts as missing, as does a null description.
        if(dstLat == 0 || dstLon == 0 || dstDesc == null){
            Toast.makeText(activity, "导航失败", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder naviUrl = new StringBuilder();
        try{
            if(whichMap == 1){
                naviUrl.append("intent://map/direction?")
                        .append("origin=我的位置")
                        .append("&destination=")
                        .append("latlng:")
                        .append(dstLat)
                        .append(",")
                        .append(dstLon)
                        .append("|").append(Uri.encode(dstDesc))
                        .append("&mode=driving")
                        .append("&src=com.priridex.app#Intent;" +
                                "scheme=bdapp;" +
                                "package=com.baidu.BaiduMap;" +
                                "end");
                // Intent.getIntent parses the string like Intent.parseUri with no flags and throws
                // URISyntaxException on malformed input.
                activity.startActivity(Intent.getIntent(naviUrl.toString()));
            }else if(whichMap == 2){
                // The destination name goes through Uri.encode so that characters such as '&' or
                // '|' cannot split parameters; for example, "A&B" becomes "A%26B".
                naviUrl.append("androidamap://route?sourceApplication=com.priridex.app")
                        .append("&dlat=")
                        .append(dstLat)
                        .append("&dlon=")
                        .append(dstLon)
                        .append("&dname=").append(Uri.encode(dstDesc))
                        .append("&dev=0")
                        .append("&m=0")
                        .append("&t=2")
                        .append("&package=com.autonavi.minimap;end");
                activity.startActivity(Intent.getIntent(naviUrl.toString()));
            }else if(whichMap==3){
                // This URI needs an explicit start point, so the origin coordinates are read from
                // the MapState session at call time.
                naviUrl.append("qqmap://map/routeplan?type=drive")
                        .append("&from=").append("我的位置")
                        .append("&fromcoord=").append(MapState.getInstance().getLatitude()).append(",").append(MapState.getInstance().getLongitude())
                        .append("&to=").append(Uri.encode(dstDesc))
                        .append("&tocoord=").append(dstLat).append(",").append(dstLon);
                activity.startActivity(Intent.getIntent(naviUrl.toString()));
            }else{
                Toast.makeText(activity, "导航失败", Toast.LENGTH_SHORT).show();
            }
        }catch(URISyntaxException e){
            Log.e("intent", e.getMessage());
            Toast.makeText(activity, "导航失败", Toast.LENGTH_SHORT).show();
        }
    }
}
