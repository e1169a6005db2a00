/*
 * Static Sugar ORM helpers that save, delete and read the logged-in UserInfo. They also seed the
 * AreaInfo table from the bundled area.json asset. Reads take only the first stored user row, so
 * the user table is treated as holding one row.
 */
package com.lorraro.program.data.db;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.utils.Logger;
import com.orm.SugarRecord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * db 操作类
 */
public class DbUtil {


    public static long saveUserInfo(UserInfo userInfo){
        // Copies the ifBindWeixin flag into the stored isBindWx column, because ifBindWeixin
        // itself is not stored; a false flag leaves any earlier isBindWx value unchanged.
        if(userInfo.isIfBindWeixin()){
            userInfo.setIsBindWx(1);
        }
        return userInfo.save();
    }

    public static int deleteAllUserInfo(){
        int r = SugarRecord.deleteAll(UserInfo.class);
        Logger.d("DB", "r = " + r);
        return r;
    }

    public static UserInfo readUserInfo(){
        List<UserInfo> list = SugarRecord.listAll(UserInfo.class);
        // Returns null when the table is empty; if several rows exist, only the first one listed
        // is used.
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public static void initAreaInfo(Context context){
        long c = SugarRecord.count(AreaInfo.class);
        Logger.d("DbUtil", "total area count = " + c);
        // Fewer than 100 stored areas counts as not yet seeded, so the whole file is parsed and
        // saved again in one transaction.
        if(c < 100){
            Logger.d("DbUtil", "init area db data");
            AssetManager am = context.getAssets();
            InputStream inputStream;
            try{
                inputStream = am.open("area.json");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuffer sb = new StringBuffer();
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                inputStream.close();
                bufferedReader.close();
                List<AreaInfo> list = JSON.parseArray(sb.toString(), AreaInfo.class);
                Logger.d("DbUtil", "save area info size : " + (list != null ? list.size() : 0));
                SugarRecord.saveInTx(list);
            }catch (Exception e){
                // Read and parse failures are only printed, so the table stays as it was and the
                // next call tries again.
                e.printStackTrace();
            }
        }
    }

}
