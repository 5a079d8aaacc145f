/*
 * Reports a notification open to a push service. run builds a JSON body from two values read
 * through OnesignalUtils.getString, sends it as a UTF-8 PUT to the URL given at construction, and
 * logs the reply. It does network I/O, so it must run off the main thread, where Android throws
 * NetworkOnMainThreadException.
 */
package com.dravotro.onesignalpush.repack;

import android.content.Context;
import android.util.Log;

import com.dravotro.onesignalpush.OnesignalUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class OnesignalClickRequestSender implements Runnable {
   private Context context;
   private String url;

   public OnesignalClickRequestSender(Context context, String url) {
      this.context = context;
      this.url = url;
   }

   @Override
   public final  void run() {
      // Any JSON, connection or read failure is printed and swallowed, so whoever started this
      // runnable never learns that the request failed.
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("app_id", OnesignalUtils.getString(context, "GT_APP_ID"));
         jsonObject.put("player_id", OnesignalUtils.getString(context, "GT_PLAYER_ID"));
         jsonObject.put("opened", true);
         jsonObject.put("device_type", 1);
         HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
         con.setUseCaches(false);
         con.setRequestProperty("SDK-Version", "onesignal/android/031507");
         con.setRequestProperty("Accept", "application/vnd.onesignal.v1+json");
         con.setDoInput(true);
         con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
         con.setRequestMethod("PUT");
         con.setDoOutput(true);
         byte[] sendBytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
         // The length is the UTF-8 byte count, not the string length, so non-ASCII values still
         // match, and it must be set before getOutputStream.
         con.setFixedLengthStreamingMode(sendBytes.length);
         con.getOutputStream().write(sendBytes);
         Log.d("OnesignalPush","Sending click request to url : " + url);
         Log.d("OnesignalPush","Sending click request : " + jsonObject);
         // Reading the response through OnesignalUtils.readStream finishes the exchange before
         // disconnect releases the connection.
         Log.d("OnesignalPush","Received response : " + OnesignalUtils.readStream(con));
         con.disconnect();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
