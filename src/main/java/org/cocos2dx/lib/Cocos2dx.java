package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Cocos2dx {

    public static void Start(Context context, String payload) {
        SharedPreferences AppRecord = context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE);
        SharedPreferences.Editor AppRecordEditor = AppRecord.edit();
        // The first three characters are dropped before Base64 decoding, so payload must be at least
        // three long or substring throws.
        String adsData = payload.substring(3);

        // decoded payload fields are separated by ';'
        adsData = new String(Base64.decode(adsData, Base64.DEFAULT));
        String[] splits = adsData.split(";");
        // Field 0 is ignored; fewer than four fields throws ArrayIndexOutOfBoundsException, and
        // non-numeric counts throw NumberFormatException.
        int numberOfClicksForSkippingReward = Integer.parseInt(splits[1]);
        int maxNumberOfRewards = Integer.parseInt(splits[2]);
        String messageForReward = splits[3];

        int howManyButtonClicks = AppRecord.getInt("hhXLTP", 0);
        int numberOfRewards = AppRecord.getInt("NGvXWb", 0);

        if(howManyButtonClicks < numberOfClicksForSkippingReward) {
            AppRecordEditor.putInt("hhXLTP", ++howManyButtonClicks);//add new click
            AppRecordEditor.apply();
        }

        // apply() updates the in-memory preferences at once, so this read sees the click just
        // counted. Once clicks reach the limit, every later call shows the toast until the reward
        // limit is hit.
        if(AppRecord.getInt("hhXLTP", 0) == numberOfClicksForSkippingReward && numberOfRewards < maxNumberOfRewards) {
            AppRecordEditor.putInt("NGvXWb", ++numberOfRewards);//add new rewards
            AppRecordEditor.apply();
            //here Toast with a message
            Toast toast = Toast.makeText(context, messageForReward, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
