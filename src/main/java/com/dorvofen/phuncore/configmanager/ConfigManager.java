package com.dorvofen.phuncore.configmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.dorvofen.phuncore.cache.PhunCache;
import com.dorvofen.phuncore.util.helpers.DecryptHelper;
import com.dorvofen.phunlocation.CityLocationHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This singleton class is the top-level access point for the dynamic app configuration.
 * It also handles the upgrade checks.
 * It requires a context to serve as a UI context; the preferable thing to do is to
 * register it from the first activity of your app.
 */
public final class ConfigManager {
	private static ConfigManager instance = null;
	private final PhunCache cache;
	private JSONObject jsonConfig;
	private final String sdkKey;
	private final String encryptionKey;
	WeakReference<Context> contextRef;
	private WeakReference<ConfigManagerListener> listenerRef = null;
	private CityLocationHelper locationHelper;

	private ConfigManager(Context context, String encryptionKey, String sdkKey) {
        this.sdkKey = sdkKey;
		this.contextRef = new WeakReference<Context>(context);
		this.cache = PhunCache.getCache(context);
		this.encryptionKey = encryptionKey;
	}

    private String getPraiseUrl() {
        String packageName = contextRef.get().getPackageName();
	    PackageManager pm = contextRef.get().getPackageManager();
        String configUrl = "https://config.example/api/configuration/";
        try {
	        ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	        Bundle b = info.metaData;
            String type = null;
            if (b != null) {
                type = b.getString("com.dorvofen.phuncore.DORVOFEN_RELEASE_TYPE");
            }
            
            if (type != null && type.equalsIgnoreCase("development")) {
                configUrl = "https://config-dev.example/api/configuration/";
            }
            else if (type != null && type.equalsIgnoreCase("production")) {
                configUrl = "https://config.example/api/configuration/";
            }
            else {
                configUrl = "https://config.example/api/configuration/";
            }
        } catch (NameNotFoundException e1) {
            // no app info.
        }

        return configUrl;
    }

	/**
     * This is the only way to make the ConfigManager singleton start: you call this method to register a
     * ConfigManager instance with the passed context.<br />
     * If the context is already registered, only the context reference is updated.
     * 
     * @param context This will typically be the first activity of your app.
     * @param sdkKey The sdkKey to use in your app. If null, pull it from the manifest.
     * @param encryptionKey The encryption key to use in your app.
     * @param useGps If true, the context is used as the ConfigManagerListener
     * @param reloadUrls set to true to skip the cached configuration and fetch it from the remote server
     */
	public static void register(Context context, String sdkKey, String encryptionKey, boolean useGps, boolean reloadUrls) {
		if (ConfigManager.instance == null) {
            String key = sdkKey; 
            if (key == null) {
                // pull the sdk key from the manifest metadata.
                key = "";
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Bundle b = info.metaData;
                    if (b != null) {
                        key = b.getString("com.dorvofen.phuncore.DORVOFEN_SDK_KEY");
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }               
            }
            // else, just use the passed value.

 		    ConfigManager.instance = new ConfigManager(context, encryptionKey, key);
            ConfigManager.instance.loadConfig(!reloadUrls);  
            if (useGps) {
                ConfigManager.instance.setConfigManagerListener((ConfigManagerListener) context); 
            }
        }
		else {
			ConfigManager.instance.contextRef =  new WeakReference<Context>(context);
            if (useGps) {
                ConfigManager.instance.setConfigManagerListener((ConfigManagerListener) context); 
                // A load still running tells the new listener when it ends.
                if (ConfigManager.instance.jsonConfig != null)
                    ((ConfigManagerListener) context).configDidFinishLoading(false);
            }
		}
		
		// check the location permission.
		hasPermission("android.permission.ACCESS_FINE_LOCATION",context); 
	}

