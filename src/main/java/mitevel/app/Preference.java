/*
 * Wraps the app's default SharedPreferences: loads read stored values directly, while saves are
 * staged in one Editor and written only when save() applies them, which the finalizer also does.
 * Doubles go through string conversion in both directions, since SharedPreferences has no double
 * type.
 */
package mitevel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preference
{
	// ************************************************
	// フィールド変数
	// ************************************************
	private SharedPreferences _pref;
	/**
	 * One editor is created per instance, and its staged puts collect until save.
	 */
	private SharedPreferences.Editor _editor;
	/**
	 * Set by every save method; save applies the editor only while it is true.
	 */
	private boolean _save;

	
	/**
	 * コンストラクタ・デストラクタ
	 */
	Preference(final Context context) {
		_pref = PreferenceManager.getDefaultSharedPreferences(context);
		_editor = _pref.edit();
	}
	@Override
	protected void finalize() throws Throwable
	{
		try {
			super.finalize();
		} finally {
			destructor();
		}
	}
	private void destructor()
	{
		save();
	}

	// ************************************************
	// Preference
	// ************************************************
	public int loadInt(final String key, final int def)
	{
		return _pref.getInt(key, def);
	}
	public long loadLong(final String key, final long def)
	{
		return _pref.getLong(key, def);
	}
	public float loadFloat(final String key, final float def)
	{
		return _pref.getFloat(key, def);
	}
	public double loadDouble(final String key, final double def)
	{
		// The default is turned into text and parsed back, so def 0.5 becomes "0.5" and returns
		// 0.5 when the key is absent.
		return Double.parseDouble(_pref.getString(key, String.valueOf(def)));
	}
	public boolean loadBool(final String key, final boolean def)
	{
		return _pref.getBoolean(key, def);
	}
	public String loadString(final String key, final String def)
	{
		return _pref.getString(key, def);
	}
	public void saveInt(final String key, final int val)
	{
        _editor.putInt(key, val);
		_save = true;
	}
	public void saveLong(final String key, final long val)
	{
        _editor.putLong(key, val);
		_save = true;
	}
	public void saveFloat(final String key, final float val)
	{
        _editor.putFloat(key, val);
		_save = true;
	}
	public void saveDouble(final String key, final double val)
	{
        _editor.putString(key, String.valueOf(val));
		_save = true;
	}
	public void saveBool(final String key, final boolean val)
	{
        _editor.putBoolean(key, val);
		_save = true;
	}
	public void saveString(final String key, final String val)
	{
        _editor.putString(key, val);
		_save = true;
	}
	public void save()
	{
		if(_save) {
	        // apply updates the in-memory values at once and writes them to disk in the
	        // background.
	        _editor.apply();
			_save = false;
		}
	}
}
