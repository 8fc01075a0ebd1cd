/*
 * Records that payment happened in two places. It sets the key PAY to "1" in the private "data"
 * preferences, and it writes "1" to pay.txt in an evoland folder under external storage. Errors
 * are logged, and null is returned in every case.
 */
package com.galterex.leitingaar.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SDKSavePayInfoFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext pritatixSDKContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKSavePayInfoFunction]", "SDKSavePayInfoFunction");
        try {
            SharedPreferences sharedPref = pritatixSDKContext.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("PAY", "1");
            // commit writes synchronously before the file step runs, so the preference flag stays
            // set even if the file write fails.
            editor.commit();
            String filePath = Environment.getExternalStorageDirectory().getPath()+"/evoland";
            File file=new File(filePath);
            if(!file.exists()){
                // mkdirs also creates any missing parent folders, and the exists check skips the
                // call when the folder is already there.
                file.mkdirs();
            }
            String fileName="pay.txt";
            File targetFile = new File(filePath,"/"+fileName);
            // FileOutputStream opens without append, so it replaces earlier contents and the file
            // holds only "1" after each call.
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            Writer writer = new OutputStreamWriter(outputStream);
            try{
                writer.write("1");
            } finally {
                // Closing flushes the OutputStreamWriter's buffer, and without it the "1" might
                // never reach the file.
                writer.close();
            }
        } catch(Exception e) {
            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }

}
