/*
 * Wraps EpsioFxGateway reads and writes for effects, categories, presets and thumbnails. Every
 * public method synchronizes on this instance, so gateway calls from different threads run one at
 * a time. List queries page through a gateway cursor in fixed-size batches and always close it.
 * Favourite and change operations notify registered Observers of PresetChangeNotification or
 * AllPresetsSetAsFavoriteNotification through a main-thread Handler. Thumbnails are decoded into
 * Drawables and kept in a static map that every instance shares.
 */
package tv.evs.epsioFxTablet.controllers;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.CursorCache;
import tv.evs.commons.cache.QueryCache;
import tv.evs.commons.notification.Notification;
import tv.evs.commons.notification.NotificationArgs;
import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.data.EpsioFxEffect;
import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.data.EpsioFxPresetCategory;
import tv.evs.epsioFxGateway.notifications.AllPresetsChangeNotification;
import tv.evs.epsioFxGateway.notifications.AllPresetsSetAsFavoriteNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Implements EpsioFx specific EpsioFxGateway Data acces and wraps all 
 * of it's functionality.
 */
public class DataAccessController {
	
	static String TAG = "EpsioFxDataAccessController";
	/**
	 * The batch size for every preset cursor read in this class; each paging loop stops once a
	 * batch comes back smaller than this.
	 */
	int bufferSize = 20;
	EpsioFxPreset[] buffer = new EpsioFxPreset[bufferSize];

	/**
	 * The cache is static and keyed by thumbnail id, so it outlives any one controller and only
	 * shrinks through the remove and clear methods.
	 */
	private static HashMap<String,Drawable> cache = new HashMap<String,Drawable>();
	/**
	 * Allows to add an observer to the preset change notifications.
	 * 
	 * @param observer
	 */

	public synchronized void addNotificationObserver(Observer observer) {
		// Observers receive notifications on the thread that raises them, which is the main thread
		// for the Handler-posted ones and the caller's thread for importFavoritesPresets.
		notificationObservable.addObserver(observer);
	}

	public synchronized void removeNotificationObserver(Observer observer) {
		notificationObservable.deleteObserver(observer);
	}

	/**
	 * The result is keyed by each effect's playlist element id. If two effects share an id, the
	 * later one wins. A null list from the gateway gives a null map, not an empty one.
	 */
	public SparseArray<EpsioFxElementEffect> GetElementEffects(TimelineId timlineId) {
		synchronized (this) {
			SparseArray<EpsioFxElementEffect> effectsMap = null;

			List<EpsioFxElementEffect> list = EpsioFxGateway.GetElementEffects(timlineId);
			if(list!= null) {
				EvsLog.i(TAG,"# Epsio effects for " + timlineId.toString() + ": " + Integer.toString(list.size()));
				effectsMap = new SparseArray<EpsioFxElementEffect>(list.size());
				for(EpsioFxElementEffect d:list) {
					effectsMap.put(d.getPlElementId(), d);
				}
			}
			return effectsMap;
		}
	}	
	
	
	public synchronized EpsioFxElementEffect GetElementEffect(TimelineId timelineId, int ElementPlId) {
		return EpsioFxGateway.GetElementEffect(timelineId, ElementPlId);
	}
	
