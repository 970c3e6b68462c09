// Stand-in for LitePal 1.x (org.litepal): the chained query that DataSupport.where and order start.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] mConditions;

    String mOrderBy;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, null);
    }
}
