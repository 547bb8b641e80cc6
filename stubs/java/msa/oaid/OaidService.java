/* Stand-in for the device's OAID service (not available here): an id of its own, kept for this install. See README. */
package msa.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OaidService {
    public static String getOAID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        if (!preferences.contains("oaid")) {
            preferences.edit().putString("oaid", UUID.randomUUID().toString()).commit();
        }
        return preferences.getString("oaid", "");
    }
}
