/*
 * Stores a login result passed from the AIR caller in the private "data" preferences. The whole
 * JSON string goes under LOGIN_CALLBACK, and its userId is added once to the comma-separated
 * USERIDS list.
 */
package com.galterex.leitingaar.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

import org.json.JSONObject;

import java.util.Arrays;

public class SDKSaveUserInfoFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext pritatixSDKContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKSaveUserInfoFunction]", "SDKSaveUserInfoFunction");
        try {
            String callBackStr = args[0].getAsString();
            JSONObject userObj = new JSONObject(callBackStr);
            // Invalid JSON or a missing userId throws here, before commit, so nothing is saved.
            String userId = userObj.get("userId").toString();
            Log.d("[callBackStr]", callBackStr);
            SharedPreferences sharedPref = pritatixSDKContext.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("LOGIN_CALLBACK", callBackStr);
            String userIdList = sharedPref.getString("USERIDS", "");
            if ("".equals(userIdList))
            {
                // If the list is empty, it becomes just this id, with no leading comma.
                editor.putString("USERIDS", userId);
            }
            else
            {
                // The check matches whole entries after splitting on commas: with USERIDS "a,b",
                // the userId "c" gives "a,b,c", while "b" leaves the list unchanged.
                if (!Arrays.asList(userIdList.split(",")).contains(userId))
                {
                    userIdList=userIdList+","+userId;
                    editor.putString("USERIDS", userIdList);
                }
            }

            // A single commit stores the callback string and any list change together.
            editor.commit();
        } catch(Exception e) {
            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }

}
