/*
 * Caches one GenericDao per model class in a concurrent map. The first request for a class builds
 * the DAO; later requests return the same instance whatever Context they pass.
 */
package com.bravimex.hub.crm.engine.database;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DaoFactory {
    private static Map<Class<?>,Object> daoMap=new ConcurrentHashMap<Class<?>,Object>();
    @SuppressWarnings("unchecked")
	public static <T> IBaseDao<T> createGenericDao(Context context,Class<?> class1){
    	if(!hasCreated(class1)){
    		GenericDao<T> baseDao=new GenericDao<T>(context,class1);
    		daoMap.put(class1,baseDao);
    	}
		// The unchecked cast lets one cached DAO be handed out under any type argument.
		return (IBaseDao<T>)daoMap.get(class1);
    }
    
    public static boolean hasCreated(Class<?> class1){
    	return daoMap.containsKey(class1);
    }
}