	public List<EpsioFxEffectCategory> GetEffectCategories(){
		synchronized (this) {		
			List<EpsioFxEffectCategory> returnValue = new ArrayList<EpsioFxEffectCategory>();
			try{
				// No query is passed, so the cursor covers every effect category.
				CursorCache cc = EpsioFxGateway.OpenEffectCategoryCursor();
				try{
				int _bufferSize = 10;

				int prodIndex = 0;
				int i;			
				// The cursor is read in batches of 10 from offset prodIndex, and the loop ends on
				// the first short batch. For example, 23 categories are read as 10, 10 and 3 and
				// then stop; 20 categories need a third read that returns 0.
				do{
					// Each pass allocates a new array so that slots from an earlier batch can
					// never be copied again.
					EpsioFxEffectCategory[] categories = new EpsioFxEffectCategory[_bufferSize];
					i = EpsioFxGateway.ReadEffectCategoryCursor(cc, prodIndex, categories);
					for(int k = 0; k < i;k++){
						returnValue.add(categories[k]);
					}
					prodIndex += i;
				}while(i==_bufferSize);

				}finally{
					// The cursor is closed in finally, so it is released even when a read throws.
					EpsioFxGateway.CloseCursor(cc);
				}
			}catch(Exception e){
				// On an error the method returns whatever batches were already added, which may be
				// an empty list.
				EvsLog.e(TAG,"GetEffectCategories", e);
			}
			return returnValue;
		}
	}

	
	public List<EpsioFxPresetCategory> GetPresetCategories(EpsioFxEffectCategory epsioFxEffectCategory){
		synchronized (this) {
			List<EpsioFxPresetCategory> returnValue = new ArrayList<EpsioFxPresetCategory>();
			try{
				QueryCache query = new QueryCache();
				// A null category throws here, and the catch turns that into an empty list.
				query.equals("EffectCategoryName", epsioFxEffectCategory.getName());

				CursorCache cc = EpsioFxGateway.OpenPresetCategoryCursor(query);
				try{
				int _bufferSize = 20;

				int prodIndex = 0;
				int i;			
				do{
					EpsioFxPresetCategory[] categories = new EpsioFxPresetCategory[_bufferSize];
					i = EpsioFxGateway.ReadPresetCategoryCursor(cc, prodIndex, categories);
					for(int k = 0; k < i;k++){
						returnValue.add(categories[k]);
					}
					prodIndex += i;
				}while(i==_bufferSize);

				}finally{
					EpsioFxGateway.CloseCursor(cc);
				}
			}catch(Exception e){
				EvsLog.e(TAG,"GetPresetCategories", e);
			}
			return returnValue;
		}
	}	
	
	public List<EpsioFxEffect> getEffects(EpsioFxEffectCategory epsioFxEffectCategory) {
		synchronized (this) {
			List<EpsioFxEffect> returnValue = new ArrayList<EpsioFxEffect>();
			try{
				QueryCache query = new QueryCache();
				// Effects are filtered on "CategoryName", whereas the preset queries use
				// "EffectCategoryName".
				query.equals("CategoryName", epsioFxEffectCategory.getName());

				CursorCache cc = EpsioFxGateway.OpenEffectCursor(query);
				try{

				int _bufferSize = 20;

				int prodIndex = 0;
				int i;			
				do{
					EpsioFxEffect[] effects = new EpsioFxEffect[_bufferSize];
					i = EpsioFxGateway.ReadEffectCursor(cc, prodIndex, effects);
					for(int k=0; k < i;k++){
						returnValue.add(effects[k]);
					}
					prodIndex += i;
				}while(i == _bufferSize);

				}finally{
					EpsioFxGateway.CloseCursor(cc);
				}
			}catch(Exception e){
				EvsLog.e(TAG,"getEffects", e);
			}
			return returnValue;
		}
	}

	

	/**
	 * Observable.notifyObservers does nothing unless the changed flag is set, which is why
	 * setChanged comes first on every notification.
	 */
	private class NotificationObservable extends Observable {

		public void onNotificationReceived(Notification notification) {

			setChanged();
			notifyObservers(notification);

		}
	}
	private NotificationObservable notificationObservable = new NotificationObservable();

