/*
 * Builds the column map for a query over aliased tables, turning each name a caller may request
 * into qualified or aliased SQL. A Builder fills one private instance through chained calls. build
 * returns that same instance, so later calls on the builder still change the map already returned.
 * A later put under an existing key replaces the SQL but keeps the key's first position in the
 * column order.
 */
package com.prirara.common.provider;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Column map for SQLiteQueryBuilder.setProjectionMap: each key is a name a caller may ask for in
 * its projection, each value the SQL that gives a column of that name. Keeps the order of adding,
 * which is the column order of a query without projection.
 */
public class ProjectionMap extends LinkedHashMap<String, String> {

    /**
     * Private, so instances come only from Builder.
     */
    private ProjectionMap() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final ProjectionMap map = new ProjectionMap();

        /**
         * The column under its own name: "url" gives "url".
         */
        public Builder add(String column) {
            map.put(column, column);
            return this;
        }

        /**
         * An expression under another name: ("downloadId", "c2._id") gives "c2._id AS downloadId".
         */
        public Builder add(String alias, String expression) {
            map.put(alias, expression + " AS " + alias);
            return this;
        }

        /**
         * Every column of columns, qualified by the table alias: ("c1", {_id}) gives "_id" ->
         * "c1._id", whose result column is named "_id".
         */
        public Builder addAll(String tableAlias, Map<String, String> columns) {
            // Only the keys of columns are read and their values are ignored, so any map keyed by
            // column name works.
            for (Iterator<String> it = columns.keySet().iterator(); it.hasNext();) {
                String column = it.next();
                map.put(column, tableAlias + "." + column);
            }
            return this;
        }

        /**
         * Like addAll, with the column's own name given by AS: ("q1", {_id}) gives "_id" ->
         * "q1._id AS _id".
         */
        public Builder addAllAliased(String tableAlias, Map<String, String> columns) {
            for (Iterator<String> it = columns.keySet().iterator(); it.hasNext();) {
                String column = it.next();
                // Same loop as addAll; the only difference is the trailing AS with the bare column
                // name.
                map.put(column, tableAlias + "." + column + " AS " + column);
            }
            return this;
        }

        public ProjectionMap build() {
            return map;
        }
    }
}
