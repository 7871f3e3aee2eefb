// Stand-in for ActiveAndroid's query.Select (no served artifact): starts a SELECT on a Model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }
}