	/**
	 * This is created lazily on the main looper by the first notifying method and then reused.
	 */
	private Handler handler;

	
	public synchronized void setPresetFavorite(final String presetId, final boolean isFavorite  ) {
		// The gateway write runs synchronously on the caller's thread while the lock is held. Only
		// the notification is deferred.
		EpsioFxGateway.SetPresetFavorite(presetId,isFavorite);
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}		
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				NotificationArgs args = new NotificationArgs();
				// The preset is read back inside the posted Runnable, so observers get its state
				// as of that moment, or null if the lookup fails.
				args.putObject(0, getPreset(presetId) );
				PresetChangeNotification pcn = new PresetChangeNotification();
				pcn.setArgs(args);
				notificationObservable.onNotificationReceived(pcn);
			}
		});
		
	}


	/**
	 * This only raises a PresetChangeNotification for the preset and writes nothing to the
	 * gateway.
	 */
	public synchronized void setPresetAsChanged(final String presetId) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}		
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				NotificationArgs args = new NotificationArgs();
				args.putObject(0, getPreset(presetId) );
				PresetChangeNotification pcn = new PresetChangeNotification();
				pcn.setArgs(args);
				notificationObservable.onNotificationReceived(pcn);
			}
		});
		
		
	}

	public synchronized void setAllPresetsAsFavorite( final boolean favorite) {
		EpsioFxGateway.SetAllPresetsAsFavorite(favorite);
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}		
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				AllPresetsSetAsFavoriteNotification aps = new AllPresetsSetAsFavoriteNotification();
				// The notification carries the flag rather than the presets, so observers must
				// reload the presets themselves.
				aps.setFavorite(favorite);
				notificationObservable.onNotificationReceived(aps);
			}
		});
		
	}

	public synchronized InputStream getThumbnail(String guid,int type){
		return  EpsioFxGateway.GetPresetThumbnail(guid, type);
	}
	
	public List<EpsioFxPreset> GetPresetTransitionFavorites(){
		synchronized (this) {
			List<EpsioFxPreset> returnValue = new ArrayList<EpsioFxPreset>();
			try{
				QueryCache query = new QueryCache();
				// The query matches presets that are favourites and whose effect category is
				// "Transition".
				query.equals("Favorite", true).and(new QueryCache().equals("EffectCategoryName", "Transition"));

				CursorCache cc = EpsioFxGateway.OpenPresetCursor(query);
				try{

				int prodIndex = 0;
				int i;			
				do{
					EpsioFxPreset[] presets = new EpsioFxPreset[bufferSize];
					i = EpsioFxGateway.ReadPresetCursor(cc, prodIndex, presets);
					for(int k = 0; k < i;k++){
						returnValue.add(presets[k]);
					}
					prodIndex += i;
				}while(i == bufferSize);

				}finally{
					EpsioFxGateway.CloseCursor(cc);
				}
			}catch(Exception e){
				EvsLog.e(TAG,"GetPresetTransitionFavorites", e);
			}
			return returnValue;
		}
	}
	
	public List<EpsioFxPreset> GetPresetElementFavorites(boolean excludeTransition ){
		synchronized (this) {
			List<EpsioFxPreset> returnValue = new ArrayList<EpsioFxPreset>();
			try{
				QueryCache query = new QueryCache();
				if(excludeTransition)
					query.equals("Favorite", true).and(new QueryCache().not(new QueryCache().equals("EffectCategoryName", "Transition")));
				else
					query.equals("Favorite", true).and(new QueryCache().equals("EffectCategoryName", "Transition"));

				CursorCache cc = EpsioFxGateway.OpenPresetCursor(query);
				try{

				int prodIndex = 0;
				int i;			
				do{
					EpsioFxPreset[] presets = new EpsioFxPreset[bufferSize];
					i = EpsioFxGateway.ReadPresetCursor(cc, prodIndex, presets);
					for(int k = 0; k < i;k++){
						returnValue.add(presets[k]);
					}
					prodIndex += i;
				}while(i == bufferSize);

				}finally{
					EpsioFxGateway.CloseCursor(cc);
				}
			}catch(Exception e){
				EvsLog.e(TAG,"GetPresetElementFavorites", e);
			}
			return returnValue;
		}
	}
	
	public List<EpsioFxPreset> GetPresets(EpsioFxEffectCategory epsioFxEffectCategory, EpsioFxPresetCategory epsioFxPresetCategory){
		synchronized (this) {
			List<EpsioFxPreset> returnValue = new ArrayList<EpsioFxPreset>();
			try{
				
				QueryCache query = new QueryCache();
				// A preset must match both the preset category name and the effect category name.
				query.equals("PresetCategoryName", epsioFxPresetCategory.getName()).and(new QueryCache().equals("EffectCategoryName", epsioFxEffectCategory.getName()));

				CursorCache cc = EpsioFxGateway.OpenPresetCursor(query);
				try{

				int prodIndex = 0;
				int i;			
				do{
					EpsioFxPreset[] presets = new EpsioFxPreset[bufferSize];
					i = EpsioFxGateway.ReadPresetCursor(cc, prodIndex, presets);
					for(int k =  0; k < i;k++){
						returnValue.add(presets[k]);
					}
					prodIndex += i;
				}while(i == bufferSize);

				}finally{
					EpsioFxGateway.CloseCursor(cc);
				}
			}catch(Exception e){
				EvsLog.e(TAG,"GetPresets", e);
			}
			return returnValue;
		}
	}

	public synchronized EpsioFxEffectCategory getEffectCategory(int objectId) {
		// The one-slot array receives at most one category, and it stays null when nothing matches
		// or the read fails.
		EpsioFxEffectCategory cc[] = new EpsioFxEffectCategory[1];
		
		try{
			QueryCache cc2 = new QueryCache();
			cc2.equals("ObjectId", objectId);

			CursorCache cursorCache = EpsioFxGateway.OpenEffectCategoryCursor(cc2);
			try{
				EpsioFxGateway.ReadEffectCategoryCursor(cursorCache, 0,cc);
			}finally{
				EpsioFxGateway.CloseCursor(cursorCache);
			}
		}catch(Exception e){
			EvsLog.e(TAG,"GetEffectCategories", e);
		}

		
		return cc[0];
	}
	
	public synchronized EpsioFxPresetCategory getPresetCategory(int objectId) {
		EpsioFxPresetCategory cc[] = new EpsioFxPresetCategory[1];
		
		try{
			QueryCache cc2 = new QueryCache();
			// Unlike getEffectCategory, the column is qualified with the table name
			// "PresetCategories".
			cc2.equals("PresetCategories.ObjectId", objectId);

			CursorCache cursorCache = EpsioFxGateway.OpenPresetCategoryCursor(cc2);
			try{
				EpsioFxGateway.ReadPresetCategoryCursor(cursorCache, 0,cc);
			}finally{
				EpsioFxGateway.CloseCursor(cursorCache);
			}
		}catch(Exception e){
			EvsLog.e(TAG,"GetPresetCategories", e);
		}
		
		return cc[0];		
	}
	
	public synchronized EpsioFxPreset getPreset(String presetID) {
		
		EpsioFxPreset[] result = new EpsioFxPreset[1];
		
		try{
			QueryCache cc2 = new QueryCache();
			// Presets are looked up by their string id, and the result is null when no preset has
			// that id.
			cc2.equals("Presets.PresetId", presetID);

			CursorCache cursorCache = EpsioFxGateway.OpenPresetCursor(cc2);
			try{
				EpsioFxGateway.ReadPresetCursor(cursorCache, 0,result);
			}finally{
				EpsioFxGateway.CloseCursor(cursorCache);
			}
		}catch(Exception e){
			EvsLog.e(TAG,"GetPreset", e);
		}

		
		return result[0];
	}
	
	
	/**
	 * On a cache miss this loads the type 1 thumbnail, decodes it and stores it. A null stream
	 * caches nothing, so the next call tries the gateway again.
	 */
	public synchronized Drawable getcachedDrawable(String thumbnailID){
		Drawable d = cache.get(thumbnailID);
		if(d == null){
			InputStream is = getThumbnail(thumbnailID, 1);
			if(is != null){
				d = Drawable.createFromStream(is,thumbnailID);
				cache.put(thumbnailID, d);
			}
		}
		return d;
	}

	public synchronized void removeThumbnailFromCache(String item) {
		cache.remove(item);		
	
	}
	
	/**
	 * This has the same effect as removeThumbnailFromCache, since both remove by key from the same
	 * map.
	 */
	public synchronized void removeDrawableFromCache(String source) {
		cache.remove(source);				
	}
	
	public synchronized void clearDrawableCache() {
				
		cache.clear();
		
	}
	/**
	 * The gateway's return value is passed through unchanged.
	 */
	public synchronized int exportFavoritesPresets(String filename) {
		int returnValue = 0;
		returnValue = EpsioFxGateway.ExportFavoritePresets(filename);

		return returnValue;
	}
	public synchronized int importFavoritesPresets(String filename) {
		int returnValue = 0;
		returnValue = EpsioFxGateway.ImportFavoritePresets(filename);

		// Unlike the other notifications, this one is raised synchronously on the caller's thread
		// while the lock is held, and it is raised even when the import returns 0.
		AllPresetsChangeNotification aps = new AllPresetsChangeNotification();
		notificationObservable.onNotificationReceived(aps);
		
		return returnValue;
	}	
}