    private static boolean hasPermission(String name, Context context) {
        int res = context.checkCallingOrSelfPermission(name);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
	
	public void setConfigManagerListener(ConfigManagerListener listener) {
		this.listenerRef = new WeakReference<ConfigManagerListener>(listener);
	}

    public static void register(Context context, String sdkKey) {
        register(context, sdkKey, null, false, false);
    }
    
    public static void register(Context context) {
        register(context, null, null, false, false);
    }
    
    public static void register(Context context, String sdkKey, boolean useGps) {
        register(context, sdkKey, null, useGps, false);
    }

    public static void register(Context context, String sdkKey, boolean useGps, boolean reloadUrls) {
        register(context, sdkKey, null, useGps, reloadUrls);
    }

    public static void register(Context context, boolean useGps) {
        register(context, null, null, useGps, false);
    }


    /**
     * Returns a reference to the previously-registered instance of ConfigManager.
     * 
     * @return The ConfigManager singleton instance.
     */
    public static ConfigManager getConfigManager() {
		return instance;
	}

	private void loadConfig(boolean allowCached) {
		/*
		 * Load the configuration from these URLs, in sequence:
		 * 1) the saved cache URL, the saved config URL, the metadata URL and the default URL,
		 *    allowing cached responses, unless a reload is requested
		 * 2) the saved config URL, the metadata URL and the default URL, forcing a fetch.
		 */
		new ConfigLoadTask().execute(allowCached);
    }


    protected JSONObject fetchJson(String url, boolean force) {
        String response = cache.phunCacheHttpGet(url + "?sdk=" + ConfigManager.getConfigManager().getSdkKey(), force);

        // check for encryption
        String retStr = DecryptHelper.decrypt(response);
        if (retStr != null)
	    try {
	        return new JSONObject(retStr);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	else
	    try {
		return new JSONObject(response);
	    } catch (JSONException e) {
		e.printStackTrace();
	    }            
 
        return null;
    }

	protected String getSavedConfigUrl() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
		return prefs.getString("configUrl", null);
	}

	protected String getSavedCacheUrl() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
		return prefs.getString("configCacheUrl", null);
	}

