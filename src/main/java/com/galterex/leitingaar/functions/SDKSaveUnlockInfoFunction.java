/*
 * Marks an unlock in two places. It sets the key UNLOCK to "1" in the private "data" preferences,
 * and it writes "1" to ffzdq_log.txt in a wzmnode folder under external storage. Any failure is
 * logged, and null is returned either way.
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

public class SDKSaveUnlockInfoFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext pritatixSDKContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKSaveUnlockInfoFunction]", "SDKSaveUnlockInfoFunction");
        try {
            SharedPreferences sharedPref = pritatixSDKContext.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("UNLOCK", "1");
            // The preference is committed synchronously first, so a later failure in the file
            // steps leaves it set.
            editor.commit();
            String filePath = Environment.getExternalStorageDirectory().getPath()+"/wzmnode";
            File file=new File(filePath);
            if(!file.exists()){
                file.mkdirs();
            }
            String fileName="ffzdq_log.txt";
            // java.io.File treats the leading "/" of the child as relative to the parent, which
            // places the file inside wzmnode.
            File targetFile = new File(filePath,"/"+fileName);
            // The stream opens without append, so each call overwrites the file with a single "1".
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            Writer writer = new OutputStreamWriter(outputStream);
            try{
                writer.write("1");
            } finally {
                // Closing in finally flushes the buffered writer even when write throws.
                writer.close();
            }
        } catch(Exception e) {
            Log.e("PritatixSDKANE Exception", e.getMessage());
        }
        return null;
    }

}
