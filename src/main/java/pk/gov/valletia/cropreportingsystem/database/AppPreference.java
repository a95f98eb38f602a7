/*
 * Wraps the private "agri_smart" SharedPreferences file as a process-wide singleton: setInstance
 * must run with a Context before getInstance, which returns null until then and a fresh object
 * after each later setInstance. Every put writes one typed value through the shared editor and
 * commits at once, and each getter returns the stored value or the given default.
 */
package pk.gov.valletia.cropreportingsystem.database;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    private static AppPreference instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public static void setInstance(Context context){
        instance=new AppPreference(context);
    }
    public static AppPreference getInstance(){
        return instance;
    }

    public AppPreference(Context context){
        sharedPreferences = context.getSharedPreferences("agri_smart", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void put(String key, String text){
        editor.putString(key, text);
        editor.commit();
    }

    /**
     * The double is truncated to a long, e.g. 2.9 is stored as 2, and must be read back with
     * getLong.
     */
    public void put(String key, double value){
        editor.putLong(key, (long)value);
        editor.commit();
    }

    public void put(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public void put(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }

    public void put(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void put(String key, float value){
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * A key stored with a different type makes the getter throw ClassCastException.
     */
    public String getString(String key, String defaultValue){
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue){
        return sharedPreferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue){
        return sharedPreferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue){ return sharedPreferences.getFloat(key, defaultValue); }

}
