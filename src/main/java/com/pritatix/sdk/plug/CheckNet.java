/*
 * Runs a network diagnosis as a tool plug. start picks the target address, then on a new thread it
 * times a TCP connect to it, gathers device and network facts into a JSON object, and posts that
 * JSON text to /netcheck on the same address. eventReport posts form-encoded event data to /event
 * on that address. Both posts answer through reply, which forwards the server text or a fallback
 * JSON. Only start sets mAddress, so eventReport depends on start having run first.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络检测插件：测试到"host:port"的连接，收集设备和网络信息交给检测服务，回调带checkId的JSON.
 * 配置了netCheckAddress时使用配置的地址.
 */
public class CheckNet extends ToolPlug {
    /**
     * Socket connect timeout in milliseconds, used by ping.
     */
    private static final int TIMEOUT = 3000;
    /**
     * Expected as host:port; shared by start, eventReport and ping.
     */
    private String mAddress;

    @Override
    public void start(final Activity act, final Callable<Object> callable, String extraInfo) {
        String configured = PropertiesUtil.getPropertiesValue("netCheckAddress");
        // A non-blank netCheckAddress property wins over extraInfo. For example, a configured
        // "host:8080" makes ping connect to port 8080 on that host.
        mAddress = PreCheck.isAnyBlank(configured) ? extraInfo : configured;
        // ping can block for up to TIMEOUT, so the checks run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String record = collect(act).toString();
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "网络检测 " + record);
                // HttpUtils posts on yet another thread and delivers the reply on the main looper.
                HttpUtils.asyncPost("http://" + mAddress + "/netcheck", record, reply(act, callable));
            }
        }).start();
    }

    @Override
    public void eventReport(Activity act, String key, String param, Callable<Object> callable) {
        Map<String, String> params = new HashMap<>();
        params.put("event", key);
        params.put("data", param);
        // The body is form-encoded, for example event=login&data=..., with pairs in HashMap
        // iteration order.
        HttpUtils.asyncPost("http://" + mAddress + "/event", ObjectUtil.map2HttpParams(params), reply(act, callable));
    }

    /**
     * 服务的应答原样交给callable，连不上时给出带网络异常提示的JSON.
     */
    private Callable<String> reply(final Activity act, final Callable<Object> callable) {
        return new Callable<String>() {
            @Override
            public void call(String response) {
                if (callable != null) {
                    // A null response means HttpUtil could not connect or got a non-200 code. In
                    // that case status "0" and the localized network-error text are passed
                    // instead.
                    callable.call(response != null ? response
                            : "{\"status\":\"0\",\"message\":\"" + ResUtil.getString(act, ResId.string.lt_network_abnormal_msg) + "\"}");
                }
            }
        };
    }

    /**
     * Keys are string resources looked up by name, and ResUtil gives an empty string for a missing
     * one, so such entries share the empty key and replace each other.
     */
    private JSONObject collect(Activity act) {
        JSONObject record = new JSONObject();
        try {
            record.put(ResUtil.getString(act, "ping_test"), ping());
            record.put(ResUtil.getString(act, "device_model"), Build.MANUFACTURER + " " + Build.MODEL);
            record.put(ResUtil.getString(act, "device_system"), "Android " + Build.VERSION.RELEASE);
            // The first ABI in the device's preference order.
            record.put(ResUtil.getString(act, "device_cpu"), Build.SUPPORTED_ABIS[0]);
            record.put(ResUtil.getString(act, "imei"), PhoneUtil.getImei(act));
            record.put(ResUtil.getString(act, "mac_address"), PhoneUtil.getMac(act));
            record.put(ResUtil.getString(act, "network_type"), NetUtil.getNetworkType(act));
            record.put(ResUtil.getString(act, "internal_ip"), NetUtil.getIp(act));
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Integer division by 1048576 (1024*1024). For example, 5,000,000,000 bytes gives
            // 4768MB.
            record.put(ResUtil.getString(act, "total_space"), statFs.getTotalBytes() / 1048576 + "MB");
            record.put(ResUtil.getString(act, "available_space"), statFs.getAvailableBytes() / 1048576 + "MB");
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "收集网络信息失败：" + e.getMessage());
        }
        return record;
    }

    /**
     * Always returns text: "host:port Nms" on success, or the address followed by the exception
     * message on failure.
     */
    private String ping() {
        // An address without a colon leaves one element, and the index error below is caught and
        // reported as the failure text.
        String[] hostPort = mAddress.split(":");
        // uptimeMillis is monotonic, so wall-clock changes do not distort the measured time.
        long start = SystemClock.uptimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), TIMEOUT);
            return mAddress + " " + (SystemClock.uptimeMillis() - start) + "ms";
        } catch (Exception e) {
            return mAddress + " " + e.getMessage();
        }
    }
}
