/*
 * Parses a cloud cleaning-rule JSON reply into lists of CloudCacheInfo keyed by package name.
 * getCloudCacheInfoMaps pairs the i-th entry of the reply's lib array with the i-th name in the
 * given list. Each element of an entry's m array becomes one rule object.
 */
package com.cytetec.clear.memory.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云端缓存结果
 */
public class CloudCacheInfo {

    String pkgId;
    int pathid;
    int pathtype; // 路径匹配规则
    int cleanType; // 清理类型
    int cleanLevel; // 清理级别
    int cleanAdv;

    String dir; // 匹配规则；

    String createTime; // 创建时间；
    String detial; // 备注
    Map<String, String> brief;
    String language;

    public static Map<String, List<CloudCacheInfo>> getCloudCacheInfoMaps(List<String> list, String jsonStr) throws Exception {
        JSONObject infoObj = new JSONObject(jsonStr);
        int status = infoObj.getInt("status");

        Map<String, List<CloudCacheInfo>> infoMap = new HashMap<>();
        // Any status other than 1 yields an empty map; a missing status throws a JSONException to
        // the caller.
        if (status == 1) {
            JSONArray lib = infoObj.getJSONArray("lib");
            for (int i = 0; i < lib.length(); i++) {
                JSONObject appInfoResult = lib.getJSONObject(i);
                // entries marked "x" are not supported
                if (appInfoResult.has("x")) {
                    continue;
                }

                // The index i still counts skipped entries, so lib and list stay aligned; list
                // must hold at least as many names as lib has entries. Example: list [p1, p2] with
                // lib [{x}, {m}] maps only p2.
                String packageName = list.get(i);
                List<CloudCacheInfo> items = new ArrayList<>();
                JSONArray pathList = appInfoResult.getJSONArray("m");
                for (int j = 0; j < pathList.length(); j++) {
                    JSONObject jsonObject = pathList.getJSONObject(j);

                    CloudCacheInfo info = new CloudCacheInfo();
                    // Every key read here is required; a missing one throws and aborts the whole
                    // parse, with no partial map returned.
                    info.pathid = jsonObject.getInt("a");
                    info.pathtype = jsonObject.getInt("b");
                    info.cleanType = jsonObject.getInt("c");
                    info.cleanLevel = jsonObject.getInt("d");
                    info.cleanAdv = jsonObject.getInt("e");
                    info.dir = jsonObject.getString("g");
                    info.createTime = jsonObject.getString("j");

                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("k");
                        // Each element of k contributes one pair from its u and k fields; a
                        // repeated u keeps the last value.
                        Map<String, String> map = new HashMap<>(jsonArray.length());
                        for (int x = 0; x < jsonArray.length(); x++) {
                            JSONObject briefEntry = jsonArray.getJSONObject(x);
                            map.put(briefEntry.getString("u"), briefEntry.getString("k"));
                        }
                        info.brief = map;
                    } catch (Exception e) {
                        throw e;
                    }

                    info.pkgId = packageName;
                    items.add(info);
                }

                // If list repeats a package name, the later entry's rules replace the earlier
                // ones.
                infoMap.put(packageName, items);
            }
        }

        return infoMap;
    }
}
