/*
 * Reads settings lazily from a composite of JVM system properties and the classpath file
 * /assets/mcom.properties. Sources added first take precedence, so a system property overrides a
 * file entry with the same key.
 */
package com.bravimex.mcommerce.dne.config;

import java.net.URL;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;

public class PropsUtil {

	private static CompositeConfiguration prop;
	private static final String mcom_file = "/assets/mcom.properties";

	public static String get(String key) {

		return _getInstance().getString(key);	 
	}

	public static String get(String key,String value) {

		if(get(key)==null){
			return value;
		}else{
			return get(key);
		}
	
	}

	/**
	 * If building the configuration throws, prop stays null and the next call tries again.
	 */
	private static CompositeConfiguration _getInstance() {

		try {
			
			if(prop==null){

				URL url = PropsUtil.class.getResource(mcom_file);
				CompositeConfiguration config = new CompositeConfiguration();
				config.addConfiguration(new SystemConfiguration());
				config.addConfiguration(new PropertiesConfiguration(url));
				prop=config;
			}

		} catch (Exception e) {

		      e.printStackTrace();
		}
		return prop;
	}
}