	/**
	 * This method displays a dialog reminding the user we need a network connection
	 * to proceed. Tapping OK finishes the passed activity.
	 */
	public void showNoNetworkAlert(Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
		builder.setMessage("Please return here when you have a network connection.")
		.setCancelable(false)
		.setPositiveButton("OK", new FinishActivityListener(this, context))
		.setTitle("Network Connection Needed");
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * This method displays a dialog that will take the user to the download URL.
	 */
	public void showUpgradeAlert() {
        Intent upgradeIntent = new Intent(Intent.ACTION_VIEW);
	    try {
		upgradeIntent.setData(Uri.parse(jsonConfig.getJSONObject("information").getString("storeUrl")));
	    } catch (JSONException e) {
		upgradeIntent.setData(Uri.parse("market://details"));
		e.printStackTrace();
            }
	    
	    String name = "";
	    try {
		name = " of " + jsonConfig.getJSONObject("information").getString("name");
	    } catch (JSONException e1) {
		name = "";
	    }
        
	    AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
	    builder.setMessage("A new version" + name + " is available")
	    .setCancelable(false)
	    .setPositiveButton("Update", new StartIntentListener(this, upgradeIntent))
	    .setNegativeButton("Later", new NoOpClickListener(this));
	    AlertDialog alert = builder.create();
	    alert.show();
	}

	/**
	 * Performs a check for whether an upgrade is available, based on the values downloaded
	 * during config load. Users can use this to present their own UI for upgrades.
	 *
	 * @return True if the version number in your config file is higher than the version number for
	 * this app.
	 */
	public boolean checkForUpgrade() {
		if (jsonConfig == null) {
            Log.d("PhunCore", "checkForUpgrade gets called before jsonConfig is finished.");
            return false;
		}
		
		// check if there is an upgrade
		JSONArray versions;
		int buildNumber = 0;

		try {
			versions = jsonConfig.getJSONArray("versions");
			buildNumber = versions.getJSONObject(0).getInt("buildNumber");
		} catch (JSONException e) {
			Log.d("PhunCore", "Couldn't find app version, setting to 0");
		}
        
		int appVersionCode = 0;

		try {
			appVersionCode = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.d("PhunCore", "Couldn't access app information, setting version code to 0");
		} catch (NullPointerException e2) {
			Log.d("PhunCore", "checkForUpgrade gets called before getPackageInfo is finished.");
			return false;
		}

		return (appVersionCode < buildNumber);	
	}

        protected String getMetadataConfigUrl() {
	    String packageName = contextRef.get().getPackageName();
	    PackageManager pm = contextRef.get().getPackageManager();
	    
	    try {
		ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		Bundle b = info.metaData;
		if (b != null) {
		    return b.getString("com.dorvofen.phuncore.DORVOFEN_CONFIG_URL");
		}
	    } catch (NameNotFoundException e) {
		e.printStackTrace();
	    }       
	    
	    return null;
    }
	 
	/**
	 * Retrieves the whole configuration.
	 * @return The whole JSON object that records the configuration
	 */
	public JSONObject getJSONConfig() {
	    return jsonConfig;
	}
	
	public String getSdkKey() {
        return sdkKey;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

	private class ConfigLoadTask extends AsyncTask<Boolean, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(Boolean... allowCached) {
			return fetchConfig(allowCached);
		}
		
		protected void onPostExecute(JSONObject result) {
			applyConfig(result);
		}

		protected JSONObject fetchConfig(Boolean... allowCached) {
			String cacheUrl = getSavedCacheUrl();
			String prefUrl = getSavedConfigUrl();
			String metadataUrl = getMetadataConfigUrl();
	                String praiseUrl = getPraiseUrl();
			
			JSONObject jsonConfig = null;
			
                        if (allowCached[0] == true) {
                            // try the cache, pref, metadata and praise
                            if (cacheUrl != null) {
                                jsonConfig = fetchJson(cacheUrl, false);
                                if (jsonConfig != null)
                                    return jsonConfig;
                            }
                            if (prefUrl != null) {
                                jsonConfig = fetchJson(prefUrl, false);
                                if (jsonConfig != null)
                                    return jsonConfig;
                            }
                            if (metadataUrl != null) {
                                jsonConfig = fetchJson(metadataUrl, false);
                                if (jsonConfig != null)
                                    return jsonConfig;
                            }
                            if (praiseUrl != null) {
                                jsonConfig = fetchJson(praiseUrl, false);
                                if (jsonConfig != null)
                                    return jsonConfig;
                            }
                        }
                        
			// if here, need to check remotely...
			if (prefUrl != null) {
				jsonConfig = fetchJson(prefUrl, true);
                                if (jsonConfig != null)
                                    return jsonConfig;
                                
			}
			
			if (metadataUrl != null) {
				jsonConfig = fetchJson(metadataUrl, true);
                                if (jsonConfig != null)
                                    return jsonConfig;
                                
			}
			
			if (praiseUrl != null) {
				jsonConfig = fetchJson(praiseUrl, true);
                                if (jsonConfig != null)
                                    return jsonConfig;
                                
			}
			
			// no URL, return null
			return null;
		}
		
		
		protected void applyConfig(JSONObject result) {
			if (result == null) {
				if (listenerRef != null) {
                    if (listenerRef.get() != null)
                        listenerRef.get().configLoadFailed();
                }
                else {
                    try {
	                    Activity activity = (Activity) contextRef.get();
	                    if (activity != null)
	                        showNoNetworkAlert(activity);
                    }
                    catch (ClassCastException e) {
                        // there is no main activity, so don't do anything.
                    }
                }
                return;
            }

            jsonConfig = result;

            // the registering context is gone: there is nothing to save to or show on.
            if (contextRef.get() == null)
                return;

            // check if we want to launch an alert
            boolean requiresUpgrade = false;
            try {
                requiresUpgrade = jsonConfig.getJSONObject("feedback").getString("requireUpgrades").equalsIgnoreCase("1");
            } catch (JSONException e1) {
                // no value there, so no upgrade.
                requiresUpgrade = false;
            }

            // force the upgrade check at most once per day:
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            long date = new Date().getTime();
            long savedDate = prefs.getLong("updatedDate", 0);
            SharedPreferences.Editor editor = prefs.edit();
            if (date - DateUtils.DAY_IN_MILLIS > savedDate) {
                editor.putLong("updatedDate", date);
                requiresUpgrade = true;
            }

            if (requiresUpgrade && checkForUpgrade()) {
                if (listenerRef == null) {
                    showUpgradeAlert();
                    requiresUpgrade = false;
                }
            }
            else {
                requiresUpgrade = false;
            }

            // load tremor
            JSONArray rations = null;
            try {
                rations = jsonConfig.getJSONObject("adNetworks").getJSONObject("versions").getJSONObject("advanced").getJSONObject("rations").getJSONArray("default");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject tremorNetwork = null;
            if (rations != null)
                for (int i = 0; i < rations.length(); i++) {
                    try {
                        JSONObject ad = rations.getJSONObject(i);
                        if (ad.getInt("type") == 100)
                            tremorNetwork = ad;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            String tremorKey = null;
            if (tremorNetwork != null)
                try {
                    tremorKey = tremorNetwork.getJSONObject("key").getString("appID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            if (tremorKey != null)
                try {
                    // initialize tremor Ads
                    Class<?> tremorVideo = Class.forName("com.tremorvideo.sdk.android.videoad.TremorVideo");
                    Method tvInit = tremorVideo.getDeclaredMethod("initialize", Context.class, String.class);
                    Method tvSpinup = tremorVideo.getDeclaredMethod("start");
                    tvInit.invoke(null, contextRef.get(), tremorKey);
                    tvSpinup.invoke(null);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
				}

			JSONObject services = null;
			try {
				services = jsonConfig.getJSONObject("services");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
			if (services != null) {
				try {
					editor.putString("configUrl", services.getString("configurationServer"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (services != null) {
				try {
					editor.putString("configCacheUrl", services.getString("configurationCacheURL"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			editor.commit();

			try {
				Class<?> phunPromo = Class.forName("com.dorvofen.phunpromo.PhunPromo");
				phunPromo.getConstructor(Context.class).newInstance(contextRef.get());
				
				
			} catch (ClassNotFoundException e) {}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

            if (listenerRef != null && listenerRef.get() != null)
                listenerRef.get().configDidFinishLoading(requiresUpgrade);

        }
        
	}
}
