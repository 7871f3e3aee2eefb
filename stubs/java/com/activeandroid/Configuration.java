// Stand-in for ActiveAndroid's Configuration (no served artifact): database name and model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private final Context context;
    private final String databaseName;
    private final List<Class<?>> modelClasses;

    private Configuration(Context context, String databaseName, List<Class<?>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.modelClasses = modelClasses;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public List<Class<?>> getModelClasses() {
        return modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<?>> modelClasses = new ArrayList<Class<?>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addModelClass(Class<?> modelClass) {
            modelClasses.add(modelClass);
            return this;
        }

        /**
         * The name is always Application.db. ActiveAndroid's builder also offers setDatabaseName
         * and reads an AA_DB_NAME manifest value.
         */
        public Configuration create() {
            return new Configuration(context, "Application.db", modelClasses);
        }
    }
}
