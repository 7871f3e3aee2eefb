/*
 * Annotations kept at runtime that map a model class to a table and its fields to columns.
 * SqlHelper and Converter read them by reflection to build schema and to copy values.
 */
package com.bravimex.hub.crm.engine.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	public String name();

	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Column {

		public String name();

		public boolean isNull() default true;

		public boolean isPrimaryKey() default false;

		public boolean isIncrement() default false;

		/**
		 * Annotation values cannot be null, so the string "null" stands for no default.
		 */
		public String defaultValue() default "null";

	    /**
	     * Raw SQL snippets for defaultValue, appended unquoted after DEFAULT.
	     */
	    public final static class DEFAULT_VALUE {
	        public static final String TRUE = "1";
	        public static final String FALSE = "0";
	        public static final String CURRENT_TIMESTAMP = "(datetime(CURRENT_TIMESTAMP,'localtime'))";
	    }
	    
	}
}
