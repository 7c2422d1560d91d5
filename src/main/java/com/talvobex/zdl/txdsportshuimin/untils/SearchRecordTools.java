/*
 * Keeps up to eight recent search keywords, newest first, as one comma-joined string in a private
 * SharedPreferences file. Saving reads and splits that string, removes an earlier copy of the
 * keyword, prepends it, trims the oldest and writes the list back with a trailing comma. Reading
 * splits the same string, and deleting clears the whole file.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchRecordTools {

    /** 存放历史的Key */
    private static final String SEARCH_HISTORY = "linya_history";

    /** 保存的SharedPreferences文件 */
    private static final String PREFERENCE_NAME = "superservice_ly";


    /**
     * 保存搜索历史记录
     * @param keyword  搜索关键字
     */
    public static void saveSearchHistory(Context context, String keyword) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        //搜索词为空，不保存记录
        if(TextUtils.isEmpty(keyword)){
            return;
        }

        //历史记录以“,”分割 存入数组
        String text = sp.getString(SEARCH_HISTORY, "");
        // String.split drops trailing empty strings, so "a,b," yields [a, b], while an empty value
        // yields [""], which passes the size check below. A keyword containing a comma is read
        // back as separate entries.
        String[] split = text.split(",");
        List<String> hisArrays = new ArrayList<String>(Arrays.asList(split));

        SharedPreferences.Editor edit = sp.edit();

        if(hisArrays.size() > 0){
            //判断是否存在 重复记录
            for(int i=0; i<hisArrays.size(); i++){
                if(keyword.equals(hisArrays.get(i))){
                    // Removing at most one earlier copy before prepending moves a repeated keyword
                    // to the front instead of storing it twice.
                    hisArrays.remove(i);
                    break;
                }
            }

            //最新的搜索记录，在集合的最前面
            hisArrays.add(0,keyword);

            //最多保存8条历史记录
            if(hisArrays.size() > 8){
                // One save adds a single entry, so dropping the last (oldest) one brings nine back
                // to eight.
                hisArrays.remove(hisArrays.size() - 1);
            }

            //保存本地
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0; i<hisArrays.size(); i++){
                stringBuilder.append(hisArrays.get(i) + ",");
            }
            edit.putString(SEARCH_HISTORY, stringBuilder.toString());
            edit.commit();
        }else{
            edit.putString(SEARCH_HISTORY, keyword + ",");
            edit.commit();
        }
    }


    /**
     * 获取搜索历史中的所有数据
     * @param context
     * @return
     */
    public static List<String> getSearchHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String text = sp.getString(SEARCH_HISTORY, "");
        String[] split = text.split(",");
        List<String> hisArrays = new ArrayList<String>(Arrays.asList(split));

        // An empty stored value splits to [""], so clearing it returns an empty list rather than
        // one blank entry.
        if(hisArrays.size() == 1){
            if(hisArrays.get(0).equals("")){
                hisArrays.clear();
            }
        }

        return hisArrays;
    }


    /**
     * 删除历史记录
     * @param context
     */
    public static void deleteHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // clear() removes every key in this preferences file, not only the history key.
        sp.edit().clear().commit();
    }
}
