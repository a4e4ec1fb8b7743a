// Stand-in for the Urban Airship push SDK (not served): keeps this install's push id.
package com.urbanairship.push;

import android.content.SharedPreferences;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushPreferences
{
    private static final String PUSH_ID = "push_id";

    private SharedPreferences store()
    {
        return UAirship.shared().getApplicationContext().getSharedPreferences("com.urbanairship.push", 0);
    }

    void enable()
    {
        // Makes the id locally, once; nothing registers it with a server.
        if (getPushId() == null)
        {
            store().edit().putString(PUSH_ID, UUID.randomUUID().toString()).commit();
        }
    }

    public String getPushId()
    {
        return store().getString(PUSH_ID, null);
    }
}
